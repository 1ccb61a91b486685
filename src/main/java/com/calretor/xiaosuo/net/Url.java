package com.calretor.xiaosuo.net;

/**
 * The server's address and its endpoints for the account, the A-series locks (A1, A3 box, A4
 * padlock, A6 CP lock, offline locks), shares, binds and records.
 *
 * The address comes from the system property "xiaosuo.server" (scheme, host and port, no trailing
 * slash), with this machine as the default. Endpoints ending in "?token=" are followed by the token
 * and then "&mid=" and the member id; the others are called bare or get "?token=" added by their
 * callers.
 */
public class Url {

    public static final String ip = System.getProperty("xiaosuo.server", "http://127.0.0.1:8080");

    // ---- member ----
    public static final String apiMemberLogin = ip + "/api/member/login";
    public static final String apiMemberRegister = ip + "/api/member/register";
    public static final String apiMemberSendSms = ip + "/api/member/sendSms";
    public static final String apiMemberForgetPassword = ip + "/api/member/forgetPassword";
    public static final String apiMemberLogout = ip + "/api/member/logout?token=";
    public static final String apiMemberUpdate = ip + "/api/member/update?token=";
    public static final String apiMemberUploadHead = ip + "/api/member/uploadHead?token=";
    public static final String changePass = ip + "/api/member/changePass?token=";

    // ---- device ----
    public static final String apiDeviceAdd = ip + "/api/device/add?token=";
    public static final String apiDeviceDel = ip + "/api/device/del?token=";
    public static final String apiDeviceUpdate = ip + "/api/device/update?token=";
    public static final String getDevice = ip + "/api/device/get?token=";
    public static final String editDeviceState = ip + "/api/device/editState?token=";
    public static final String resetDevice = ip + "/api/device/reset?token=";
    public static final String getVerifyCode = ip + "/api/device/getVerifyCode?token=";
    public static final String getStrKey = ip + "/api/device/getStrKey?token=";
    public static final String checkDevURL = ip + "/api/device/check";
    public static final String addAuthDevice = ip + "/api/device/addAuth";
    public static final String checkPassword = ip + "/api/device/checkPassword";

    // ---- temporary and offline passwords ----
    public static final String apiDeviceTempKey = ip + "/api/device/tempKey?token=";
    public static final String apiDeviceTempKeys = ip + "/api/device/tempKeys?token=";
    public static final String getOfflinePasswordForCarnum = ip + "/api/device/offlinePasswordForCarnum?token=";

    // ---- shares ----
    public static final String apiDeviceShareAdd = ip + "/api/share/add?token=";
    public static final String apiDeviceShareDel = ip + "/api/share/del?token=";
    public static final String apiDeviceShareList = ip + "/api/share/list?token=";
    public static final String apiDeviceShareUpdate = ip + "/api/share/update?token=";

    // ---- passwords, fingerprints and cards kept on a lock ----
    public static final String addBind = ip + "/api/bind/add?token=";
    public static final String delBind = ip + "/api/bind/del?token=";
    public static final String editBind = ip + "/api/bind/edit?token=";
    public static final String getBind = ip + "/api/bind/get?token=";
    public static final String clearBind = ip + "/api/bind/clear?token=";
    public static final String getExpiredBind = ip + "/api/bind/getExpired?token=";
    public static final String clearExpiredBind = ip + "/api/bind/clearExpired?token=";

    // ---- open records ----
    public static final String addRecord = ip + "/api/record/add?token=";
    public static final String getRecord = ip + "/api/record/get?token=";

    // ---- the app's own log file ----
    public static final String uploadlog = ip + "/api/log/upload";
}
