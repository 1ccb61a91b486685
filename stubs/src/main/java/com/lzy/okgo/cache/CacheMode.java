// Stand-in for the OkGo HTTP library's API used by this app: a small replacement written for
// this app, not the library maker's code.
package com.lzy.okgo.cache;

/** Cache modes; the app only uses NO_CACHE. */
public enum CacheMode {
    NO_CACHE
}
