/*
 * Chooses what the attention tab shows and swaps it into fl_content. loadHomePage asks the server
 * for the home page feed. An empty feed shows PlatformNewsFragment with the menu entity. Otherwise
 * loadAttentionList fetches the followed accounts and shows SubscribedPlatformFragment when there
 * are any, or PlatformNewsFragment when there are none. This check runs again after the view is
 * built, on each fragment resume and on every KeyConcernEvent. An isrefresh event repeats only the
 * followed-list step, and an openNew event can show one account at a time while nothing is
 * followed.
 */
package com.drabetro.cloud.xinjiang.attention;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.fragments.SubscribedPlatformFragment;
import com.drabetro.cloud.officialaccount.entity.PlatformDetailEntity;
import com.drabetro.cloud.officialaccount.entity.PlatformEntity;
import com.drabetro.cloud.officialaccount.entity.PlatformListEntity;
import com.drabetro.common.KeyConcernEvent;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.xjmty.ksdqrmtzx.R;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 公众平台主界面
 */
public class AttentionHomeFragment extends BaseFragment {
    /**
     * Sent as the last-id argument of the home page request. It is null on the first call and ""
     * after any successful reply.
     */
    private String lastId;
    private int page = 1;
    private int pageSize = 15;
    /**
     * 标识：是否有关注公众号
     */
    boolean flag = false;
    boolean isLoaded = false;
    private MenuChildEntity menuEntity;
    FragmentManager fragmentManager;
    FragmentTransaction fragmentTransaction;
    /**
     * One Bundle is reused as the arguments of every fragment built in loadAttentionList and
     * openNew. Keys put there earlier stay in it for later fragments.
     */
    Bundle args = new Bundle();
    private BaseFragment currentFragment = null;
    /**
     * Holds only the single account from the latest openNew event.
     */
    List<PlatformDetailEntity> entityList = new ArrayList();
    /**
     * A copy of the most recently loaded followed-account list.
     */
    List<PlatformDetailEntity> attEntity = new ArrayList<>();

    @Override
    public void onClick(View v) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.con_xj_platfrom_layout;
    }

    @Override
    protected void initData(Bundle bundle) {
        // Each named method becomes the EventBus handler for its event class: openNew for
        // PlatformDetailEntity, keyConcern for KeyConcernEvent and isrefresh for NewItem.
        // onDestroy unregisters them.
        EventBus.getDefault().register(this, "openNew", PlatformDetailEntity.class);
        EventBus.getDefault().register(this, "keyConcern", KeyConcernEvent.class);
        EventBus.getDefault().register(this, "isrefresh", NewItem.class);
        // The arguments must be present here; the menu entity under "entity" is passed on to
        // PlatformNewsFragment.
        menuEntity = (MenuChildEntity) getArguments().getSerializable("entity");
    }

    @Override
    protected void initView(View view) {
        fragmentManager = getChildFragmentManager();
        // A transaction is opened here, but every swap below begins a new one before it commits.
        fragmentTransaction = fragmentManager.beginTransaction();
    }

    @Override
    protected void afterViewInit() {
        loadHomePage();
    }

    /**
     * Skips the home page check and reloads the followed list directly.
     */
    public void isrefresh(NewItem redPoint) {
        loadAttentionList();
    }

    /**
     * Runs the whole home-page-then-followed-list decision again. PlatformNewsFragment posts this
     * event after a successful one-key follow.
     */
    public void keyConcern(KeyConcernEvent event) {
        loadHomePage();
    }

    /**
     * 有关注公众号进入的
     */
    private void loadAttentionList() {
        // Requests page 1 of size 15 with an empty area id, so the followed list here covers every
        // area rather than a single one.
        CTMediaCloudRequest.getInstance().requestOASubscribeList(AccountUtils.getMemberId(currentActivity)
                , page, pageSize, "", "0", "", PlatformListEntity.class, new CmsSubscriber<PlatformListEntity>(currentActivity) {
                    @Override
                    public void onSuccess(PlatformListEntity listEntity) {
                        // An empty list shows the recommendation feed with the same menu entity. A null
                        // data list throws here.
                        if (listEntity.getData().size() > 0) {
                            flag = true;
                            isLoaded = false;
                            attEntity.clear();
                            attEntity.addAll(listEntity.getData());
                            // The followed list reaches SubscribedPlatformFragment under
                            // "att_entity" in the shared args Bundle.
                            args.putSerializable("att_entity", listEntity.getData());
                            currentFragment = new SubscribedPlatformFragment();
                            currentFragment.setArguments(args);
                            fragmentTransaction = fragmentManager.beginTransaction();
                            fragmentTransaction.replace(R.id.fl_content, currentFragment).commit();
                        } else {
                            flag = false;
                            args.putSerializable("entity", menuEntity);
                            currentFragment = new PlatformNewsFragment();
                            currentFragment.setArguments(args);
                            fragmentTransaction = fragmentManager.beginTransaction();
                            fragmentTransaction.replace(R.id.fl_content, currentFragment).commit();
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        if (page == 1) {

                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void openNew(PlatformDetailEntity entityEvent) {
        // An entity already marked as first is ignored. Otherwise the single account is shown only
        // when flag is false (no followed accounts loaded), and the entity is marked in either
        // case so the same object does not act twice.
        if (!entityEvent.isFirst()) {
            if (!flag) {
                entityList.clear();
                entityList.add(entityEvent);
                // The one-element list is passed under the same "att_entity" key that
                // loadAttentionList uses for the full followed list.
                args.putSerializable("att_entity", (Serializable) entityList);
                Fragment currentFragment = new SubscribedPlatformFragment();
                currentFragment.setArguments(args);
                fragmentManager.beginTransaction().replace(R.id.fl_content, currentFragment).commit();
            }
            entityEvent.setFirst(true);
        }
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // A resume before the fragment has an activity skips the load, since the request needs
        // currentActivity for the member id.
        if (currentActivity == null) return;
        loadHomePage();
    }

    public void loadHomePage() {
        CTMediaCloudRequest.getInstance().requestOAHomePage(AccountUtils.getMemberId(currentActivity),
                "", lastId, page, pageSize, PlatformEntity.class, new CmsSubscriber<PlatformEntity>(currentActivity) {
                    @Override
                    public void onSuccess(PlatformEntity entity) {
                        lastId = "";
                        // An empty home page shows the recommendation feed; any data at all leads
                        // on to the followed list.
                        if (entity.getList().getData().size() == 0) {
                            // flag goes back to false, so a later openNew event can again replace
                            // the content with a single account.
                            flag = false;
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("entity", menuEntity);
                            Fragment currentFragment = new PlatformNewsFragment();
                            currentFragment.setArguments(bundle);
                            // a transaction can only be committed once
                            fragmentTransaction = fragmentManager.beginTransaction();
                            fragmentTransaction.replace(R.id.fl_content, currentFragment).commit();
                        } else {
                            loadAttentionList();
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        // Within this class page is never changed from 1, so this branch does not
                        // run here.
                        if (page != 1) {
                            lastId = "";
                        }
                    }
                });
    }
}
