package com.galvito.pilaipiwang;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galvito.pilaipiwang.stubserver.StubServer;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.request.bean.PPResponse;
import com.sydato.app.lib.request.core.PPParamSet;
import com.sydato.app.lib.request.core.PPRequest;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The README's start command (not a test of the suite: surefire runs it only when named).
 * <pre>
 *   mvn -B -o test -Dtest=StartMain                      # launcher -> privacy page -> splash -> main screen
 *   mvn -B -o test -Dtest=StartMain -Dscreen=/goods/detail -Dextras=goodsId=1
 *   mvn -B -o test -Dtest=StartMain -Dscreen=com.galvito.pilaipiwang.ui.MainActivity
 *   mvn -B -o test -Dtest=StartMain -Dlogin=13800000003,b83609f284accc69e58e665fa9342fad,1   # a seller, in seller state
 * </pre>
 * The server stand-in answers the app's requests; what each screen shows is printed, and the last
 * screen is written to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartMain {

    private static final int MAX_SCREENS = 6;

    /** Before the app is made, so that MyApp's start-up request reaches the stand-in too. */
    @BeforeClass
    public static void startStandIn() throws Exception {
        System.out.println("server stand-in: " + StubServer.start());
    }

    @AfterClass
    public static void stopStandIn() {
        StubServer.stop();
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        String screen = System.getProperty("screen", "");
        String login = System.getProperty("login", "");
        if (!login.isEmpty()) {
            agreePrivacyIfAsked(app);
            logIn(login.split(","));
        }
        Activity activity;
        if (screen.isEmpty()) {
            activity = fromLauncher(app);
        } else {
            agreePrivacyIfAsked(app);
            activity = open(app, screen, extras(System.getProperty("extras", "")));
        }
        activity = follow(activity);
        print(activity);
        screenshot(activity, new File("target/start-screen.png"));
    }

    /** phone, md5 of the password, user state (0 buyer, 1 seller): the app's password login (PHP 8000) against the stand-in. */
    private static void logIn(String[] login) throws Exception {
        PPParamSet.PhpParam param = new PPParamSet.PhpParam("8000", User.class);
        param.put("phone_number", login[0]);
        param.put("pwd", login[1]);
        AtomicReference<PPResponse> answer = new AtomicReference<>();
        new PPRequest().excute(new PPParamSet(param), answer::set);
        for (int i = 0; i < 100 && answer.get() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        User user = answer.get() == null ? null : answer.get().getData("8000");
        System.out.println("login " + login[0] + ": " + (user == null ? "refused" : user.getUserId()));
        if (user != null) {
            AccountManager.getInstance().setUser(user);
            AccountManager.getInstance().setCurrentUserState(login.length > 2 ? Integer.parseInt(login[2]) : 0);
        }
    }

    /** First start: the privacy page the manifest names, agreed; then the launcher activity. */
    private Activity fromLauncher(Application app) throws Exception {
        Activity privacy = agreePrivacyIfAsked(app);
        Intent next = privacy == null ? null : shadowOf(privacy).getNextStartedActivity();
        if (next != null) {
            return build(next);
        }
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launch, 0);
        String launcher = found.isEmpty() ? "com.galvito.pilaipiwang.SplashActivity" : found.get(0).activityInfo.name;
        return build(new Intent(launch).setClassName(app, launcher));
    }

    /** Shows the privacy page when consent is not stored yet, and presses "agree" on it. */
    private Activity agreePrivacyIfAsked(Application app) throws Exception {
        if (app.getSharedPreferences("pp_privacy_policy", 0).getBoolean("key_privacy_agress_flag", false)) {
            return null;
        }
        ApplicationInfo info = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
        String page = info.metaData == null ? null : info.metaData.getString("com.sydato.privacypolicy.page");
        if (page == null) {
            return null;
        }
        Activity privacy = build(new Intent().setClassName(app, page.startsWith(".") ? app.getPackageName() + page : page));
        print(privacy);
        View agree = privacy.findViewById(R.id.tv_privacy_agree);
        if (agree != null) {
            agree.performClick();
            ShadowLooper.idleMainLooper();
        }
        return privacy;
    }

    /** A route path (through ARouter, as the app navigates) or an activity class name. */
    private Activity open(Application app, String screen, Bundle extras) throws Exception {
        if (screen.startsWith("/")) {
            ARouter.getInstance().build(screen).with(extras).navigation(app);
            // ARouter runs the route's interceptors on its own thread, then starts the screen on the main one.
            Intent started = null;
            for (int i = 0; i < 50 && started == null; i++) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper();
                started = shadowOf(app).getNextStartedActivity();
            }
            if (started == null) {
                throw new IllegalStateException("no screen opened for " + screen);
            }
            return build(started);
        }
        return build(new Intent().setClassName(app, screen).putExtras(extras));
    }

    /** Lets each screen run (count-downs, requests) and follows the screens it opens. */
    private Activity follow(Activity activity) throws Exception {
        for (int i = 0; i < MAX_SCREENS; i++) {
            for (int s = 0; s < 10; s++) {
                ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
                Thread.sleep(50);
            }
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null || next.getComponent() == null) {
                return activity;
            }
            print(activity);
            activity = build(next);
        }
        return activity;
    }

    private Activity build(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("== open " + cls.getName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static Bundle extras(String spec) {
        Bundle bundle = new Bundle();
        for (String pair : spec.split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                bundle.putString(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return bundle;
    }

    private static void print(Activity activity) {
        System.out.println("== screen " + activity.getClass().getName());
        printTexts(activity.getWindow().getDecorView(), "  ");
    }

    /** The words a user sees: shown views with a size on screen, as in the screenshot. */
    private static void printTexts(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE || view.getWidth() == 0 || view.getHeight() == 0) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i), indent);
            }
        }
    }

    private static void screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        int width = root.getWidth() > 0 ? root.getWidth() : 1080;
        int height = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getAbsolutePath());
    }
}
