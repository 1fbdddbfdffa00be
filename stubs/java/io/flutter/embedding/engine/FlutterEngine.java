/*
 * Stand-in for io.flutter.embedding.engine.FlutterEngine (the Flutter host, not served by any registry). It runs
 * no Dart: its Dart side is the DartExecutor stand-in, which records what the host sends.
 */
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;

public class FlutterEngine {

    private final DartExecutor dartExecutor = new DartExecutor();

    /**
     * The context is ignored: unlike Flutter's, no native engine is loaded.
     */
    public FlutterEngine(Context context) {
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }
}
