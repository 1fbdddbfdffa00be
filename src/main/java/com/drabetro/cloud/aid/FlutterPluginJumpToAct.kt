package com.drabetro.cloud.aid

import android.app.Activity
import android.content.Intent
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * The method channel between a host screen and the Flutter module. The host's calls reach the module through
 * invoke. The module tells the host when it opens or closes a page (pageCount, read by the back key) and asks it to
 * pick a location: the address comes back to the host as request 107 and goes to the module through sendLocation.
 */
class FlutterPluginJumpToAct @JvmOverloads constructor(val activity: Activity, val type: Int = 1) :
    MethodChannel.MethodCallHandler {

    /** The module's pages open above its home page. */
    var pageCount = 0

    private var channel: MethodChannel? = null

    fun registerWith(engine: FlutterEngine?) {
        // A null engine leaves the channel as it was. Before any registration, invoke does
        // nothing.
        channel = MethodChannel((engine ?: return).dartExecutor, CHANNEL)
        channel?.setMethodCallHandler(this)
    }

    fun invoke(method: String, args: Map<String, String?>) {
        channel?.invokeMethod(method, args)
    }

    fun sendLocation(address: String) {
        invoke("sendLocation", hashMapOf("address" to address))
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // pageCount changes by one for each openPage and closePage, so it is right only if the
        // module pairs them.
        when (call.method) {
            "openPage" -> pageCount++
            "closePage" -> pageCount--
            "pickLocation" -> activity.startActivityForResult(Intent(activity, LocationPickActivity::class.java), REQUEST_LOCATION)
            else -> return result.notImplemented()
        }
        result.success(null)
    }

    companion object {
        const val CHANNEL = "com.drabetro.cloud/jump_to_act"
        const val REQUEST_LOCATION = 107
    }
}
