package com.calretor.xiaosuo.net;

/**
 * The update service's endpoints: the app's own version check and the locks' firmware check. Both
 * are posted bare, with the tenant headers; they live on the server named by Url.ip.
 */
public class UpdateUrl {

    public static final String apiAppVersionCheck = Url.ip + "/api/update/appVersionCheck";
    public static final String checkOtaUpdate = Url.ip + "/api/update/otaCheck";
}
