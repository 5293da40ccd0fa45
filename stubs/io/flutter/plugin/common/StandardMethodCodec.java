// Stand-in for the Flutter embedding (io.flutter; not served here, and the Dart side is not in the repository).
// Method calls and their reply envelopes in the standard message format: a call is method then
// arguments; a reply is 0 then the result, or 1 then code, message, details.
package io.flutter.plugin.common;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class StandardMethodCodec {
    public static final StandardMethodCodec INSTANCE = new StandardMethodCodec();
    private final Codec codec = new Codec();

    /** Gives access to the value readers and writers of the message codec. */
    private static final class Codec extends StandardMessageCodec {
        void write(ByteArrayOutputStream s, Object v) { writeValue(s, v); }
        Object read(ByteBuffer b) { return readValue(b); }
    }

    public ByteBuffer encodeMethodCall(MethodCall call) {
        ByteArrayOutputStream s = new ByteArrayOutputStream();
        codec.write(s, call.method);
        codec.write(s, call.arguments);
        return wrap(s);
    }

    public MethodCall decodeMethodCall(ByteBuffer message) {
        message.order(ByteOrder.LITTLE_ENDIAN);
        Object method = codec.read(message);
        Object arguments = codec.read(message);
        if (!(method instanceof String) || message.hasRemaining()) throw new IllegalArgumentException("Method call corrupted");
        return new MethodCall((String) method, arguments);
    }

    public ByteBuffer encodeSuccessEnvelope(Object result) {
        ByteArrayOutputStream s = new ByteArrayOutputStream();
        s.write(0);
        codec.write(s, result);
        return wrap(s);
    }

    public ByteBuffer encodeErrorEnvelope(String code, String message, Object details) {
        ByteArrayOutputStream s = new ByteArrayOutputStream();
        s.write(1);
        codec.write(s, code);
        codec.write(s, message);
        codec.write(s, details);
        return wrap(s);
    }

    /** Hands a reply envelope to the result: success, error, or (no reply) not implemented. */
    public void decodeEnvelope(ByteBuffer envelope, MethodChannel.Result result) {
        if (envelope == null || !envelope.hasRemaining()) { result.notImplemented(); return; }
        envelope.order(ByteOrder.LITTLE_ENDIAN);
        byte flag = envelope.get();
        if (flag == 0) {
            result.success(codec.read(envelope));
        } else {
            Object code = codec.read(envelope), message = codec.read(envelope), details = codec.read(envelope);
            result.error((String) code, (String) message, details);
        }
    }

    private static ByteBuffer wrap(ByteArrayOutputStream s) {
        return ByteBuffer.wrap(s.toByteArray()).order(ByteOrder.LITTLE_ENDIAN);
    }
}
