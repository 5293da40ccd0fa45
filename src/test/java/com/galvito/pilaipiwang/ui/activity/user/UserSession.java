package com.galvito.pilaipiwang.ui.activity.user;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.belreren.dialog.ExProgressDialog;
import com.galvito.pilaipiwang.router.PPRouteTable;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.request.bean.PPResponse;
import com.sydato.app.lib.request.core.PPParamSet;
import com.sydato.app.lib.request.core.PPRequest;
import com.sydato.ppbase.utils.ButtonClickUtils;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * Tests' shared steps: a password login (PHP cmd 8000) against the server stand-in, waiting on the main looper, and a
 * user's tap on a drawn screen (run those tests with native graphics).
 */
public final class UserSession {

    private UserSession() {
    }

    /** Logs in as the login page does and stores the user where the page stores it. */
    public static User login(Application app, String phone, String md5Pwd) throws InterruptedException {
        AccountManager.init(app).restore();
        PPParamSet.PhpParam login = new PPParamSet.PhpParam("8000", User.class);
        login.put("phone_number", phone);
        login.put("pwd", md5Pwd);
        AtomicReference<PPResponse> answer = new AtomicReference<>();
        new PPRequest().excute(new PPParamSet(login), answer::set);
        idleUntil(() -> answer.get() != null);
        User user = answer.get().getData("8000");
        AccountManager.getInstance().setUser(user);
        return user;
    }

    /** Installs the app's route table and ARouter, and routes from app (see routeFromThisApp). */
    public static void routes(Application app) throws ReflectiveOperationException {
        PPRouteTable.install();
        ARouter.init(app);
        routeFromThisApp(app);
    }

    /** ARouter keeps the first test's application for context-less navigation(); points it at this one. */
    public static void routeFromThisApp(Context app) throws ReflectiveOperationException {
        Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
        context.setAccessible(true);
        context.set(null, app);
    }

    /** The double-tap guard keeps the last tap's time in a static field while the clock restarts each test: forgets it. */
    public static void forgetLastClick() throws ReflectiveOperationException {
        Field lastClick = ButtonClickUtils.class.getDeclaredField("sLastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0L);
    }

    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the shown view of root's window that carries text (a word on a control, or on the row it sits in). */
    public static void tap(View root, String text) {
        View view = find(root.getRootView(), text);
        if (view == null) throw new AssertionError("nothing shown carries \"" + text + "\"");
        tap(view);
    }

    /** Whether root's window shows text (on a control, or on the row it sits in) with a size. */
    public static boolean shows(View root, String text) {
        View view = find(root.getRootView(), text);
        return view != null && view.getWidth() > 0 && view.getHeight() > 0;
    }

    /**
     * Draws root's window (a dialog's or a popup's) as the screen lays it over its page (a page-marker colour first,
     * then the window): the pixel at the words' corner is the window's own, not the page, and the words stand out from it.
     */
    public static void assertWordsOnOwnBackground(View root, String words) {
        View decor = root.getRootView();
        TextView word = (TextView) find(decor, words);
        assertTrue(words + " is shown", word != null && word.getWidth() > 0 && word.getHeight() > 0);
        Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shot);
        canvas.drawColor(Color.MAGENTA);
        decor.draw(canvas);
        int[] at = new int[2];
        word.getLocationInWindow(at);
        int behind = shot.getPixel(at[0] + 1, at[1] + 1);
        assertTrue(words + " is drawn over the page", behind != Color.MAGENTA && Color.alpha(behind) == 255);
        int ink = word.getCurrentTextColor();
        double contrast = Math.abs(luminance(behind) - luminance(ink));
        assertTrue(words + " does not stand out from its background: " + contrast, contrast > 0.4);
    }

    private static double luminance(int c) {
        return (0.299 * Color.red(c) + 0.587 * Color.green(c) + 0.114 * Color.blue(c)) / 255.0;
    }

    /** A finger's tap at the middle of view, as drawn: it must be shown with a size. */
    public static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0) {
            throw new AssertionError(view + " is not shown with a size: " + view.getWidth() + "x" + view.getHeight());
        }
        int[] at = new int[2];
        view.getLocationInWindow(at);
        tapAt(view.getRootView(), at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f);
    }

    /** A finger's tap at x, y of window (a window's root view). */
    public static void tapAt(View window, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        window.dispatchTouchEvent(down);
        MotionEvent up = MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, x, y, 0);
        window.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        // a list row (AbsListView) runs its click once it has shown pressed, the pressed-state time after the finger lifts
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ViewConfiguration.getPressedStateDuration()));
    }

    public static View find(View view, String text) {
        if (!view.isShown()) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A tap on add (camera and storage granted) opens the image picker; answers it with one new photo, whose path it returns. */
    public static String pickPhoto(Activity activity, View add, String name) throws IOException {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(add);
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        File photo = new File(activity.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo.getPath());
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
        shadowOf(Looper.getMainLooper()).idle();
        return photo.getPath();
    }

    /** A proof upload asked with path ends at the signing limit: loading dialog closed, failure shown, the file's failure logged under tag. */
    public static void assertUploadEndsAtSigning(String tag, String path) throws InterruptedException {
        idleUntil(() -> "图片上传失败".equals(ShadowToast.getTextOfLatestToast()));
        Dialog loading = ShadowDialog.getLatestDialog();
        if (!"图片上传失败".equals(ShadowToast.getTextOfLatestToast()) || !(loading instanceof ExProgressDialog) || loading.isShowing()) {
            throw new AssertionError("no failure shown, or the loading dialog stays: " + ShadowToast.getTextOfLatestToast());
        }
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (path.equals(item.msg) && String.valueOf(item.throwable).contains("请求签名失败")) return;
        }
        throw new AssertionError("no upload of " + path + " ended at signing: " + ShadowLog.getLogsForTag(tag));
    }
}
