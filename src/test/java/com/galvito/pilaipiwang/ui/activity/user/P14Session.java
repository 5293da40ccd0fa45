package com.galvito.pilaipiwang.ui.activity.user;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.request.bean.PPResponse;
import com.sydato.app.lib.request.core.PPParamSet;
import com.sydato.app.lib.request.core.PPRequest;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** P14 tests' shared steps: a password login (PHP cmd 8000) against the server stand-in, and waiting on the main looper. */
public final class P14Session {

    private P14Session() {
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

    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
