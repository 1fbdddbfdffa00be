/*
 * JsSdkAccountHandler answers the page's account requests. It builds a JsSdkEntity holding the
 * method name and the account data, turns it into JSON with FastJsonTools, and posts it as a
 * what=200 message to the JsSdk handler, which passes it to mediaCloudCallback. When a login is
 * needed, it subscribes itself to LoginAccountEntity events and then opens the login screen;
 * afterLogin replies and unsubscribes.
 */
package com.drabetro.cloud.jssdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.JsSdkAccountEntity;
import com.drabetro.cloud.entities.JsSdkEntity;
import com.drabetro.cloud.entities.LoginAccountEntity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.utils.DebugLog;
import com.cmstopcloud.librarys.utils.FastJsonTools;

import de.greenrobot.event.EventBus;

public class JsSdkAccountHandler {

	private Activity activity;

	private Handler handler;

	public JsSdkAccountHandler(Activity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	public void sendAccountInfo(String method) {
		JsSdkEntity entity = new JsSdkEntity();
		entity.setMethod(method);

		AccountEntity accountEntity = AccountUtils.getAccountEntity(activity);
		JsSdkAccountEntity accountData = new JsSdkAccountEntity();
		// With no stored account the reply carries state false and no data.
		if (null != accountEntity) {
			accountData.setState(true);
			JsSdkAccountEntity.JSAccount account = new JsSdkAccountEntity.JSAccount();
			account.setAvatar(accountEntity.getThumb());
			account.setId(accountEntity.getMemberid());
			account.setNickname(accountEntity.getNickname());
			account.setXjzww_token(AccountUtils.getGovToken(activity));
			accountData.setData(account);
		} else {
			accountData.setState(false);
		}

		entity.setData(accountData);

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

	public void afterLogin(LoginAccountEntity login) {
		// Only the two JSSDK login types get a reply, named after the action that started them.
		// Any event unsubscribes this handler.
		if (login.loginType == LoginType.JSSDK_RELOGIN) {
			sendAccountInfo("reLogin");
		} else if (login.loginType == LoginType.JSSDK) {
			sendAccountInfo("userLogin");
		}
		EventBus.getDefault().unregister(this);
	}

	public void sendEncryptInfo(String method) {
		JsSdkEntity entity = new JsSdkEntity();
		entity.setMethod(method);
		AccountEntity accountEntity = AccountUtils.getAccountEntity(activity);
		JsSdkAccountEntity accountData = new JsSdkAccountEntity();
		// Both the account and its encode info must exist; otherwise state is false.
		if (null != accountEntity && null != accountEntity.getEncodeInfo()) {
			accountData.setState(true);
			JsSdkAccountEntity.JSAccount account = new JsSdkAccountEntity.JSAccount();
			account.setUserid(accountEntity.getMemberid());
			account.setTimestamp(accountEntity.getEncodeInfo().getTimestamp());
			account.setNonce(accountEntity.getEncodeInfo().getNonce());
			account.setSignature(accountEntity.getEncodeInfo().getSign());
			accountData.setData(account);
		} else {
			accountData.setState(false);
		}
		entity.setData(accountData);
		try {
			String json = FastJsonTools.createJsonString(entity);
			DebugLog.print("DrabetroJson", json);
			Message msg = handler.obtainMessage();
			msg.what = 200;
			msg.obj = json;
			handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void requestUserInfo() {
		sendAccountInfo("userGetInfo");
	}
	public void startLogin(boolean isRelogin) {
		// A login screen opens when there is no account or a re-login is asked for. Otherwise the
		// current account is reported at once as the "userLogin" reply.
		if (AccountUtils.getAccountEntity(activity) == null || isRelogin) {
			if (!EventBus.getDefault().isRegistered(this)) {
				EventBus.getDefault().register(this, "afterLogin", LoginAccountEntity.class);
			}
			ActivityUtils.startLoginActivity(activity, (isRelogin ? LoginType.JSSDK_RELOGIN : LoginType.JSSDK));
		} else {
			sendAccountInfo("userLogin");
		}
	}
}
