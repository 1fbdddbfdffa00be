/*
 * JsSdkLocation handles the page's location actions: sendLocationInfo posts a what=200
 * "locationGetInfo" reply to the JsSdk handler, and openMap opens NavMapActivity at the given
 * point.
 */
package com.drabetro.cloud.jssdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.drabetro.cloud.activities.NavMapActivity;
import com.drabetro.cloud.entities.JsSdkEntity;
import com.drabetro.cloud.entities.JsSdkLocationEntity;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.FastJsonTools;

public class JsSdkLocation {

	private Activity activity;

	private Handler handler;

	public JsSdkLocation(Activity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	public void sendLocationInfo() {
		JsSdkEntity entity = new JsSdkEntity();
		entity.setMethod("locationGetInfo");

		JsSdkLocationEntity locationData = new JsSdkLocationEntity();
		// State is always false and no coordinates are set, so the page always gets a negative
		// answer.
		locationData.setState(false);

		entity.setData(locationData);

		try {
			String json = FastJsonTools.createJsonString(entity);
			Message msg = handler.obtainMessage();
			msg.what = 200;
			msg.obj = json;
			handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void openMap(double lat, double lng, String addressInfo) {
		Intent intent = new Intent(activity, NavMapActivity.class);
		// NavMapActivity receives the point through the "latitude", "longitude" and "address"
		// extras.
		intent.putExtra("latitude", lat);
		intent.putExtra("longitude", lng);
		intent.putExtra("address", addressInfo);
		activity.startActivity(intent);
		AnimationUtil.setActivityAnimation(activity, 0);
	}
}
