// Stand-in for the OkGo HTTP library's API used by this app: a small replacement written for
// this app, not the library maker's code.
package com.lzy.okgo.callback;

import android.util.Log;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

/**
 * What a request reports to. convertResponse runs on the HTTP thread; every other method is
 * called on the main thread.
 */
public abstract class AbsCallback<T> {

    /** Turns the successful HTTP answer into the body handed to onSuccess. */
    public abstract T convertResponse(okhttp3.Response response) throws Throwable;

    public abstract void onSuccess(Response<T> response);

    /** Called when the call failed, the server answered with an error status or conversion failed. */
    public void onError(Response<T> response) {
        Log.w("OkGo", "request failed", response.getException());
    }

    public void uploadProgress(Progress progress) {
    }

    public void downloadProgress(Progress progress) {
    }
}
