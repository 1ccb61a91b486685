package com.calretor.xiaosuo;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.calretor.xiaosuo.application.MyApplication;
import com.calretor.xiaosuo.ble.BluetoothService;
import com.calretor.xiaosuo.ble.ConnectBleTask;
import com.lzy.okgo.OkGo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The phone in the lock tests: Bluetooth on, location allowed and on, as a person sets them. */
public final class BlePhone {

    private BlePhone() {
    }

    /** The app's request queue whose requests are counted, and its requests not yet answered. */
    private static RequestQueue tracked;
    private static final Set<Request<?>> asked = Collections.synchronizedSet(Collections.newSetFromMap(new IdentityHashMap<>()));

    public static void prepare() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // BluetoothService keeps its state in statics, which an earlier test in this JVM left set
        // (its adapter among them): the start's background scan goes on this test's adapter.
        BluetoothService.context = app;
        BluetoothService.mbluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(BluetoothService.mbluetoothAdapter).setEnabled(true);
        ConnectBleTask.setScanBackstage(true);
        BluetoothService.isConnect = false;
        BluetoothService.mac = "";
        BluetoothService.mBluetoothGatt = null;
        BluetoothService.retryCount = 0;
        BluetoothService.isAddDevModle = false;
        BluetoothService.isAddModle = false;
        track();
    }

    /** Counts the requests of this test's app (each test has its own) from when they are queued to when they are answered. */
    private static void track() {
        RequestQueue queue = MyApplication.getInstance().getRequestQueue();
        if (queue == tracked) return;
        asked.clear();
        tracked = queue;
        queue.addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) asked.add(request);
            else if (event == RequestQueue.RequestEvent.REQUEST_NETWORK_DISPATCH_FINISHED
                    || event == RequestQueue.RequestEvent.REQUEST_FINISHED) asked.remove(request);
        });
    }

    /** Whether a question of the app is on its way to the server or back (its answer not yet handed to the main thread). */
    private static boolean waitingOnServer() {
        return !asked.isEmpty() || OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() > 0;
    }

    /**
     * Runs the main looper until {@code done} holds with no question of the app unanswered. The
     * server answers before the phone's next step, as a phone's network answers within its
     * Bluetooth steps: while a question is on its way, the main thread and its clock wait (an
     * animation running moves the clock on every frame). Otherwise the app's own delays of a
     * second or less pass at once; longer ones (time-outs) only when a test idles for them.
     * Server answers arrive from other threads.
     */
    public static void run(BooleanSupplier done) {
        track();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            boolean answering = waitingOnServer();
            if (!answering) {
                looper.idle();
                if (done.getAsBoolean() && !waitingOnServer()) return;
            }
            if (System.currentTimeMillis() > end) fail(answering ? "timed out waiting on the server" : "timed out waiting");
            long wait = looper.getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis();
            if (!answering && looper.getNextScheduledTaskTime().toMillis() > 0 && wait <= 1000) {
                looper.idleFor(Duration.ofMillis(Math.max(wait, 0)));
            } else {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }
}
