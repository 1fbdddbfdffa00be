/*
 * Launches WeChat mini programs through the open SDK and hands URLs to an external app such as
 * Alipay. weixinApi takes the "weixin" app id from the cached start-up configuration and builds
 * the SDK client. When WeChat is not installed, it shows a toast and returns null. openMiniProgram
 * then stops early, so no request is sent. openAlipay starts a chooser only when some activity can
 * handle the VIEW intent.
 */
package com.drabetro.cloud.helper

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.drabetro.cloud.base.AppData
import com.drabetro.cloud.entities.SplashStartEntity
import com.cmstopcloud.librarys.utils.ToastUtils
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.xjmty.ksdqrmtzx.R

object MiniProgram {

    /**
     * 打开微信小程序
     */
        fun openMiniProgram(context: Context, originId:String?,path:String?) {
            // A null API means WeChat is missing and the toast has already been shown.
            val api: IWXAPI = weixinApi(context) ?: return
            val req = WXLaunchMiniProgram.Req()
            // An empty originId or path is left unset on the request rather than sent as an empty
            // value.
            if(!TextUtils.isEmpty(originId)){
                req.userName = originId
            }
            if(!TextUtils.isEmpty(path)){
                req.path = path
            }
            // Always targets the released build of the mini program.
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
            api.sendReq(req)
        }

    /**
     * The WeChat open SDK under the weixin app id of the start-up configuration; null, with the "not installed"
     * toast, when WeChat is not installed.
     */
    fun weixinApi(context: Context): IWXAPI? {
        var appId : String? = null;
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        val splashStartEntity: SplashStartEntity? = AppData.getInstance().getSplashStartEntity(context)
        // A missing configuration or key list leaves appId null, and createWXAPI is still called
        // with it.
        if (splashStartEntity != null && splashStartEntity.config.appkeyList != null) {
            for (appkey in splashStartEntity.config.appkeyList) {
                // The loop does not stop early, so if several entries are named "weixin", the last
                // one wins.
                if ("weixin" == appkey.name) {
                    appId = appkey.appid
                }
            }
        }
        val api: IWXAPI = WXAPIFactory.createWXAPI(context, appId)
        if (!api.isWXAppInstalled) {
            ToastUtils.show(context, R.string.nowechat_client);
            return null
        }
        return api
    }

    /**
     * 打开Alipay
     */
    fun openAlipay(context: Context, url:String?) {
        val intent = Intent()
        intent.action = "android.intent.action.VIEW"
        intent.data = Uri.parse(url)
        // When no installed activity resolves the URI, nothing happens and no error is shown;
        // otherwise a chooser with an empty title is opened.
        if (intent.resolveActivity(context.packageManager) != null) {
            intent.resolveActivity(context.packageManager)
            context.startActivity(Intent.createChooser(intent, ""))
        }
    }

}
