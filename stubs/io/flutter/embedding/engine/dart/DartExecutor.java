// Stand-in for the Flutter embedding (io.flutter; not served here, and the Dart side is not in the repository).
// The engine's messenger. No Dart runs here, so two members stand for the Dart side:
// handleMessageFromDart() delivers a message on a channel to the handler the app set (as Dart would), and
// setDartSide() sets who receives what the app sends; without one, the app's sends get a null reply, as
// when no Dart code listens on the channel.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class DartExecutor implements BinaryMessenger {
    private final Map<String, BinaryMessageHandler> handlers = new HashMap<>();
    private DartSide dartSide;
    private DartEntrypoint entrypoint;
    private boolean detached;

    /** Receives the messages the app sends to Dart. */
    public interface DartSide {
        void onMessage(String channel, ByteBuffer message, BinaryReply reply);
    }

    public void executeDartEntrypoint(DartEntrypoint entrypoint) {
        if (this.entrypoint != null) return; // the engine runs one entrypoint only
        this.entrypoint = entrypoint;
    }

    public BinaryMessenger getBinaryMessenger() { return this; }

    @Override
    public void send(String channel, ByteBuffer message) { send(channel, message, null); }

    @Override
    public void send(String channel, ByteBuffer message, BinaryReply callback) {
        DartSide side = dartSide;
        if (side == null || detached) {
            if (callback != null) callback.reply(null);
            return;
        }
        side.onMessage(channel, message, callback == null ? r -> { } : callback);
    }

    @Override
    public synchronized void setMessageHandler(String channel, BinaryMessageHandler handler) {
        if (handler == null) handlers.remove(channel); else handlers.put(channel, handler);
    }

    public void setDartSide(DartSide side) { dartSide = side; }

    /** A message from Dart on a channel: goes to the app's handler; with none, the reply is null. */
    public void handleMessageFromDart(String channel, ByteBuffer message, BinaryReply reply) {
        BinaryMessageHandler h;
        synchronized (this) { h = detached ? null : handlers.get(channel); }
        BinaryReply r = reply == null ? x -> { } : reply;
        if (h == null) { r.reply(null); return; }
        if (message != null) message.order(java.nio.ByteOrder.nativeOrder());
        h.onMessage(message, r);
    }

    /** The engine was destroyed: nothing more is delivered. */
    public synchronized void onDetachedFromJNI() { detached = true; handlers.clear(); }

    public static class DartEntrypoint {
        public final String pathToBundle;
        public final String dartEntrypointLibrary;
        public final String dartEntrypointFunctionName;

        public DartEntrypoint(String pathToBundle, String dartEntrypointFunctionName) {
            this(pathToBundle, null, dartEntrypointFunctionName);
        }

        public DartEntrypoint(String pathToBundle, String dartEntrypointLibrary, String dartEntrypointFunctionName) {
            this.pathToBundle = pathToBundle;
            this.dartEntrypointLibrary = dartEntrypointLibrary;
            this.dartEntrypointFunctionName = dartEntrypointFunctionName;
        }

        public static DartEntrypoint createDefault() {
            return new DartEntrypoint(io.flutter.FlutterInjector.instance().flutterLoader().findAppBundlePath(), "main");
        }
    }
}
