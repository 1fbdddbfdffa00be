/*
 * Stand-in for io.flutter.embedding.engine.dart.DartExecutor (the Flutter host): the Dart side of an engine, which
 * here runs no module. It records the method calls the host sends, and callHost makes the calls the module would
 * make to the host's channels.
 */
package io.flutter.embedding.engine.dart;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class DartExecutor {

    /** The calls the host sent, in order. */
    public final List<MethodCall> received = new CopyOnWriteArrayList<>();
    /** The host's handlers, by channel name. */
    public final Map<String, MethodChannel.MethodCallHandler> handlers = new ConcurrentHashMap<>();

    /** The module calls the host on a channel; the answer is not kept. */
    public void callHost(String channel, String method, Object arguments) {
        // A channel with no handler throws NullPointerException here; Flutter answers with an
        // empty reply.
        handlers.get(channel).onMethodCall(new MethodCall(method, arguments), new MethodChannel.Result() {
            @Override
            public void success(Object result) {
            }

            @Override
            public void notImplemented() {
            }
        });
    }
}
