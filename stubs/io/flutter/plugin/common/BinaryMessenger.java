package io.flutter.plugin.common;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Flutter's BinaryMessenger, with no codec: it holds what each channel registers, so
 * that the Dart side (the example and the tests) can call a method and listen on an event channel.
 */
public class BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> methodHandlers = new HashMap<>();
    private final Map<String, EventChannel.StreamHandler> streamHandlers = new HashMap<>();

    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        methodHandlers.put(channel, handler);
    }

    void setStreamHandler(String channel, EventChannel.StreamHandler handler) {
        streamHandlers.put(channel, handler);
    }

    /**
     * Calls method on channel as Dart would; gives the reply. A call that gets none would never
     * end on the Dart side, so it throws here.
     */
    public Object invokeMethod(String channel, String method, Object arguments) {
        Object[] reply = new Object[1];
        boolean[] replied = new boolean[1];
        methodHandlers.get(channel).onMethodCall(new MethodCall(method, arguments), result -> {
            reply[0] = result;
            replied[0] = true;
        });
        if (!replied[0]) {
            throw new IllegalStateException("no reply to " + method);
        }
        return reply[0];
    }

    public void listen(String channel, Object arguments, EventChannel.EventSink events) {
        streamHandlers.get(channel).onListen(arguments, events);
    }

    public void cancel(String channel, Object arguments) {
        streamHandlers.get(channel).onCancel(arguments);
    }
}
