/*
 * Checks the pigeon host API pattern end to end without an Activity. A TestGoodsViewHostApi
 * implementation is registered on a bare FlutterEngine's binary messenger, then messages are
 * injected as if from Dart and the replies are decoded with the API's codec. It covers a getter
 * with no arguments, a call carrying a list argument, and a message sent after the engine is
 * destroyed.
 */
package com.sydato.app.lib.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MessageCodec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import unnamed.TestGoodsModel;
import unnamed.TestGoodsViewHostApi;
import unnamed.TestGoodsViewInput;

/** The app's pigeon channel code, over the Flutter stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // none of MyApp's start is needed here
public class StubsSdkAppCodeTest {

    @Test
    public void channelMessagesFromDartReachTheAppsHostApi() {
        FlutterEngine engine = new FlutterEngine(RuntimeEnvironment.getApplication());
        final TestGoodsViewInput input = new TestGoodsViewInput("coat", "g1", 3L, 9.5);
        final List<List<TestGoodsModel>> received = new ArrayList<>();
        TestGoodsViewHostApi.Companion.setUp(engine.getDartExecutor().getBinaryMessenger(), new TestGoodsViewHostApi() {
            @Override public TestGoodsViewInput getTestGoodsViewInput() { return input; }
            @Override public void sendData(List<TestGoodsModel> goodsList) { received.add(goodsList); }
        });
        MessageCodec<Object> codec = TestGoodsViewHostApi.Companion.getCodec();
        // A one-slot array lets the reply lambdas store a value from inside the lambda.
        final Object[] reply = new Object[1];

        // A null message means no arguments. The reply is the success envelope, a one-element list
        // holding the input.
        engine.getDartExecutor().handleMessageFromDart(
                "dev.flutter.pigeon.TestGoodsViewHostApi.getTestGoodsViewInput", null,
                r -> reply[0] = codec.decodeMessage(r));
        assertEquals(Collections.singletonList(input), reply[0]);

        TestGoodsModel model = new TestGoodsModel("shirt", "g2", 1L, 2.5);
        // Arguments travel as a list of parameters, so the single goodsList parameter is wrapped
        // as a list inside a list.
        engine.getDartExecutor().handleMessageFromDart(
                "dev.flutter.pigeon.TestGoodsViewHostApi.sendData",
                codec.encodeMessage(Collections.singletonList(Collections.singletonList(model))),
                r -> reply[0] = codec.decodeMessage(r));
        assertEquals(Collections.singletonList(Collections.singletonList(model)), received);
        assertEquals(Collections.singletonList(null), reply[0]); // success with no result is [null]

        engine.destroy();
        // Before this call reply[0] holds the [null] envelope, and this lambda overwrites it with
        // the raw reply. assertNull passing therefore shows the lambda ran with a null reply
        // rather than not running at all.
        engine.getDartExecutor().handleMessageFromDart(
                "dev.flutter.pigeon.TestGoodsViewHostApi.sendData", null, r -> reply[0] = r);
        assertNull(reply[0]); // a destroyed engine has no handlers
    }
}
