package com.calretor.xiaosuo.stub.server;

import static com.calretor.xiaosuo.stub.server.FakeServer.noDevice;
import static com.calretor.xiaosuo.stub.server.FakeServer.tokenError;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The server stand-in's endpoints for adding and opening the P01 lock and the A3 box (the A4
 * padlock and the A6 CP lock are checked and added through the same two): checking whether a
 * lock is bound, adding it, the open records, the P01 lock's state (battery, versions), the P01
 * authorisations still to be written to a lock, the one-time share used up, and the codes and
 * fingerprints still to be deleted from a lock.
 *
 * An added lock is a row of "devices" for its owner (NetDeviceBean's field names, "misdefault" 1
 * and "mdrole" 0; P01 locks with "dtype" "01" and the owner's slot "mdnum" "00", locks added
 * through addAuth with the number for the type sent: A3 13, A4 14, A6 16). The owner's row also
 * keeps what else the adding sent about the lock (dbtoffkey, dadminpass, dpower, dhardver...). A
 * lock bound to another member is refused (122); its owner adding it again gets its key back, and
 * adding replaces what the lock had (it was reset). A P01 lock comes with "gwdevstate" "3": it is
 * bound to no gateway until GatewayApi binds it.
 *
 * "records" holds the open records. "authSync" holds the authorisations still to be written to a
 * P01 lock (P01TobeAuthUpBean's field names, with "did"). A row of "binds" (with "did",
 * "bindType" 3 for a fingerprint, 4 for a code, else a card, and "value" the slot on the lock) is
 * due for deletion from the lock when deleted ("disdel" 0) or past its "dend" (yyyy-MM-dd HH:mm);
 * getExpired hands out those rows and clearExpired drops the ones it handed out, since the app
 * then cleared them from the lock.
 */
public class LockAddApi implements FakeServer.Area {

    /** The type the app sends when adding (box, padlock, CP lock) to the number its screens read. */
    private static final Map<String, Integer> TYPES = new LinkedHashMap<>();

    static {
        TYPES.put("A3", 13);
        TYPES.put("A4", 14);
        TYPES.put("A6", 16);
    }

    private Tables tables;

    @Override
    public void register(FakeServer server) {
        tables = server.tables;
        server.on("/api/device/check", this::check);
        server.on("/api/p01/device/check", this::check);
        server.on("/api/device/addAuth", req -> add(req, TYPES.get(req.get("dtype"))));
        server.on("/api/p01/device/add", req -> add(req, "01"));
        server.on("/api/p01/device/editState", req -> {
            Tables.Member m = req.member();
            if (m == null) return tokenError();
            if (tables.own(m, req.get("did")) == null) return noDevice();
            for (Map<String, Object> row : tables.where("devices", "did", req.get("did"))) {
                for (String f : new String[]{"dpower", "dhardver", "dsoftver"}) {
                    if (req.get(f) != null) row.put(f, req.get(f));
                }
            }
            return FakeServer.ok(null);
        });
        server.on("/api/record/add", req -> {
            Tables.Member m = req.member();
            if (m == null) return tokenError();
            for (JsonElement e : new JsonParser().parse(req.get("list")).getAsJsonArray()) {
                JsonObject r = e.getAsJsonObject();
                tables.insert("records", "did", text(r, "did"), "mid", m.mid, "dopenid", text(r, "dopenid"),
                        "dopentype", r.get("dopentype").getAsInt(), "dopentime", text(r, "dopentime"));
            }
            return FakeServer.ok(null);
        });
        server.on("/api/p01/log/add", req -> {
            Tables.Member m = req.member();
            if (m == null) return tokenError();
            String did = req.get("did");
            if (tables.own(m, did) == null) return noDevice();
            for (JsonElement e : req.json.getAsJsonArray("loglist")) {
                String[] log = e.getAsString().split("\\+");
                tables.insert("records", "did", did, "mid", m.mid, "dopentype", log[0], "dlockinfo", log[1], "dopentime", log[2]);
            }
            return FakeServer.ok(null);
        });
        server.on("/api/p01/auth/toSync/", req -> {
            Tables.Member m = req.member();
            if (m == null) return tokenError();
            String did = req.tail.get(0);
            return tables.own(m, did) == null ? noDevice() : FakeServer.ok(tables.where("authSync", "did", did));
        });
        server.on("/api/p01/auth/synced/", req -> {
            Tables.Member m = req.member();
            if (m == null) return tokenError();
            Map<String, Object> auth = tables.find("authSync", "id", req.tail.get(0));
            if (auth == null || tables.own(m, String.valueOf(auth.get("did"))) == null) return noDevice();
            tables.rows("authSync").remove(auth);
            return FakeServer.ok(null);
        });
        server.on("/api/p01/auth/delOnce", req -> {
            Tables.Member m = req.member();
            if (m == null) return tokenError();
            Map<String, Object> row = tables.own(m, req.get("did"));
            if (row == null) return noDevice();
            if (!"3".equals(String.valueOf(row.get("dsharetype")))) return FakeServer.fail("104", "No right");
            tables.rows("devices").remove(row);
            for (Map<String, Object> share : tables.where("shares", "did", req.get("did"))) {
                if (m.mid.equals(String.valueOf(share.get("mid")))) share.put("disdel", 0);
            }
            tables.rows("auths").removeIf(a -> m.mid.equals(a.get("mid")) && req.get("did").equals(a.get("did"))); // P01Api's user
            return FakeServer.ok(null);
        });
        server.on("/api/bind/getExpired", req -> {
            Tables.Member m = req.member();
            if (m == null) return tokenError();
            if (tables.own(m, req.get("did")) == null) return noDevice();
            List<Map<String, Object>> finger = new ArrayList<>(), card = new ArrayList<>(), pass = new ArrayList<>();
            for (Map<String, Object> bind : tables.where("binds", "did", req.get("did"))) {
                if (!expired(bind)) continue;
                bind.put("sent", 1);
                String type = String.valueOf(bind.get("bindType"));
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("value", bind.get("value"));
                (type.equals("3") ? finger : type.equals("4") ? pass : card).add(item);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("finger", finger);
            data.put("card", card);
            data.put("pass", pass);
            return FakeServer.ok(data);
        });
        server.on("/api/bind/clearExpired", req -> {
            Tables.Member m = req.member();
            if (m == null) return tokenError();
            if (tables.own(m, req.get("did")) == null) return noDevice();
            tables.rows("binds").removeAll(sent(req.get("did")));
            return FakeServer.ok(null);
        });
    }

    /** {dmac, dbtname[, dtype]}: "0" for a lock no one holds, its key for the caller's own. */
    private Object check(FakeServer.Req req) {
        Tables.Member m = req.member();
        if (m == null) return tokenError();
        Map<String, Object> owner = owner(req.get("dmac"));
        if (owner == null) return FakeServer.ok("0");
        if (!m.mid.equals(String.valueOf(owner.get("mid")))) return FakeServer.fail("122", "The device is bound");
        return FakeServer.ok(String.valueOf(owner.get("dbtauthkey")));
    }

    /** The lock as the adding left it, the caller its owner. */
    private Object add(FakeServer.Req req, Object dtype) {
        Tables.Member m = req.member();
        if (m == null) return tokenError();
        String dmac = req.get("dmac");
        Map<String, Object> owner = owner(dmac);
        if (owner != null && !m.mid.equals(String.valueOf(owner.get("mid")))) return FakeServer.fail("122", "The device is bound");
        for (Map<String, Object> old : tables.where("devices", "dmac", dmac)) {
            tables.rows("devices").remove(old);
            tables.rows("shares").removeAll(tables.where("shares", "did", old.get("did")));
        }
        String did = "D" + tables.nextId();
        Map<String, Object> row = tables.insert("devices", "mid", m.mid, "did", did, "dname", req.get("dname"),
                "dtype", dtype, "dmac", dmac, "mcode", "", "dbtauthkey", req.get("dbtauthkey"),
                "misdefault", 1, "mdrole", 0, "dnormalopen", 0, "dregtime",
                FakeServer.now());
        for (String f : new String[]{"dbtname", "dbtoffkey", "dadminpass", "dadminflag", "dpower", "dhardver", "dsoftver", "dtimezone", "timezone"}) {
            if (req.get(f) != null) row.put(f, req.get(f));
        }
        if ("01".equals(dtype)) {
            row.put("mdnum", "00");
            row.put("gwdevstate", "3");
        }
        return FakeServer.ok(null);
    }

    private Map<String, Object> owner(String dmac) {
        for (Map<String, Object> row : tables.where("devices", "dmac", dmac)) {
            if ("1".equals(String.valueOf(row.get("misdefault")))) return row;
        }
        return null;
    }

    private static boolean expired(Map<String, Object> bind) {
        if ("0".equals(String.valueOf(bind.get("disdel")))) return true;
        Object end = bind.get("dend");
        if (end == null) return false;
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse(end.toString()).before(new Date());
        } catch (ParseException e) {
            return false;
        }
    }

    private List<Map<String, Object>> sent(String did) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> bind : tables.where("binds", "did", did)) {
            if ("1".equals(String.valueOf(bind.get("sent")))) out.add(bind);
        }
        return out;
    }

    private static String text(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : null;
    }
}
