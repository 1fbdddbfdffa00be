/*
 * Shows a plain list of item titles fetched from the address in the intent, and opens an item's
 * detail on tap. Each result is appended to the item list and to the adapter in the same order.
 * That keeps a row's position equal to its item's index.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.cmstopcloud.librarys.utils.ToastUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.xjmty.ksdqrmtzx.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A native list under "title": the items at "trs_url" (of "list_type" and "list_show_type"); a tap opens the item.
 */
public class NativeListAty extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Parallel to the adapter's titles: index i here is row i there, which onItemClick relies on.
     */
    private final List<NewItem> items = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_native_list;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView() {
        ((TitleView) findView(R.id.title_view)).setTitle(getIntent().getStringExtra("title"));
        ListView list = findView(R.id.native_list);
        // Passing only a row layout means item_mine_entry must be a TextView for ArrayAdapter to
        // fill it.
        adapter = new ArrayAdapter<>(this, R.layout.item_mine_entry);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
    }

    @Override
    protected void afterViewInit() {
        // list_type defaults to -1 when the extra is absent. The request starts after the views
        // exist because its success callback writes to the adapter.
        CTMediaCloudRequest.getInstance().requestNativeList(getIntent().getStringExtra("trs_url"), getIntent().getIntExtra("list_type", -1),
                getIntent().getStringExtra("list_show_type"), NewItem[].class, new CmsSubscriber<NewItem[]>(this) {
                    @Override
                    public void onSuccess(NewItem[] result) {
                        // Results are appended, never replaced, and both lists grow by the same
                        // count. An empty array adds nothing and leaves no rows.
                        items.addAll(Arrays.asList(result));
                        for (NewItem item : result) {
                            adapter.add(item.getTitle());
                        }
                    }

                    @Override
                    public void onFailure(String errMsg) {
                        ToastUtils.show(activity, errMsg);
                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list has no header rows, so position maps straight to items.
        ActivityUtils.startNewsDetailActivity(this, new Intent(), new Bundle(), items.get(position), true);
    }

    @Override
    public void onClick(View v) {
    }
}
