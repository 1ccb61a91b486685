// Stand-in for the QR code scanner library's API used by this app: written for this app, not
// the library maker's code. It opens no camera.
package cn.bertsir.zbar;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Starts a scan. There is no camera: the scan reads the code that a run or a test puts in front
 * of it with putCode, whether that comes before or during the scan, and answers once, on the main
 * thread. With no code put, there is no answer.
 */
public class QrManager {

    public interface OnScanResultCallback {
        void onScanSuccess(Qr.ScanResult result);
    }

    private static final QrManager INSTANCE = new QrManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnScanResultCallback waiting;
    private String code;

    public static QrManager getInstance() {
        return INSTANCE;
    }

    /** The settings change nothing without a scan screen. */
    public QrManager init(QrConfig config) {
        return this;
    }

    public synchronized void startScan(Activity activity, OnScanResultCallback callback) {
        waiting = callback;
        answer();
    }

    /** Puts a code in front of the scanner; the next (or the running) scan reads it. */
    public synchronized void putCode(String content) {
        code = content;
        answer();
    }

    private void answer() {
        if (waiting == null || code == null) {
            return;
        }
        final OnScanResultCallback callback = waiting;
        final Qr.ScanResult result = new Qr.ScanResult(code);
        waiting = null;
        code = null;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onScanSuccess(result);
            }
        });
    }
}
