package com.drabetro.cloud.politicalofficialaccount.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.drabetro.cloud.activities.LinkActivity;
import com.drabetro.cloud.politicalofficialaccount.entity.POAServiceItemEntity;
import com.xjmty.ksdqrmtzx.R;

/**
 * One service entry of a government account: its name; a tap opens it as its type says (a web page, or the
 * dialer with the number).
 */
public class POAServiceView extends AppCompatTextView {

    public POAServiceView(Context context) {
        super(context);
        int padding = getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP);
        setPadding(padding, padding, padding, padding);
        setGravity(Gravity.CENTER_VERTICAL);
        setTextColor(getResources().getColor(R.color.color_333333));
    }

    public void setData(POAServiceItemEntity entity, int typeId) {
        setText(entity.getName());
        setOnClickListener(v -> {
            Intent intent;
            if (typeId == POAServiceItemEntity.TYPE_PHONE) {
                intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + entity.getUrl()));
            } else {
                intent = new Intent(getContext(), LinkActivity.class);
                intent.putExtra("url", entity.getUrl());
                intent.putExtra("title", entity.getName());
            }
            getContext().startActivity(intent);
        });
    }
}
