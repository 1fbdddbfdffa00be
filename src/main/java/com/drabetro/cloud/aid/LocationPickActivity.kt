package com.drabetro.cloud.aid

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import com.xjmty.ksdqrmtzx.R

/**
 * Picks a location for the Flutter module: the address entered goes back to the caller as the extra "address".
 */
class LocationPickActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_location_pick)
        val address = findViewById<EditText>(R.id.location_address)!!
        findViewById<View>(R.id.location_done)!!.setOnClickListener {
            // The text is read at tap time. Leaving with back sets no result, which the caller
            // sees as RESULT_CANCELED.
            setResult(RESULT_OK, Intent().putExtra("address", address.text.toString()))
            finish()
        }
    }
}
