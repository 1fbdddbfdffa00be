/*
 * Hosts the legal aid Flutter screen and feeds it its start-up settings. onCreate reads the top
 * style, first route and title from the launching intent, loads any saved token and registers the
 * Flutter bridge. onStart then builds a string map and sends it to Flutter as "init", with the
 * style, title, route, the account's phone and member id, the token and the server settings. When
 * no token is saved, init waits until LegalAidUtils.getToken calls back. A LOGIN event from
 * EventBus fetches a new token and pushes it to Flutter. The back key and location-pick results
 * also pass through the same bridge.
 */
package com.drabetro.cloud.aid

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import com.drabetro.cloud.base.AccountUtils
import com.drabetro.cloud.base.ActivityUtils
import com.drabetro.cloud.entities.LoginAccountEntity
import com.drabetro.cloud.listener.LoginType
import com.drabetro.cloud.utils.ColorFormatUtils
import com.cmstopcloud.librarys.utils.XmlUtils
import com.xjmty.ksdqrmtzx.R
import de.greenrobot.event.EventBus
import io.flutter.embedding.android.FlutterActivity

class LegalAidActivity : FlutterActivity() {


    /**
     * Sent to Flutter as firstRoutePath, and stays "/" when the intent carries no such extra.
     */
    private var firstRoutePath: String? = "/"

    /**
     * onCreate overwrites this with HOME_TOP_STYLE_DEFAULT before any read, so the effective
     * default is "0".
     */
    private var topStyle: String? = LegalAidUtils.HOME_TOP_STYLE_TWO

    /**
     * When null or empty, onStart uses R.string.legal_aid_title instead.
     */
    private var title: String? = null

    /**
     * Bridge to Flutter; its pageCount also decides how the back key is handled.
     */
    val flutterPluginJumpToAct = FlutterPluginJumpToAct(this)

    /**
     * An empty value makes onStart fetch a token before it sends init.
     */
    private var mToken: String? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        topStyle = LegalAidUtils.HOME_TOP_STYLE_DEFAULT
        // Each extra replaces its default only when it is present.
        if (intent?.getStringExtra("topStyle") != null) topStyle =
            intent?.getStringExtra("topStyle").toString()
        if (intent?.getStringExtra("firstRoutePath") != null) firstRoutePath =
            intent?.getStringExtra("firstRoutePath").toString()
        if (intent?.getStringExtra("title") != null) title =
            intent?.getStringExtra("title").toString()

        // EventBus calls afterLogin by its method name
        EventBus.getDefault().register(this, "afterLogin", LoginAccountEntity::class.java)
        // Same key that LegalAidUtils writes after a successful token request.
        mToken = XmlUtils.getInstance(this).getKeyStringValue(LegalAidUtils.LEGAL_TOKEN, "")
        // flutterEngine is only attached once super.onCreate has run, so this must come after it.
        flutterPluginJumpToAct.registerWith(flutterEngine);
    }

    override fun onStart() {
        super.onStart()
        // onStart runs on every return to the foreground, so init is sent again each time with the
        // current account.
        val accountEntity = AccountUtils.getAccountEntity(this)
        val args: HashMap<String, String?> = HashMap<String, String?>()
        args["homePageTopStyle"] = topStyle
        val fixedTitle: String? =
            if (TextUtils.isEmpty(title)) resources.getString(R.string.legal_aid_title) else title
        args["homePageTopTitle"] = fixedTitle
        args["firstRoutePath"] = firstRoutePath
        // Without an account, the phone and member_id keys are left out of the map entirely.
        accountEntity?.let {
            args["phone"] = accountEntity.mobile
            args["member_id"] = accountEntity.memberid
        }
        // With no saved token, init is sent only from the callback. If the request fails or the
        // server returns an empty body, Flutter never receives init.
        if (TextUtils.isEmpty(mToken)) {
            LegalAidUtils.getToken(this, object : LegalAidUtils.TokenInterface {
                override fun refreshToken(token: String?) {
                    mToken = token;
                    initInfo(args)
                }

            })
        } else {
            initInfo(args)
        }
    }

    /**
     * Adds the token and server settings to the caller's map, changing it in place, then sends it.
     */
    private fun initInfo(args: HashMap<String, String?>) {
        args["token"] = mToken
        args["domain"] = LegalAidUtils.getDomain()
        args["siteId"] = "10137"
        // Sent as "true" or "false", because every value in the map is a string.
        args["enableSSL"] = LegalAidUtils.isHttps().toString()
        args["themeColor"] = ColorFormatUtils.colorToString(ActivityUtils.getThemeColor(this))
        flutterPluginJumpToAct.invoke("init", args)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // No Flutter page left to pop, so close the activity
            if (flutterPluginJumpToAct.pageCount == 0) {
                finish()
                return true
            }
            // Example: with pageCount 2, two presses are passed on to Flutter and lower the count
            // to 0; the third press finishes the activity.
            flutterPluginJumpToAct.pageCount = flutterPluginJumpToAct.pageCount - 1;
        }
        return super.onKeyDown(keyCode, event)
    }


    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onCreate.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Reacts only to LOGIN. The account is read before the request starts, and the new token goes
     * out as circleFlutterModuleToken rather than as a fresh init.
     */
    fun afterLogin(entity: LoginAccountEntity) {
        if (entity.loginType === LoginType.LOGIN) {
            val accountEntity = AccountUtils.getAccountEntity(this)
            LegalAidUtils.getToken(this, object : LegalAidUtils.TokenInterface {
                override fun refreshToken(token: String?) {
                    mToken = token
                    LegalAidUtils.refreshToken(flutterPluginJumpToAct, accountEntity?.memberid, accountEntity?.mobile, token)
                }
            })
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result for REQUEST_LOCATION with data is used. A missing or empty "address"
        // extra is sent as an empty string.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == FlutterPluginJumpToAct.REQUEST_LOCATION && data != null) {
                val picked = data.getStringExtra("address")
                val address = if (TextUtils.isEmpty(picked)) "" else data.getStringExtra("address")
                if (address != null) flutterPluginJumpToAct.sendLocation(address)
            }
        }
    }
}
