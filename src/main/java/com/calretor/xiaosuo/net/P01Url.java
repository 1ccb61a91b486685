/*
 * Holds string constants only, each made by putting a path after the shared base p01, so every
 * endpoint here points at the same server as Url. Url.ip is not a compile-time constant, so
 * loading this class first loads Url, and the server property is read once at that point. Setting
 * the property later moves none of these addresses.
 */
package com.calretor.xiaosuo.net;

/**
 * The server's endpoints for the P01 lock and the Bluetooth gateway, on the same server as Url.
 *
 * Three shapes, as their callers use them: ending in "?token=" (the token and "&mid=" follow),
 * ending in "/" (ids and then "?token=" follow), or bare (the caller adds "?token=").
 */
public class P01Url {

    /**
     * Private base for every field below, so changing this one prefix moves all the P01 and
     * gateway endpoints together.
     */
    private static final String p01 = Url.ip + "/api/p01";

    // ---- devices ----
    public static final String checkDevice = p01 + "/device/check?token=";
    public static final String addDevice = p01 + "/device/add?token=";
    public static final String listDevice = p01 + "/device/list?token=";
    public static final String editDevice = p01 + "/device/edit?token=";
    public static final String editDeviceState = p01 + "/device/editState?token=";
    public static final String delDevice = p01 + "/device/del?token=";
    /**
     * Unlike the other device endpoints, this one has no query string, so its caller must add the
     * whole "?token=" part itself.
     */
    public static final String openLockByRemote = p01 + "/device/openLockByRemote";

    // ---- handing a lock to another member ----
    public static final String transferDevice = p01 + "/transfer/add?token=";
    /**
     * The list, confirm and cancel calls are all token-first, like transferDevice above them.
     */
    public static final String getTransferDeviceList = p01 + "/transfer/list?token=";
    public static final String confirmTransferDevice = p01 + "/transfer/confirm?token=";
    public static final String cancelTransferDevice = p01 + "/transfer/cancel?token=";

    // ---- passwords, fingerprints and cards ----
    public static final String getBind = p01 + "/bind/get/";
    public static final String addBind = p01 + "/bind/add?token=";
    public static final String editBind = p01 + "/bind/edit?token=";
    public static final String delBind = p01 + "/bind/del?token=";
    /**
     * The two remote password calls are bare, while the bind calls above them end in "?token=".
     */
    public static final String setPasswordByRemote = p01 + "/bind/setPasswordByRemote";
    public static final String delPasswordByRemote = p01 + "/bind/delPasswordByRemote";

    // ---- temporary passwords ----
    public static final String getpass = p01 + "/pass/get?token=";
    /**
     * Ends in "/", so the caller appends the id path and only then "?token=", which getpass above
     * already carries.
     */
    public static final String temppassList = p01 + "/pass/list/";

    // ---- shares ----
    public static final String getAuth = p01 + "/auth/list/";
    /**
     * Another slash-ended list, so an id goes in the path before any token.
     */
    public static final String addAuth = p01 + "/auth/add?token=";
    public static final String editAuth = p01 + "/auth/edit?token=";
    public static final String delAuth = p01 + "/auth/del?token=";
    public static final String delAuthForOnceAuth = p01 + "/auth/delOnce";
    /**
     * toSync and synced are slash-ended paths, so each takes the id in the path.
     */
    public static final String getUpdateAuth = p01 + "/auth/toSync/";
    public static final String delUpdateAuth = p01 + "/auth/synced/";

    // ---- records ----
    public static final String addLog = p01 + "/log/add?token=";
    /**
     * Page request: the caller puts the paging values in the path after this slash.
     */
    public static final String getLogWithPagination = p01 + "/log/page/";

    // ---- gateways ----
    public static final String checkGateway = p01 + "/gateway/check";
    /**
     * None of the gateway endpoints carries "?token=", so each caller builds its own query or
     * sends the token another way.
     */
    public static final String addBtGateway = p01 + "/gateway/add";
    public static final String editBtGateway = p01 + "/gateway/edit";
    /**
     * Delete takes the gateway id in the path after the slash, unlike add and edit, which are
     * bare.
     */
    public static final String delBtGateway = p01 + "/gateway/del/";
    public static final String queryBtGateway = p01 + "/gateway/list";
    public static final String scanGatewayDevice = p01 + "/gateway/scan/";
    public static final String queryGatewayDevice = p01 + "/gateway/devices/";
    /**
     * Slash-ended like scan and devices above it, so an id follows in the path.
     */
    public static final String queryBoundGatewayDevice = p01 + "/gateway/bound/";
    public static final String bindGatewayDevice = p01 + "/gateway/bind";
    public static final String unbindGatewayDevice = p01 + "/gateway/unbind";
}
