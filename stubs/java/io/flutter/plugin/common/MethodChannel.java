/*
 * Stand-in for io.flutter.plugin.common.MethodChannel (the Flutter host): a named channel between the host and the
 * engine's Dart side (the DartExecutor stand-in), which records the host's calls and calls the host's handler.
 */
package io.flutter.plugin.common;

import io.flutter.embedding.engine.dart.DartExecutor;

public class MethodChannel {

    private final DartExecutor messenger;
    private final String name;

    public MethodChannel(DartExecutor messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void invokeMethod(String method, Object arguments) {
        messenger.received.add(new MethodCall(method, arguments));
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        // A null handler throws here, since the map refuses nulls; Flutter's removes the handler.
        messenger.handlers.put(name, handler);
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    public interface Result {
        void success(Object result);

        void notImplemented();
    }
}
