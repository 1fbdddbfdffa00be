/*
 * Base of the app's activities. onCreate runs a fixed order: it sets the layout from getLayoutId,
 * then calls initData, initView and afterViewInit. This means a subclass's views exist before it
 * looks them up, and its data is read before its first load. The class also offers toasts,
 * keyboard hiding and a permission helper: checkPerms requests whatever is missing, and
 * onRequestPermissionsResult passes the denied permissions to the callback set by
 * setPermissionCallback.
 */
package com.drabetro.cloud.base;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Template screen: sets the layout, then reads its data, looks up its views and does its first load.
 */
public abstract class BaseFragmentActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Holds this activity, and is set first thing in onCreate.
     */
    protected Activity activity;
    private PermissionCallback permissionCallback;

    /** Told after a permission request which of the permissions were denied (none: all granted). */
    public interface PermissionCallback {
        void noPermission(List<String> denied);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // The layout has to be set before initView, or its findView calls would find nothing.
        setContentView(getLayoutId());
        initData(savedInstanceState);
        initView();
        afterViewInit();
    }

    protected abstract int getLayoutId();

    protected abstract void initData(Bundle savedInstanceState);

    protected abstract void initView();

    protected abstract void afterViewInit();

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }

    protected void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    protected void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    protected void finishActi(Activity acti, int type) {
        acti.finish();
    }

    protected void setPermissionCallback(PermissionCallback callback) {
        permissionCallback = callback;
    }

    /** True when all the permissions are granted; otherwise asks for them and tells the callback afterwards. */
    protected boolean checkPerms(String[] perms) {
        // Only permissions not yet granted are requested: for example, with the camera granted and
        // storage not, only storage is asked for.
        List<String> missing = new ArrayList<>();
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED) {
                missing.add(perm);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        // The request uses the fixed code 1. false is returned right away, and the outcome arrives
        // later in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), 1);
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Collects every permission whose result is not GRANTED, so an empty list means all were
        // granted. This runs for any request code, not only 1.
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        // When no callback has been set, the result is dropped.
        if (permissionCallback != null) {
            permissionCallback.noPermission(denied);
        }
    }

    protected void closeKeyboard() {
        // With no focused view there is no window token to hide the keyboard from, so nothing is
        // done.
        View focus = getCurrentFocus();
        if (focus != null) {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
