/*
 * Stand-in for io.flutter.embedding.engine.FlutterEngineCache (the Flutter host): the process's engines by id.
 */
package io.flutter.embedding.engine;

import java.util.HashMap;
import java.util.Map;

public class FlutterEngineCache {

    private static final FlutterEngineCache instance = new FlutterEngineCache();

    private final Map<String, FlutterEngine> engines = new HashMap<>();

    public static FlutterEngineCache getInstance() {
        return instance;
    }

    public void put(String engineId, FlutterEngine engine) {
        engines.put(engineId, engine);
    }

    public FlutterEngine get(String engineId) {
        return engines.get(engineId);
    }
}
