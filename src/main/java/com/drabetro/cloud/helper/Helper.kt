/*
 * Small top-level helpers for joining strings while skipping null or empty parts, converting dp to
 * pixels, changing view visibility with an animated transition on the parent, loading images with
 * Glide, and debug logging.
 */
package com.drabetro.cloud.helper

import android.content.Context
import android.content.res.Resources
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.transition.TransitionManager
import com.bumptech.glide.Glide

/**
 * Null arguments are skipped, so anyAppend(1, null, "a") gives "1a".
 */
fun anyAppend(vararg sArray: Any?): String {
    val sb = StringBuilder()
    for (any in sArray) {
        any?.apply { sb.append(this.toString()) }
    }
    return sb.toString()
}

/**
 * Uses the system density and returns a Float. The +0.5 makes a later toInt() round: 10 at density
 * 2.75 gives 27.5 + 0.5 = 28.0.
 */
fun Int.dp2px() = (this * Resources.getSystem().displayMetrics.density + 0.5f)


/**
 * Falls back to defaultText only for null or ""; whitespace-only text is returned as is.
 */
fun getNonemptyText(text: String?, defaultText: String = "") =
    if (text.isNullOrEmpty()) defaultText else text
/**
 * Empty parts are dropped, so "a".strAppend("", "b") gives "ab".
 */
fun String.strAppend(vararg strArray: String): String {
    val sb = StringBuilder(this)
    for (str in strArray) {
        if(!TextUtils.isEmpty(str)){
            sb.append(str)
        }
    }
    return sb.toString()
}

fun View.gone() {
    // The view must have a ViewGroup parent; a detached view makes this cast throw. The visibility
    // change that follows is then animated.
    TransitionManager.beginDelayedTransition(this.parent as ViewGroup)
    this.visibility = View.GONE
}

fun View.invisible() {
    TransitionManager.beginDelayedTransition(this.parent as ViewGroup)
    this.visibility = View.INVISIBLE
}

fun View.visible() {
    TransitionManager.beginDelayedTransition(this.parent as ViewGroup)
    this.visibility = View.VISIBLE
}

fun ImageView.loadImg(context: Context,
                      url: String?,
                      error: Int = -1,
                      placeholder: Int = -1) {
    // Glide is bound to the lifecycle of the given context, and the placeholder and error resource
    // ids are passed through unchanged.
    Glide.with(context).load(url).placeholder(placeholder).error(error).into(this)
}

fun logD(msg:String = ""){
    // Every message goes to logcat at debug level under the fixed tag "Helper".
    Log.d("Helper", msg)
}
