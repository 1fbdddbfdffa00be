/*
 * Hosts a pager of list pages, one per menu item, that changes page only through taps, with an
 * optional header holding a grid of the first six menu items and a drop-down that opens a full
 * menu popup. setData must run before the view is built, because initView hands menuEntity and
 * settingItem to the pager adapter and inflates the header only when the menu has items. A grid
 * tap and a popup pick both end in the same grid listener. That listener moves the pager, records
 * currentPage and leaves exactly one grid item marked. currentPage is what the popup receives as
 * its starting selection.
 */
package app.broke.container;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.broke.list.BrokePagerAdapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.drabetro.cloud.adapters.BrokeNewTypeAdapter;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.broken.entities.BrokeMenuEntity;
import com.drabetro.cloud.broken.entities.NewsBrokeSettingItem;
import com.drabetro.cloud.broken.views.BrokeMenuPopupWindow;
import com.drabetro.cloud.views.SlideViewPager;
import com.cmstopcloud.librarys.utils.BgTool;
import com.viewpagerindicator.TabPageIndicatorTwoRow;
import com.xjmty.ksdqrmtzx.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有列表
 */
public class BrokeContainerFragment extends BaseFragment {

    private SlideViewPager viewPager;
    private TabPageIndicatorTwoRow indicator;
    private View headerView;
    private ViewStub headerStub;
    private RecyclerView itemRecycler;
    private TextView dragTextView;
    private RelativeLayout dragLayout;
    private View locationLine; //popupwindow的定位线
    private BrokePagerAdapter pagerAdapter;
    private BrokeNewTypeAdapter typeAdapter;
    private BrokeMenuEntity menuEntity;
    private NewsBrokeSettingItem settingItem;
    BrokeMenuEntity emptyMenu = new BrokeMenuEntity();
    /**
     * Index of the page last chosen through the grid or popup; reset to 0 whenever the view is
     * built.
     */
    private int currentPage = 0;
    /**
     * Holds the same item objects as the menu list, so selected flags set here are the ones the
     * popup's list carries too.
     */
    private List<BrokeMenuEntity.BrokeMenuItem> topItems = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_broke_container;
    }

    @Override
    protected void initView(View view) {
        locationLine = findView(R.id.popwindow_location_line);
        viewPager = findView(R.id.broke_containerpager);
        headerStub = findView(R.id.broke_container_header);
        // The child fragment manager ties the page fragments to this fragment's lifecycle, not the
        // activity's.
        pagerAdapter = new BrokePagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        pagerAdapter.setData(menuEntity, settingItem);
        viewPager.setScanScroll(false); //禁止手势滑动, 只能点击切换
        // With a null or empty menu the stub stays uninflated, so dragLayout, typeAdapter and
        // indicator stay null and onClick is never wired to the drop-down.
        if(menuEntity!=null&&menuEntity.getList().size()>0){
            headerView = headerStub.inflate();
            initDragMenu(headerView);
        }
        this.currentPage = 0;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void afterViewInit() {

    }


    private void initDragMenu(View view) {
        dragTextView = findView(view, R.id.mfragedragview);
        dragLayout = findView(view, R.id.rl_frag_dragView);
        dragLayout.setOnClickListener(this);
            BgTool.setTextColorAndIcon(currentActivity, dragTextView, R.string.text_icon_drop_down);
        dragTextView.setBackgroundColor(getResources().getColor(R.color.transparent));
        indicator = view.findViewById(R.id.indicator);
        // secondNavIsTop and topTitleHeight are inherited; a height of -1 means none is known, and
        // the header then keeps the height from its layout.
        if (secondNavIsTop && topTitleHeight != -1) {
            headerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, topTitleHeight));
        }
        typeAdapter = new BrokeNewTypeAdapter(R.layout.broke_item_type_xml);
        itemRecycler = findView(R.id.broke_item_recycle);
        // Three columns, so the at most six grid items fill two rows.
        GridLayoutManager gridManager = new GridLayoutManager(getContext(), 3);
        itemRecycler.setLayoutManager(gridManager);
        itemRecycler.setAdapter(typeAdapter);

        menuEntity.getList().get(0).setSelect(true);
        // A view made again while this fragment lives on starts afresh: the grid is filled once
        // more and only the first item is marked, as the pager starts on page 0.
        topItems.clear();
        for (int i = 0; i < menuEntity.getList().size(); i++) {
            menuEntity.getList().get(i).setSelect(i == 0);
            // Only indexes 0 to 5 enter the grid; later menu items are reachable through the popup
            // alone.
            if (i < 6) {
                topItems.add(menuEntity.getList().get(i));
            }
        }
        typeAdapter.setList(topItems);
        viewPager.setCurrentItem(0);
        typeAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> baseQuickAdapter, View view, int position) {
                // The grid index equals the pager index only because topItems is a prefix of the
                // menu list, from which the pager adapter has dropped any null items.
                currentPage = position;
                viewPager.setCurrentItem(position);
                for (int j = 0; j < topItems.size(); j++) {
                    if (j != position) {
                        topItems.get(j).setSelect(false);
                    } else {
                        topItems.get(j).setSelect(true);
                    }
                }
                // A full refresh redraws every cell, so the old and new selection both update.
                baseQuickAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_frag_dragView:
                Rect mRect = new Rect();
                // Fills mRect with the line's on-screen bounds; its top edge is the vertical
                // anchor passed to the popup.
                locationLine.getGlobalVisibleRect(mRect);
                BrokeMenuPopupWindow popupWindow = new BrokeMenuPopupWindow(menuEntity.getList(), mRect.top, currentActivity, currentPage);
                // A pick switches the page as a tap on the grid does.
                popupWindow.setOnMenuPickListener(position -> typeAdapter.getOnItemClickListener().onItemClick(typeAdapter, null, position));
                // Each click builds a new popup, and it is shown only if it reports not already
                // showing.
                if (!popupWindow.isPopupShowing()) {
                    popupWindow.showAtView(locationLine);
                }
                break;
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    public void setData(BrokeMenuEntity brokeMenuEntity, NewsBrokeSettingItem settingItem) {
        // Stored only; nothing is pushed to the pager here, so a call after initView takes effect
        // only when the view is next built.
        this.menuEntity=brokeMenuEntity;
        this.settingItem = settingItem;
    }

}
