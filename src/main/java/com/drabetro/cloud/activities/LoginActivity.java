/*
 * Logs a user in with a mobile number and password, and offers a static logout. On success the
 * account is stored, a legal aid token is requested, the analytics SDK is told, a
 * LoginAccountEntity carrying the launch reason is posted, and the screen closes. A failure shows
 * the server's message. logout runs the same steps in the same order and posts a LoginOutEntity.
 */
package com.drabetro.cloud.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.calbedor.ta.TaSdk;
import com.calbedor.ta.entity.TRSAccountEventType;
import com.calbedor.ta.entity.TRSUserAccount;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.drabetro.cloud.aid.LegalAidUtils;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.LoginAccountEntity;
import com.drabetro.cloud.entities.LoginOutEntity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.xjmty.ksdqrmtzx.R;

import de.greenrobot.event.EventBus;

/**
 * Logs in with a mobile number and password. The account is kept through AccountUtils (and the legal aid token
 * cached for it), reported to the analytics SDK and announced on EventBus with the reason the screen was opened
 * (extra "loginType").
 */
public class LoginActivity extends BaseActivity {

    private EditText accountView;
    private EditText passwordView;
    private LoginType loginType;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The reason travels with the login event so subscribers can tell why login was asked for.
        // A missing extra becomes LOGIN.
        loginType = (LoginType) getIntent().getSerializableExtra("loginType");
        if (loginType == null) {
            loginType = LoginType.LOGIN;
        }
    }

    @Override
    protected void initView() {
        ((TitleView) findView(R.id.title_view)).setTitleRes(R.string.login);
        accountView = findView(R.id.login_account);
        passwordView = findView(R.id.login_password);
        findView(R.id.login_submit).setOnClickListener(this);
    }

    @Override
    protected void afterViewInit() {
    }

    @Override
    public void onClick(View v) {
        // Only the account is trimmed; the password is sent exactly as typed, so spaces in it
        // count.
        CTMediaCloudRequest.getInstance().login(accountView.getText().toString().trim(), passwordView.getText().toString(),
                AccountEntity.class, new CmsSubscriber<AccountEntity>(this) {
                    @Override
                    public void onSuccess(AccountEntity account) {
                        // The account is saved before the token request and the event, so both run
                        // with the new account already stored.
                        AccountUtils.setAccountEntity(activity, account);
                        LegalAidUtils.getTokenQuietly(activity, null);
                        TaSdk.getListener().onEvent(TRSAccountEventType.LOGIN,
                                new TRSUserAccount(account.getMemberid()).name(account.getNickname()));
                        EventBus.getDefault().post(new LoginAccountEntity(loginType));
                        // The screen closes only after the event is posted.
                        finish();
                    }

                    @Override
                    public void onFailure(String errMsg) {
                        ToastUtils.show(activity, errMsg);
                    }
                });
    }

    /**
     * Logs out: forgets the account (and caches a guest's legal aid token), reports it to the analytics SDK and
     * announces it on EventBus.
     */
    public static void logout(Context context) {
        // The account is read before it is cleared, so the logout report still carries its member
        // id. With no account the report carries an empty id.
        AccountEntity account = AccountUtils.getAccountEntity(context);
        AccountUtils.setAccountEntity(context, null);
        // This runs after the account is cleared, so the token is requested as a guest.
        LegalAidUtils.getTokenQuietly(context, null);
        TaSdk.getListener().onEvent(TRSAccountEventType.LOGOUT,
                new TRSUserAccount(account == null ? "" : account.getMemberid()));
        EventBus.getDefault().post(new LoginOutEntity());
    }
}
