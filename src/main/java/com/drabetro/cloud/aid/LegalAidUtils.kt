/*
 * Helpers for opening and talking to the legal aid Flutter screen. openPage builds a
 * FlutterActivity intent with a new engine and an initial route, points it at LegalAidActivity,
 * and adds the extras that activity reads. requestToken fetches a token from a URL derived from
 * AppConfig.serverOrigin(), saves it under LEGAL_TOKEN and passes it to a TokenInterface. getToken
 * shows failures as toasts, while getTokenQuietly skips the request when offline and stays silent
 * on failure. refreshHomeUI and refreshToken send named calls to Flutter through
 * FlutterPluginJumpToAct.
 */
package com.drabetro.cloud.aid

import android.content.Context
import android.text.TextUtils
import com.drabetro.cloud.aid.entities.TokenEntity
import com.drabetro.cloud.base.AccountUtils
import com.drabetro.cloud.base.AppConfig
import com.drabetro.ctmediacloud.CTMediaCloudRequest
import com.drabetro.ctmediacloud.base.CmsSubscriber
import com.drabetro.ctmediacloud.util.NetworkUtil
import com.cmstopcloud.librarys.utils.FastJsonTools
import com.cmstopcloud.librarys.utils.ToastUtils
import com.cmstopcloud.librarys.utils.XmlUtils
import io.flutter.embedding.android.FlutterActivity
import java.net.URL

object LegalAidUtils {

    const val HOME_TOP_STYLE_ONE = "1"
    const val HOME_TOP_STYLE_TWO = "2"
    const val HOME_TOP_STYLE_DEFAULT = "0"
    /**
     * These route prefixes end in "id=", so the caller appends the id.
     */
    const val LEGAL_QUESTION_DETAIL_ROUTER = "question-detailPage?id="
    const val LEGAL_DETAIL_ROUTER = "circle-detail?id="
    const val CIRCLE_DETAIL_ROUTER = "circle-dynamic-detail?id="
    /**
     * Also read by LegalAidActivity in onCreate.
     */
    const val LEGAL_TOKEN="legal_token"
    fun openLegalAid(context: Context, topStyle: String, title: String) {
        openPage(context, "/", topStyle, title);
    }

    @JvmStatic
    fun getTokenQuietly(context: Context,tokenInterface: TokenInterface?){
        // When offline, the callback is never called.
        if (!NetworkUtil.isNetworkAvailable(context)){
            return;
        }
        requestToken(context,tokenInterface,false)
    }
    fun getToken(context: Context,tokenInterface: TokenInterface?){
        requestToken(context,tokenInterface,true)
    }

    private fun requestToken(context: Context, tokenInterface: TokenInterface?,isTipError:Boolean) {

        val memberId: String = AccountUtils.getMemberId(context)
        val url = URL(AppConfig.serverOrigin() + "/v2/")
        val urlStr = url.protocol + "://" + url.authority + "/circle/v1/api/token"
        CTMediaCloudRequest.getInstance().getLegalAidToken(urlStr, memberId, String::class.java,
            object :
                CmsSubscriber<String?>(context) {
                override fun onSuccess(result: String?) {
                    // For an empty body, nothing is saved and the callback is not called.
                    if (TextUtils.isEmpty(result)) return;
                    val tokenEntity = FastJsonTools.createJsonBean(result, TokenEntity::class.java);
                    // The token is saved before the callback runs, so a later LegalAidActivity
                    // launch can read it on create.
                    XmlUtils.getInstance(context).saveKey(LEGAL_TOKEN,tokenEntity?.data?.token);
                    tokenInterface?.refreshToken(tokenEntity?.data?.token);
                }

                override fun onFailure(errStr: String?) {
                    // On failure the callback is never invoked, and the toast appears only when
                    // called through getToken.
                    if (isTipError){
                        ToastUtils.show(context, errStr)
                    }
                }

            })
    }

    fun isHttps(): Boolean {
        val url = URL(AppConfig.serverOrigin() + "/v2/")
        return "https" == url.protocol;
    }

    /**
     * Sends an empty argument map.
     */
    fun refreshHomeUI(flutterPluginJumpToAct: FlutterPluginJumpToAct?) {
        val args: HashMap<String, String?> = HashMap<String, String?>()
        flutterPluginJumpToAct?.invoke(
            "circleFlutterModuleRefresh",
            args
        )
    }

    fun refreshToken(
        flutterPluginJumpToAct: FlutterPluginJumpToAct?,
        memberId: String?,
        phone: String?,
        token: String?
    ) {
        // Null values are kept as null map entries rather than being left out.
        val map: HashMap<String, String?> = HashMap()
        map["phone"] = phone
        map["member_id"] = memberId
        map["token"] = token
        flutterPluginJumpToAct?.invoke("circleFlutterModuleToken", map)
    }

    fun openLegalAid(context: Context, topStyle: String) {
        openPage(context, "/", topStyle)
    }

    @JvmOverloads
    fun openPage(context: Context, router: String, topStyle: String, title: String? = null) {
        val intent =
            FlutterActivity.withNewEngine().initialRoute(router).build(context)
        // Retargets the builder's intent to LegalAidActivity. The router reaches Flutter both as
        // the initial route and later as firstRoutePath in init.
        intent.setClass(context, LegalAidActivity::class.java);
        intent.putExtra("title", title)
        intent.putExtra("topStyle", topStyle)
        intent.putExtra("firstRoutePath", router)
        context.startActivity(intent)
    }


    /**
     * The authority is the host, plus the port when the origin has one.
     */
    fun getDomain(): String {
        val url = URL(AppConfig.serverOrigin() + "/v2/")
        return url.authority
    }

    /**
     * Called only after a successful, non-empty token response.
     */
    interface TokenInterface {
        fun refreshToken(token: String?)
    }
}
