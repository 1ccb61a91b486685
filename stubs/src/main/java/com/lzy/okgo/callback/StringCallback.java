// Stand-in for the OkGo HTTP library's API used by this app: a small replacement written for
// this app, not the library maker's code.
package com.lzy.okgo.callback;

/** Hands the answer's body on as a String. */
public abstract class StringCallback extends AbsCallback<String> {

    @Override
    public String convertResponse(okhttp3.Response response) throws Throwable {
        return response.body().string();
    }
}
