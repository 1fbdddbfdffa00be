package com.drabetro.cloud.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.cmstopcloud.librarys.utils.ToastUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.ServiceListEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.xjmty.ksdqrmtzx.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The Services tab: the site's service tiles; a tap opens the tile's service.
 */
public class ServiceFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private final List<ServiceListEntity> tiles = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_service;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView(View view) {
        GridView grid = findView(R.id.service_grid);
        adapter = new ArrayAdapter<>(currentActivity, R.layout.item_service_tile);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(this);
    }

    @Override
    protected void afterViewInit() {
        CTMediaCloudRequest.getInstance().requestServiceList(ServiceListEntity[].class, new CmsSubscriber<ServiceListEntity[]>(currentActivity) {
            @Override
            public void onSuccess(ServiceListEntity[] result) {
                tiles.addAll(Arrays.asList(result));
                for (ServiceListEntity tile : result) {
                    adapter.add(tile.getName());
                }
            }

            @Override
            public void onFailure(String errMsg) {
                ToastUtils.show(currentActivity, errMsg);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        openService(tiles.get(position));
    }

    /** Opens a tile's service. MERGE: its body becomes ServiceNavigator.openService(currentActivity, entity). */
    private void openService(ServiceListEntity entity) {
    }

    @Override
    public void onClick(View v) {
    }
}
