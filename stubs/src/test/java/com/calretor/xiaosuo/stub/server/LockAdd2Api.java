package com.calretor.xiaosuo.stub.server;

import static com.calretor.xiaosuo.stub.server.FakeServer.tokenError;

import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The server stand-in's endpoints for adding an A1 lock (and a U lock or a B1 code) by QR code or
 * from the scan list: reading a lock's QR code, handing out a new key for a lock, and adding the
 * lock.
 *
 * "qrCodes" holds the codes printed on the locks, as the maker registered them ("strCode", the
 * lock's "mac" and its "type", e.g. "A1 door lock"; the app reads the first word). An added lock
 * is a row of "devices" for its owner, NetDeviceBean's field names, with "dtype" the number the
 * app's screens read for the type the app sends (A1 11, A3 13, A4 and B1 14, A6 16), "dbtauthkey"
 * the key, "dauth" the admin password, "mcode" the owner's user number on the lock (see
 * {@link #mcode}), "misdefault" 1 and "mdrole" 0. A lock bound to another member is refused
 * (122); adding it again replaces what it had (it was reset).
 */
public class LockAdd2Api implements FakeServer.Area {

    private final SecureRandom random = new SecureRandom();
    private Tables tables;

    /** A member's user number on an A1 lock: one byte, as two hex digits (login's "mcode"). */
    public static String mcode(Tables.Member m) {
        return String.format("%02x", Integer.parseInt(m.mid) & 0xff);
    }

    @Override
    public void register(FakeServer server) {
        tables = server.tables;
        server.on("/api/device/getVerifyCode", req -> {
            if (req.member() == null) return tokenError();
            Map<String, Object> code = tables.find("qrCodes", "strCode", req.get("strCode"));
            if (code == null) return FakeServer.noDevice();
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("mac", code.get("mac"));
            data.put("type", code.get("type"));
            return FakeServer.ok(data);
        });
        server.on("/api/device/getStrKey", req -> {
            if (req.member() == null) return tokenError();
            return FakeServer.ok(String.format("%016x", random.nextLong()));
        });
        server.on("/api/device/add", this::add);
    }

    /** {dmac, dname, dstrkey, dtype, reset, dauth, timezone}. */
    private Object add(FakeServer.Req req) {
        Tables.Member m = req.member();
        if (m == null) return tokenError();
        String dmac = req.get("dmac");
        for (Map<String, Object> row : tables.where("devices", "dmac", dmac)) {
            if ("1".equals(String.valueOf(row.get("misdefault"))) && !m.mid.equals(String.valueOf(row.get("mid")))) {
                return FakeServer.fail("122", "The device is bound");
            }
        }
        for (Map<String, Object> old : tables.where("devices", "dmac", dmac)) {
            tables.rows("devices").remove(old);
            tables.rows("shares").removeAll(tables.where("shares", "did", old.get("did")));
        }
        String type = String.valueOf(req.get("dtype"));
        int dtype = type.equals("A1") ? 11 : type.equals("A3") ? 13 : type.equals("A6") ? 16 : 14;
        tables.insert("devices", "mid", m.mid, "did", "D" + tables.nextId(), "dname", req.get("dname"),
                "dtype", dtype, "dmac", dmac, "mcode", mcode(m), "dbtauthkey", req.get("dstrkey"),
                "dauth", req.get("dauth"), "timezone", req.get("timezone"), "misdefault", 1, "mdrole", 0,
                "dnormalopen", 0, "dregtime", FakeServer.now());
        return FakeServer.ok(null);
    }
}
