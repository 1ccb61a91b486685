package com.calretor.xiaosuo;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.android.volley.RequestQueue;
import com.calretor.xiaosuo.application.MyApplication;
import com.calretor.xiaosuo.stub.server.FakeServer;
import com.calretor.xiaosuo.stub.server.Tables;
import com.calretor.xiaosuo.util.SharePrefUtil;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import butterknife.internal.DebouncingOnClickListener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Shared by the screen tests: the server stand-in, a logged-in account, and waiting on the app. */
public final class TestApp {

    private TestApp() {
    }

    private static RequestQueue lastQueue;

    public static FakeServer server() {
        return FakeServer.get();
    }

    /** A new account on the server stand-in, logged in on the app as LoginActivity leaves it. */
    public static Tables.Member loggedIn(String account) {
        // a ButterKnife click turns clicks back on from the main looper, which an earlier test in
        // this JVM may have left before that ran
        try {
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // an earlier test's app may still wait on the server: its answers, handed to this test's
        // main looper, would land in the screens' static lists; its queue's threads end with it
        RequestQueue queue = MyApplication.getInstance().getRequestQueue();
        if (lastQueue != null && lastQueue != queue) {
            lastQueue.cancelAll(request -> true);
            lastQueue.stop();
        }
        lastQueue = queue;
        Tables.Member m = server().tables.addMember(account, "secret1");
        SharePrefUtil.putString("phone", account);
        SharePrefUtil.putString("member", m.mid);
        SharePrefUtil.putString("userID", m.mid);
        SharePrefUtil.putString("role", String.valueOf(m.role));
        SharePrefUtil.putString("token", m.token);
        SharePrefUtil.putString("mnickname", m.nickname);
        return m;
    }

    /** Taps {@code view} on {@code from} and opens the screen it starts; idling lets ButterKnife take the next tap. */
    public static <T extends Activity> T tapTo(Activity from, int view, Class<T> screen) {
        from.findViewById(view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Runs the main looper until {@code done} holds (network replies arrive on other threads). */
    public static void waitFor(BooleanSupplier done) {
        waitFor(done, 30000);
    }

    /** As {@link #waitFor(BooleanSupplier)}, for at most {@code millis} ms. */
    public static void waitFor(BooleanSupplier done, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
