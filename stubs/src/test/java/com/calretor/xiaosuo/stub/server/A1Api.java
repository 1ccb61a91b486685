package com.calretor.xiaosuo.stub.server;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.zip.CRC32;

/**
 * The server stand-in's endpoint for the A1 lock's temporary passwords (the A1 lock's other
 * endpoints, binds, records and settings, are BindApi's). tempKey {did, type, strKey[, starttime,
 * endtime]}: type 1 a password for one use from now, 4 one for the window from starttime to
 * endtime (yyyy-MM-dd HH:mm:ss, start before end), 3 the code that clears the lock's temporary
 * passwords. The lock checks them by itself, from the key it shares with the server, so the server
 * computes each one from the lock's key it keeps ("dbtauthkey"; strKey is the app's copy), the
 * type, the window and how many it gave for the lock before: eight digits, answered as data and
 * kept as a row of "tempPasswords" (did, mid, type, start, end, password). The real code comes
 * from the lock's own algorithm; this one is a plain function of those.
 */
public class A1Api implements FakeServer.Area {

    private Tables tables;

    @Override
    public void register(FakeServer server) {
        tables = server.tables;
        server.on("/api/device/tempKey", this::tempKey);
    }

    private Object tempKey(FakeServer.Req req) {
        Tables.Member m = req.member();
        if (m == null) return FakeServer.tokenError();
        Map<String, Object> lock = tables.own(m, req.get("did"));
        if (lock == null) return FakeServer.noDevice();
        String type = req.get("type");
        String start = null;
        String end = null;
        if (type.equals("1")) {
            start = FakeServer.now();
        } else if (type.equals("4")) {
            start = req.get("starttime");
            end = req.get("endtime");
            if (start == null || end == null || start.compareTo(end) >= 0) return FakeServer.fail("0100", "Parameter error");
        } else if (!type.equals("3")) {
            return FakeServer.fail("0100", "Parameter error");
        }
        int before = tables.where("tempPasswords", "did", lock.get("did")).size();
        CRC32 crc = new CRC32();
        crc.update((lock.get("did") + "|" + lock.get("dbtauthkey") + "|" + type + "|" + start + "|" + end + "|" + before)
                .getBytes(StandardCharsets.UTF_8));
        String password = String.format("%08d", crc.getValue() % 100000000L);
        tables.insert("tempPasswords", "did", lock.get("did"), "mid", m.mid, "type", Integer.parseInt(type),
                "start", start, "end", end, "password", password);
        return FakeServer.ok(password);
    }
}
