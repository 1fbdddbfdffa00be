/*
 * A padded, vertically centred text row showing the name of one government-account service.
 * setData also sets its tap action, which opens the entry's url in LinkActivity only for link
 * entries.
 */
package com.drabetro.cloud.politicalofficialaccount.view;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.drabetro.cloud.activities.LinkActivity;
import com.drabetro.cloud.politicalofficialaccount.entity.POAServiceItemEntity;
import com.xjmty.ksdqrmtzx.R;

/**
 * One service entry of a government account: its name; a tap on a web page entry (TYPE_LINK) opens its page.
 */
public class POAServiceView extends AppCompatTextView {

    public POAServiceView(Context context) {
        super(context);
        int padding = getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP);
        setPadding(padding, padding, padding, padding);
        setGravity(Gravity.CENTER_VERTICAL);
        setTextColor(getResources().getColor(R.color.color_333333));
    }

    /**
     * The typeId argument, not entity.getType_id(), decides the tap. TYPE_LINK (1) opens the page;
     * any other value sets the listener to null, so a listener from an earlier binding cannot
     * fire.
     */
    public void setData(POAServiceItemEntity entity, int typeId) {
        setText(entity.getName());
        // The lambda reads the url and name of the entity passed to this call at the moment of the
        // tap.
        setOnClickListener(typeId != POAServiceItemEntity.TYPE_LINK ? null : v -> {
            Intent intent = new Intent(getContext(), LinkActivity.class);
            intent.putExtra("url", entity.getUrl());
            intent.putExtra("title", entity.getName());
            getContext().startActivity(intent);
        });
    }
}
