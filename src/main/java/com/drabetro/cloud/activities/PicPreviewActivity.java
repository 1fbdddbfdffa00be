/*
 * Pages through a private copy of photoList, and the pager adapter reads that copy. Deleting
 * removes the current entry, sets the result again and rebuilds the pages and the title. The title
 * always reads "position/total", and the screen closes once the list is empty.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.broken.entities.BrokeMediaIndex;
import com.drabetro.cloud.views.TitleView;
import com.xjmty.ksdqrmtzx.R;

import java.util.ArrayList;

/**
 * Shows images (paths or URLs) one a page: extras photoList and index (the first one shown). Opened from an editor
 * (isFromNewsBrokeEdit), it can drop the shown image; it then answers selectPhotos (the images left) and mediaList
 * (each as a BrokeMediaIndex of type 2).
 */
public class PicPreviewActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    private ArrayList<String> photos;
    private ViewPager pager;
    private TitleView titleView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pic_preview;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The copy lets deletes leave the caller's list alone. photoList is required, because the
        // ArrayList copy constructor throws on null.
        photos = new ArrayList<>(getIntent().getStringArrayListExtra("photoList"));
    }

    @Override
    protected void initView() {
        titleView = findView(R.id.title_view);
        View delete = findView(R.id.preview_delete);
        // The delete button shows only for the editor. Elsewhere the screen never sets a result.
        delete.setVisibility(getIntent().getBooleanExtra("isFromNewsBrokeEdit", false) ? View.VISIBLE : View.GONE);
        delete.setOnClickListener(this);
        pager = findView(R.id.preview_pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return photos.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(PicPreviewActivity.this);
                Glide.with(PicPreviewActivity.this).load(photos.get(position)).into(image);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE makes notifyDataSetChanged rebuild every page, so after a delete
                // the pages after it load their new images.
                return POSITION_NONE;
            }
        });
        pager.addOnPageChangeListener(this);
        // Jumps to the requested page. afterViewInit sets the title for it explicitly, because
        // this jump is not relied on to call onPageSelected.
        pager.setCurrentItem(getIntent().getIntExtra("index", 0));
    }

    @Override
    protected void afterViewInit() {
        onPageSelected(pager.getCurrentItem());
    }

    @Override
    public void onPageSelected(int position) {
        // Shown one-based: position 0 of 3 photos reads "1/3".
        titleView.setTitle((position + 1) + "/" + photos.size());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.preview_delete) {
            return;
        }
        // Removes by index, so the image on screen is the one dropped even if the same path
        // appears twice.
        photos.remove(pager.getCurrentItem());
        ArrayList<BrokeMediaIndex> mediaList = new ArrayList<>();
        for (String path : photos) {
            mediaList.add(new BrokeMediaIndex(2, path));
        }
        // The result is set on every delete, so closing at any point returns the list as it
        // stands.
        setResult(RESULT_OK, new Intent().putStringArrayListExtra("selectPhotos", photos).putExtra("mediaList", mediaList));
        // With no images left there is no page to show, so the screen closes with the empty result
        // just set.
        if (photos.isEmpty()) {
            finish();
            return;
        }
        // The pager keeps the current index within the new count. With 3 photos, deleting index 2
        // leaves 2 photos, and the title reads "2/2".
        pager.getAdapter().notifyDataSetChanged();
        onPageSelected(pager.getCurrentItem());
    }
}
