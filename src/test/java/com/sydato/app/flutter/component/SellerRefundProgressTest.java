/*
 * Checks that Flutter-backed refund-progress components route pigeon channel messages to their
 * Kotlin host APIs. A SellerRefundProgressView answers with the input it was set up with and
 * forwards the money-detail click to its callback. A SellerRefundProgressDialog dismisses itself
 * on the close message. Each message goes straight to the DartExecutor of the engine the component
 * registered in FlutterEngineCache, and replies are decoded with the host API's codec. The order
 * matters: the looper is idled after setup and after show, so the engines and fragments exist
 * before any message is sent.
 */
package com.sydato.app.flutter.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.galvito.pilaipiwang.R;
import com.sydato.app.lib.common.PPContext;
import com.sydato.app.flutter.component.seller_refund_progress_dialog_view.SellerRefundProgressDialog;
import com.sydato.app.flutter.component.seller_refund_progress_dialog_view.SellerRefundProgressDialogView;
import com.sydato.app.flutter.component.seller_refund_progress_dialog_view.SellerRefundProgressDialogViewInput;
import com.sydato.app.flutter.component.seller_refund_progress_view.SellerRefundProgressModel;
import com.sydato.app.flutter.component.seller_refund_progress_view.SellerRefundProgressView;
import com.sydato.app.flutter.component.seller_refund_progress_view.SellerRefundProgressViewHostApi;
import com.sydato.app.flutter.component.seller_refund_progress_view.SellerRefundProgressViewInput;

import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MessageCodec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/** Refund-progress views embedded through the Flutter stand-in: the Dart side's calls reach the app's host APIs. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SellerRefundProgressTest {

    /**
     * Looks up the engine by the id the component keeps in mEngineId. If no engine is cached under
     * that id, get returns null and the chained call throws.
     */
    private static DartExecutor dartOf(PPUIComponent view) {
        return FlutterEngineCache.getInstance().get(view.getMEngineId()).getDartExecutor();
    }

    @Test
    public void theProgressViewAnswersItsInputAndTheDialogClosesWhenDartAsks() {
        PPContext.install(RuntimeEnvironment.getApplication()); // as the app's start does
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SellerRefundProgressView view = new SellerRefundProgressView(host);
        view.setId(View.generateViewId());
        host.setContentView(view);
        AtomicBoolean moneyDetail = new AtomicBoolean();
        SellerRefundProgressViewInput input = new SellerRefundProgressViewInput(
                new SellerRefundProgressModel("59.00", Collections.emptyList()));
        view.setup(input, host.getSupportFragmentManager());
        view.setMCallback(new SellerRefundProgressView.Callback() {
            @Override public void clickMoneyDetail() { moneyDetail.set(true); }
        });
        // Drains the main looper so the work posted by setup has run before Dart's messages
        // arrive.
        shadowOf(Looper.getMainLooper()).idle();

        MessageCodec<Object> codec = SellerRefundProgressViewHostApi.Companion.getCodec();
        AtomicReference<Object> reply = new AtomicReference<>();
        // A null message stands for a call with no arguments. A successful reply is a one-element
        // list holding the result, hence the comparison with singletonList(input).
        dartOf(view).handleMessageFromDart("dev.flutter.pigeon.SellerRefundProgressViewHostApi.getSellerRefundProgressViewInput",
                null, r -> reply.set(codec.decodeMessage(r)));
        assertEquals(Collections.singletonList(input), reply.get());
        // The click carries an encoded null argument list. Only the callback flag shows success;
        // the reply itself is not checked.
        dartOf(view).handleMessageFromDart("dev.flutter.pigeon.SellerRefundProgressViewHostApi.clickMoneyDetail",
                codec.encodeMessage(null), r -> reply.set(codec.decodeMessage(r)));
        assertTrue(moneyDetail.get());

        // The progress dialog: its close button on the Dart side dismisses it.
        SellerRefundProgressDialog dialog = new SellerRefundProgressDialog(new SellerRefundProgressDialogViewInput(
                new com.sydato.app.flutter.component.seller_refund_progress_dialog_view.SellerRefundProgressModel("59.00", Collections.emptyList())));
        dialog.show(host.getSupportFragmentManager(), "progress");
        shadowOf(Looper.getMainLooper()).idle();
        // getDialog is non-null only after the idle above has let the DialogFragment create its
        // dialog.
        SellerRefundProgressDialogView dialogView = dialog.getDialog().findViewById(R.id.seller_refund_progress_dialog_view);
        assertNotNull(dialogView);
        // Reuses the view host API's codec to encode the null argument, and ignores the reply.
        dartOf(dialogView).handleMessageFromDart("dev.flutter.pigeon.SellerRefundProgressDialogViewHostApi.clickClose",
                codec.encodeMessage(null), r -> { });
        shadowOf(Looper.getMainLooper()).idle();
        // The idle lets the dismiss transaction run. isAdded then turns false because the fragment
        // has been removed from the manager.
        assertFalse(dialog.isAdded());
    }
}
