package com.drabetro.cloud.aid

import android.content.Context
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.FlutterEngineCache

/**
 * The Flutter engines kept warm for the module's tabs: the engine id of a menu (by menu id), "drabetro_one" for
 * the menus without one of their own.
 */
object FlutterEngineCaches {

    const val DEFAULT_ENGINE = "drabetro_one"

    /**
     * Maps menu id to engine id. A menu with no entry uses DEFAULT_ENGINE.
     */
    val engineHashMap = HashMap<Int, String>()

    /** Called by the Application: starts the default engine before a tab attaches to it. */
    @JvmStatic
    fun init(context: Context) {
        // Must run on the main thread, since a FlutterEngine is built there. A second call
        // replaces the engine cached under this id.
        FlutterEngineCache.getInstance().put(DEFAULT_ENGINE, FlutterEngine(context))
    }
}
