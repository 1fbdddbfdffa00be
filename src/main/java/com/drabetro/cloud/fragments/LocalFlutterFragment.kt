/*
 * Hosts a Flutter screen inside a native fragment and feeds it session data through a plugin
 * channel. The Flutter engine is a cached one, picked by menu id. initData reads the menu id, the
 * stored token and the top style, and registers this fragment on the event bus. initView depends
 * on those values, attaches a FlutterFragment child, and then calls initInfo once a token is
 * available. initInfo registers the plugin on the child's engine and sends an "init" map of
 * account, domain and theme values. Login, logout and account-cancel events fetch a new token and
 * push it to Dart through the same plugin, and onResume asks for a home refresh.
 */
package com.drabetro.cloud.fragments

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import androidx.annotation.Keep
import com.drabetro.cloud.aid.FlutterEngineCaches
import com.drabetro.cloud.aid.FlutterPluginJumpToAct
import com.drabetro.cloud.aid.LegalAidUtils
import com.drabetro.cloud.base.AccountUtils
import com.drabetro.cloud.base.ActivityUtils
import com.drabetro.cloud.base.BaseFragment
import com.drabetro.cloud.entities.CancelAccountEntity
import com.drabetro.cloud.entities.LoginAccountEntity
import com.drabetro.cloud.entities.LoginOutEntity
import com.drabetro.cloud.listener.LoginType
import com.drabetro.cloud.utils.ColorFormatUtils
import com.cmstopcloud.librarys.utils.XmlUtils
import com.xjmty.ksdqrmtzx.R
import io.flutter.embedding.android.ExclusiveAppComponent
import io.flutter.embedding.android.FlutterFragment
import io.flutter.embedding.android.RenderMode
import io.flutter.embedding.engine.FlutterEngine

/**
 * Acts as the exclusive app component of a Flutter engine, with getAppComponent supplying the host
 * activity.
 */
class LocalFlutterFragment :
    BaseFragment(),ExclusiveAppComponent<Activity> {

    //插件--实现flutter和native交互
    var flutterPluginJumpToAct: FlutterPluginJumpToAct? = null

    /**
     * Child fragment added in initView; initInfo registers the plugin on its flutterEngine.
     */
    private var flutterFragment: FlutterFragment? = null

    // token
    private var mToken: String = ""

    private var flutterEngineCache: FlutterEngine? = null

    //菜单ID
    private var menuId: Int? = null

    private var title: String? = null

    //top style
    private var topStyle: String = "1"

    companion object {
        // 用于标识flutter fragment的tag
        private const val TAG_FLUTTER_FRAGMENT = "flutter_fragment"
    }

    override fun getLayoutId(): Int {
        return R.layout.local_flutter_fragment
    }

    override fun initView(view: View?) {
        val transaction = childFragmentManager.beginTransaction()
        // engineHashMap maps a menu id to a cached engine id. A null menuId or a missing entry
        // gives null here, and the builder then falls back to "drabetro_one".
        val engineName = FlutterEngineCaches.engineHashMap[menuId] as String?
        flutterFragment = childFragmentManager.findFragmentByTag(TAG_FLUTTER_FRAGMENT) as FlutterFragment?
        flutterFragment = FlutterFragment.withCachedEngine(engineName?:"drabetro_one").renderMode(RenderMode.texture).build()
        // The commit is synchronous, so the child is attached before the token branch below runs.
        // Because it allows state loss, it does not throw after the parent's state is saved.
        transaction.add(R.id.flutter_container,flutterFragment!!, TAG_FLUTTER_FRAGMENT)
        transaction.commitNowAllowingStateLoss()

        // With no stored token, one is fetched and initInfo runs in the callback. Otherwise
        // initInfo runs with the stored token 100 ms later on this thread's looper.
        if (TextUtils.isEmpty(mToken)) {
            LegalAidUtils.getToken(currentActivity,object: LegalAidUtils.TokenInterface{
                override fun refreshToken(token: String?) {
                    initInfo(token)
                }

            })
        }else{
            Handler().postDelayed({ initInfo(mToken) },100)
        }

    }

    override fun afterViewInit() {

    }

    override fun initData(savedInstanceState: Bundle?) {
        val args = arguments
        // getInt returns 0 for a missing key, so menuId is null only when there are no arguments
        // at all.
        menuId = args?.getInt("menuId")

        // The bus calls the handlers by these method names, which is why afterLogin, loginOut and
        // cancelAccount are marked @Keep.
        de.greenrobot.event.EventBus.getDefault().register(this, "afterLogin", LoginAccountEntity::class.java)
        de.greenrobot.event.EventBus.getDefault().register(this, "loginOut", LoginOutEntity::class.java)
        de.greenrobot.event.EventBus.getDefault().register(this, "cancelAccount", CancelAccountEntity::class.java)
        val xmlUtils = XmlUtils.getInstance(currentActivity)
        // Yields "" when nothing is stored, which sends initView down the token-fetch branch.
        mToken = xmlUtils.getKeyStringValue("legal_token", "")
        // Sent to Flutter as homePageTopStyle, where "1" means a top bar is shown.
        topStyle = if (secondNavIsTop) {
            "1"
        } else {
            "0"
        }
    }

    /**
     * 初始化信息
     */
    private fun initInfo(token: String?) {
        val accountEntity = AccountUtils.getAccountEntity(currentActivity)
        // A new plugin is built on each call and bound to whatever engine the child fragment holds
        // at that moment.
        flutterPluginJumpToAct = FlutterPluginJumpToAct(currentActivity, 0)
        flutterPluginJumpToAct?.registerWith(flutterFragment?.flutterEngine)
        val map: MutableMap<String, String?> = HashMap()

        //1表示有top
        map["homePageTopStyle"] = topStyle
        map["homePageTopTitle"] = resources.getString(R.string.legal_aid_title)
        // phone and member_id are added only when an account exists; otherwise these keys are
        // absent from the map.
        accountEntity?.apply {
            map["phone"] = mobile
            map["member_id"] = memberid
        }
        // The value may be null, which the HashMap accepts as a value.
        map["token"] = token
        map["domain"] = LegalAidUtils.getDomain()
        map["siteId"] = "10137"
        // Sent as the string "true" or "false".
        map["enableSSL"] = LegalAidUtils.isHttps().toString()
        map["themeColor"] = ColorFormatUtils.colorToString(ActivityUtils.getThemeColor(currentActivity))
        // Calls the Dart "init" method with every value collected above.
        flutterPluginJumpToAct?.invoke("init", map)


    }


    override fun onClick(v: View?) {

    }

    override fun getAppComponent(): Activity {
        return currentActivity
    }

    override fun detachFromFlutterEngine() {
        TODO("Not yet implemented")
    }

    @Keep
    fun afterLogin(entity: LoginAccountEntity) {
        //登录成功更新token
        if (entity.loginType == LoginType.LOGIN) {
            // The account is read before the asynchronous fetch, so the callback uses the account
            // as it was when the event arrived.
            val accountEntity = AccountUtils.getAccountEntity(currentActivity);
            LegalAidUtils.getToken(currentActivity, object : LegalAidUtils.TokenInterface {
                override fun refreshToken(token: String?) {
                    LegalAidUtils.refreshToken(flutterPluginJumpToAct, accountEntity?.memberid, accountEntity?.mobile, token)
                }

            });

        }
    }

    @Keep
    fun loginOut(entity: LoginOutEntity) {
        //退出登录更新token
        LegalAidUtils.getToken(currentActivity,object :LegalAidUtils.TokenInterface{
            override fun refreshToken(token: String?) {
                // Sends the freshly fetched token with a null member id and a null mobile.
                LegalAidUtils.refreshToken(flutterPluginJumpToAct, null, null, token);

            }

        });
    }

    @Keep
    fun cancelAccount(entity: CancelAccountEntity) {
        // Handled the same way as logout: a new token with no member id or mobile.
        LegalAidUtils.getToken(currentActivity,object : LegalAidUtils.TokenInterface{
            override fun refreshToken(token: String?) {
                LegalAidUtils.refreshToken(flutterPluginJumpToAct, null, null, token);
            }

        });
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering means the bus no longer calls into this fragment after it is destroyed.
        de.greenrobot.event.EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, using whichever plugin initInfo last created.
        LegalAidUtils.refreshHomeUI(flutterPluginJumpToAct);
    }
}
