package com.drabetro.cloud.base;

import android.app.Application;

import com.calbedor.ta.TaConfig;
import com.calbedor.ta.TaSdk;
import com.drabetro.cloud.aid.FlutterEngineCaches;
import com.drabetro.cloud.helper.RequestCacheHelper;
import com.drabetro.cloud.utils.DeviceUtils;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.security.appkey.AppKeyManager;

/**
 * Creates and starts what the app runs on.
 */
public class CloudApplication extends Application {

    /** The app's key and media id at the analytics collector, and how many events it uploads at once. */
    private static final String TA_APP_KEY = "ksdqrmtzx";
    private static final long TA_MP_ID = 10001;
    private static final int TA_UPLOAD_BATCH = 20;

    static {
        // The refresh layouts' pull-down header and pull-up footer.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> new ClassicsHeader(context));
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> new ClassicsFooter(context));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The language is applied first, so everything created afterwards uses its resources.
        DeviceUtils.applyLanguage(this);
        // The collector's base URL stands in the config's first (app name) slot: the SDK sends its requests there.
        TaSdk.init(this, new TaConfig.Builder(AppConfig.serverOrigin(), TA_APP_KEY, TA_MP_ID)
                .setUploadInterval(TA_UPLOAD_BATCH).build());
        // Collection starts only after the SDK has been initialised with its config.
        TaSdk.startCollect();
        // The request cache is set up before the request client takes its callback.
        RequestCacheHelper.getInstance().init(this);
        CTMediaCloudRequest.getInstance().init(this, RequestCacheHelper.getInstance().getCallback());
        // Expired cache entries are cleared only after both the cache and the client are set up.
        RequestCacheHelper.getInstance().clearExpired();
        AppKeyManager.getInstance(this).init();
        FlutterEngineCaches.init(this);
        AppData.getInstance().requestSplashStart(this);
        // The shared ImageLoader must be initialised before fragments and list rows display images
        // through it.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
