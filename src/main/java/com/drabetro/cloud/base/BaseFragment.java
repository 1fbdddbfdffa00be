package com.drabetro.cloud.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Template fragment: reads its data on create, then inflates its layout, looks up its views and does its first load.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    protected Activity currentActivity;
    protected View rootView;
    /** A lazy fragment does its first load when its tab is first shown, not when its view is made. */
    private boolean enableLazyLoad;
    private boolean loaded;
    /** Whether the screen's second navigation bar stands at its top. */
    protected boolean secondNavIsTop;
    /** The height of the screen's top title bar, -1 when not set. */
    protected int topTitleHeight = -1;
    /** The loader of the lists' images. */
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context is taken as the activity for subclasses to use.
        currentActivity = (Activity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData runs in onCreate, before onCreateView, so initView can already use what it
        // read.
        initData(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        initView(rootView);
        // A fragment that is not lazy loads right after its views are looked up. A lazy one waits
        // for onTabResumeFragment.
        if (!enableLazyLoad) {
            // Set before afterViewInit, so a later onTabResumeFragment does not load a second
            // time.
            loaded = true;
            afterViewInit();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The pager marks only its current page visible: that one is shown without a page selection.
        if (enableLazyLoad && getUserVisibleHint()) {
            onTabResumeFragment();
        }
        onFragmentResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        onFragmentPause();
    }

    /** The fragment is resumed (shown again after another screen). */
    public void onFragmentResume() {
    }

    /** The fragment is paused. */
    public void onFragmentPause() {
    }

    /** The fragment's tab is left. */
    public void onTabPauseFragment() {
    }

    /**
     * Takes effect on the first load only when called before onCreateView.
     */
    public void setEnableLazyLoad(boolean enableLazyLoad) {
        this.enableLazyLoad = enableLazyLoad;
    }

    /** The fragment's tab is shown: a lazy fragment does its first load. */
    public void onTabResumeFragment() {
        // With no view yet there is nothing to fill. Once loaded, later tab shows do not load
        // again.
        if (rootView != null && !loaded) {
            loaded = true;
            afterViewInit();
        }
    }

    protected abstract int getLayoutId();

    protected abstract void initData(Bundle savedInstanceState);

    protected abstract void initView(View view);

    protected abstract void afterViewInit();

    protected <T extends View> T findView(int id) {
        // Valid only after onCreateView has set rootView.
        return findView(rootView, id);
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(View parent, int id) {
        return (T) parent.findViewById(id);
    }
}
