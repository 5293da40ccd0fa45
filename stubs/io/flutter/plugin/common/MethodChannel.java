// Stand-in for the Flutter embedding (io.flutter; not served here, and the Dart side is not in the repository).
package io.flutter.plugin.common;

public class MethodChannel {
    private final BinaryMessenger messenger;
    private final String name;
    private final StandardMethodCodec codec = StandardMethodCodec.INSTANCE;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void invokeMethod(String method, Object arguments) { invokeMethod(method, arguments, null); }

    public void invokeMethod(String method, Object arguments, final Result callback) {
        messenger.send(name, codec.encodeMethodCall(new MethodCall(method, arguments)),
                callback == null ? null : reply -> codec.decodeEnvelope(reply, callback));
    }

    public void setMethodCallHandler(final MethodCallHandler handler) {
        if (handler == null) { messenger.setMessageHandler(name, null); return; }
        messenger.setMessageHandler(name, (message, reply) -> {
            // Unlike Flutter, decoding happens outside the try, so a call that fails to decode
            // throws instead of getting an error reply.
            MethodCall call = codec.decodeMethodCall(message);
            try {
                handler.onMethodCall(call, new Result() {
                    private boolean done;
                    @Override public void success(Object result) { if (once()) reply.reply(codec.encodeSuccessEnvelope(result)); }
                    @Override public void error(String code, String msg, Object details) { if (once()) reply.reply(codec.encodeErrorEnvelope(code, msg, details)); }
                    @Override public void notImplemented() { if (once()) reply.reply(null); }
                    private boolean once() {
                        if (done) throw new IllegalStateException("Reply already submitted");
                        done = true;
                        return true;
                    }
                });
            } catch (RuntimeException e) {
                // Flutter also sends the exception's stack trace with this error; here the details
                // are null.
                reply.reply(codec.encodeErrorEnvelope("error", e.getMessage(), null));
            }
        });
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    public interface Result {
        void success(Object result);
        void error(String errorCode, String errorMessage, Object errorDetails);
        void notImplemented();
    }
}
