package com.galvito.pilaipiwang.ui.activity.user;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.sydato.app.lib.request.bean.PPResponse;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/** A finger paging a list in its refresh layout, and a signed read's answer handed to the screen's own callback. */
public final class ListPages {

    private ListPages() {
    }

    /** A finger drags view by 60% of its height, up (toward the list's end) or down (a pull), then lifts; a read it starts is awaited. */
    public static void drag(View view, boolean up) throws InterruptedException {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, from = at[1] + view.getHeight() * (up ? 0.8f : 0.2f);
        float by = view.getHeight() * (up ? -0.6f : 0.6f);
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= 11; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i <= 10 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
            MotionEvent e = MotionEvent.obtain(t, t + i * 16L, action, x, from + by * Math.min(i, 10) / 10, 0);
            view.getRootView().dispatchTouchEvent(e);
            e.recycle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        for (int i = 0; i < 10; i++) { // a read's answer comes off the main thread
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Whether view, drawn once its picture has had time to load, shows colour at its middle, at 48dp or more a side. */
    public static boolean painted(View view, int colour) throws InterruptedException {
        float least = 48 * view.getResources().getDisplayMetrics().density;
        if (!view.isShown() || view.getWidth() < least || view.getHeight() < least) return false;
        Bitmap drawn = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        BooleanSupplier shows = () -> {
            view.draw(new Canvas(drawn));
            return drawn.getPixel(drawn.getWidth() / 2, drawn.getHeight() / 2) == colour;
        };
        UserSession.idleUntil(shows);
        return shows.getAsBoolean();
    }

    /** An answer carrying data under tag, as the request core fills it. */
    public static PPResponse answer(String tag, Object data) throws Exception {
        PPResponse answer = new PPResponse();
        for (Method put : PPResponse.class.getDeclaredMethods()) { // internal: its name carries the module's
            if (put.getName().startsWith("putData")) {
                put.setAccessible(true);
                put.invoke(answer, tag, data);
            }
        }
        return answer;
    }

    /** Calls owner's callback (the lambda a read answers) with args as it takes them (a Java lambda's screen first); then the rows are laid out. */
    public static void hand(Class<?> owner, String callback, Object... args) throws Exception {
        for (Method method : owner.getDeclaredMethods()) {
            if (method.getName().equals(callback)) {
                method.setAccessible(true);
                if (Modifier.isStatic(method.getModifiers())) method.invoke(null, args);
                else method.invoke(args[0], Arrays.copyOfRange(args, 1, args.length));
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }
}
