package com.calretor.xiaosuo.stub.server;

import static com.calretor.xiaosuo.stub.server.FakeServer.now;
import static com.calretor.xiaosuo.stub.server.FakeServer.tokenError;

import java.nio.charset.StandardCharsets;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The server stand-in's device endpoints: the member's lock list, renaming and deleting a lock,
 * sharing a lock with another account (list, add, freeze/edit, delete), the app's log upload, and
 * the app's version check with the download of the newer APK.
 *
 * Table "devices" holds one row per (member, lock), as listDevice returns it (NetDeviceBean's
 * field names, "mid" being the member who sees it). A share is a row of "shares" (Authorize's
 * field names; "disdel" 0 marks it deleted, "dauthflag" 1 frozen) and gives the receiver a row of
 * "devices" of their own. Its times are date-times: text to the hour, minute or second is kept and
 * handed back as yyyy-MM-dd HH:mm:ss. "logs" keeps the uploaded log files; "releases" holds the app's
 * releases (AppUpdate's field names, with the APK bytes under "apk").
 */
public class DeviceApi implements FakeServer.Area {

    private static final String APK_PATH = "/api/update/apk/";

    /** While set, the lock list never answers, as when the server can't be reached (the app times out). */
    public static volatile boolean unreachable;

    private FakeServer server;
    private Tables tables;

    @Override
    public void register(FakeServer server) {
        this.server = server;
        this.tables = server.tables;
        server.on("/api/p01/device/list", req -> {
            while (unreachable) Thread.sleep(50);
            Tables.Member m = caller(req);
            return m == null ? tokenError() : FakeServer.ok(tables.where("devices", "mid", m.mid));
        });
        server.on("/api/p01/device/edit", this::rename);
        server.on("/api/device/update", this::rename);
        server.on("/api/p01/device/del", req -> delete(req, "mdrole", 0));
        server.on("/api/device/del", req -> delete(req, "misdefault", 1));
        server.on("/api/share/list", this::shareList);
        server.on("/api/share/add", this::shareAdd);
        server.on("/api/share/update", this::shareUpdate);
        server.on("/api/share/del", this::shareDel);
        server.on("/api/log/upload", req -> {
            Tables.Member m = caller(req);
            byte[] file = req.files.get("file");
            if (m == null) return tokenError();
            if (file == null || file.length == 0) return FakeServer.fail("112", "The file is empty");
            tables.insert("logs", "mid", m.mid, "content", new String(file, StandardCharsets.UTF_8));
            return FakeServer.ok(null);
        });
        server.on("/api/update/appVersionCheck", this::versionCheck);
        server.on(APK_PATH, req -> {
            Map<String, Object> release = tables.find("releases", "id", req.tail.get(0));
            return release == null ? null : release.get("apk");
        });
    }

    /**
     * A lock of {@code owner}'s, as adding it leaves it: a "devices" row with a fresh did and MAC,
     * the owner's roles (misdefault 1, mdrole 0) and no share flag. {@code dtype} is "01" for P01
     * (bound to no gateway, gwdevstate 3), else the type number (11, 13, 14, 16, 21).
     */
    public static Map<String, Object> addLock(Tables tables, Tables.Member owner, Object dtype, String name) {
        String n = tables.nextId();
        Map<String, Object> row = tables.insert("devices", "mid", owner.mid, "did", "D" + n, "dname", name, "dtype", dtype,
                "dmac", String.format("C0:00:00:00:00:%02X", Integer.parseInt(n) % 256), "mcode", "M" + n,
                "dbtauthkey", "00112233445566778899AABBCCDDEEFF", "mdnum", "01",
                "misdefault", 1, "mdrole", 0, "dnormalopen", 0, "dregtime", now());
        if ("01".equals(dtype)) row.put("gwdevstate", "3");
        return row;
    }

    /** The member whose token and mid are in the query (bodies here may carry another "mid"). */
    private Tables.Member caller(FakeServer.Req req) {
        String token = req.query.get("token");
        Tables.Member m = token == null ? null : tables.byToken(token);
        return m != null && m.mid.equals(req.query.get("mid")) ? m : null;
    }

    /** {did, dname}: the name the caller sees the lock under. */
    private Object rename(FakeServer.Req req) {
        Tables.Member m = caller(req);
        if (m == null) return tokenError();
        Map<String, Object> row = tables.row(m.mid, req.get("did"));
        if (row == null) return FakeServer.noDevice();
        row.put("dname", req.get("dname"));
        return FakeServer.ok(null);
    }

    /**
     * {did}: the lock's owner (whose {@code role} field holds {@code ownerValue}) removes it for
     * every member, shares included; anyone else only drops it from their own list.
     */
    private Object delete(FakeServer.Req req, String role, int ownerValue) {
        Tables.Member m = caller(req);
        if (m == null) return tokenError();
        String did = req.get("did");
        Map<String, Object> row = tables.row(m.mid, did);
        if (row == null) return FakeServer.noDevice();
        if (String.valueOf(ownerValue).equals(String.valueOf(row.get(role)))) {
            tables.rows("devices").removeAll(tables.where("devices", "did", did));
            tables.rows("shares").removeAll(tables.where("shares", "did", did));
        } else {
            tables.rows("devices").remove(row);
        }
        return FakeServer.ok(null);
    }

    /** {did}: every share of the lock, deleted ones included. */
    private Object shareList(FakeServer.Req req) {
        Tables.Member m = caller(req);
        if (m == null) return tokenError();
        if (tables.row(m.mid, req.get("did")) == null) return FakeServer.noDevice();
        return FakeServer.ok(tables.where("shares", "did", req.get("did")));
    }

    /** {did, mphone, dsharetype, dshareflag[, dstarttime, dendtime]}: shares the lock to an account. */
    private Object shareAdd(FakeServer.Req req) {
        Tables.Member m = caller(req);
        if (m == null) return tokenError();
        String did = req.get("did");
        Map<String, Object> own = tables.row(m.mid, did);
        if (own == null) return FakeServer.noDevice();
        Tables.Member to = tables.byAccount(req.get("mphone"));
        if (to == null) return FakeServer.fail("107", "The account does not exist");
        if (tables.row(to.mid, did) != null) return FakeServer.fail("0104", "The data already exists");
        int type = Integer.parseInt(req.get("dsharetype"));
        int flag = Integer.parseInt(req.get("dshareflag"));
        String start = dateTime(req.get("dstarttime")), end = dateTime(req.get("dendtime"));
        tables.insert("shares", "did", did, "mid", to.mid, "mphone", to.account, "mnickname", to.nickname,
                "dsharemid", m.mid, "dsharetype", type, "dshareflag", flag, "dsharetime", now(),
                "dstarttime", start, "dendtime", end,
                "disdel", 1, "dauthflag", 0, "misdefault", 0);
        Map<String, Object> theirs = new LinkedHashMap<>(own);
        theirs.put("id", Integer.parseInt(tables.nextId()));
        theirs.put("mid", to.mid);
        theirs.put("misdefault", 0);
        theirs.put("dshareflag", flag);
        theirs.put("dsharetype", String.valueOf(type));
        theirs.put("dsharemid", m.mid);
        theirs.put("dstarttime", start);
        theirs.put("dendtime", end);
        tables.rows("devices").add(theirs);
        return FakeServer.ok(null);
    }

    /** The live share of lock {did} to member {mid}, or null. */
    private Map<String, Object> share(FakeServer.Req req) {
        for (Map<String, Object> s : tables.where("shares", "did", req.get("did"))) {
            if (String.valueOf(s.get("mid")).equals(req.get("mid")) && "1".equals(String.valueOf(s.get("disdel")))) return s;
        }
        return null;
    }

    /** {did, mid, dsharetype, dshareflag, dauthflag[, dstarttime, dendtime]}: edits or (un)freezes a share. */
    private Object shareUpdate(FakeServer.Req req) {
        Tables.Member m = caller(req);
        if (m == null) return tokenError();
        Map<String, Object> s = share(req);
        if (s == null) return FakeServer.noDevice();
        Map<String, Object> theirs = tables.row(req.get("mid"), req.get("did"));
        for (String f : new String[]{"dsharetype", "dshareflag", "dauthflag"}) {
            s.put(f, Integer.parseInt(req.get(f)));
            if (theirs != null) theirs.put(f, s.get(f));
        }
        if ("1".equals(req.get("dsharetype"))) {
            s.put("dstarttime", dateTime(req.get("dstarttime")));
            s.put("dendtime", dateTime(req.get("dendtime")));
        }
        return FakeServer.ok(null);
    }

    /** A share time as the server keeps it, yyyy-MM-dd HH:mm:ss, from text to the hour, minute or second; null for none. */
    private static String dateTime(String text) {
        for (String form : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd HH"}) {
            ParsePosition at = new ParsePosition(0);
            Date d = text == null ? null : new SimpleDateFormat(form, Locale.US).parse(text, at);
            if (d != null && at.getIndex() == text.length()) return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(d);
        }
        return null;
    }

    /** {did, mid}: ends a share; it stays listed as deleted and the receiver loses the lock. */
    private Object shareDel(FakeServer.Req req) {
        Tables.Member m = caller(req);
        if (m == null) return tokenError();
        Map<String, Object> s = share(req);
        if (s == null) return FakeServer.noDevice();
        s.put("disdel", 0);
        tables.rows("devices").remove(tables.row(req.get("mid"), req.get("did")));
        return FakeServer.ok(null);
    }

    /** {aversion, aname, atype}: the newest release above the app's version, in AppUpdate's form. */
    private Object versionCheck(FakeServer.Req req) {
        Map<String, Object> newest = null;
        for (Map<String, Object> r : tables.rows("releases")) {
            String v = String.valueOf(r.get("aversion"));
            if (compare(v, req.get("aversion")) > 0 && (newest == null || compare(v, String.valueOf(newest.get("aversion"))) > 0)) {
                newest = r;
            }
        }
        Map<String, Object> data = null;
        if (newest != null) {
            data = new LinkedHashMap<>(newest);
            data.remove("apk");
            data.put("aurl", server.url(APK_PATH + newest.get("id")));
        }
        return FakeServer.updateAnswer(data);
    }

    /** Compares dotted version numbers part by part ("1.10" is above "1.9"). */
    private static int compare(String a, String b) {
        List<Integer> x = parts(a), y = parts(b);
        for (int i = 0; i < Math.max(x.size(), y.size()); i++) {
            int d = (i < x.size() ? x.get(i) : 0) - (i < y.size() ? y.get(i) : 0);
            if (d != 0) return d;
        }
        return 0;
    }

    private static List<Integer> parts(String v) {
        List<Integer> out = new ArrayList<>();
        for (String p : String.valueOf(v).split("\\.")) out.add(p.matches("\\d+") ? Integer.parseInt(p) : 0);
        return out;
    }
}
