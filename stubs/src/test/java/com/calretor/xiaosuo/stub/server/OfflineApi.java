package com.calretor.xiaosuo.stub.server;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;

/**
 * The server stand-in's offline-lock endpoints (dtype 21): the lock has no Bluetooth, so the
 * server computes its passwords. tempKeys {did, type[, duration]} answers with the password as
 * data and keeps it as a row of "tempPasswords" (did, mid, type, duration, start, end, password).
 * The types: 34 one-time (6 hours), 30 hours, 15 and 25 permanent, 12 and 22 years, 11 and 21
 * days, 33 the code that clears the lock's passwords. The real code comes from the lock's own
 * algorithm; this one is a plain function of the lock, the type and the validity.
 * reset {did}: the owner restarts the lock, and the passwords given for it are dropped.
 * (Deleting an offline lock is /api/device/del, in DeviceApi.)
 */
public class OfflineApi implements FakeServer.Area {

    private static final List<Integer> TYPES = Arrays.asList(34, 30, 15, 12, 11, 33, 25, 22, 21);
    private static final List<Integer> WITH_DURATION = Arrays.asList(30, 12, 11, 22, 21);

    private Tables tables;

    @Override
    public void register(FakeServer server) {
        tables = server.tables;
        server.on("/api/device/tempKeys", this::tempKeys);
        server.on("/api/device/reset", req -> {
            Tables.Member m = req.member();
            if (m == null) return FakeServer.tokenError();
            Map<String, Object> lock = lock(m, req.get("did"));
            if (lock == null) return FakeServer.noDevice();
            if (!"1".equals(String.valueOf(lock.get("misdefault")))) return FakeServer.fail("201", "Not the owner");
            tables.rows("tempPasswords").removeAll(tables.where("tempPasswords", "did", lock.get("did")));
            return FakeServer.ok(null);
        });
    }

    /** The member's row of offline lock {@code did}, or null. */
    private Map<String, Object> lock(Tables.Member m, String did) {
        Map<String, Object> row = tables.own(m, did);
        return row != null && String.valueOf(row.get("dtype")).matches("21(\\.0)?") ? row : null;
    }

    private Object tempKeys(FakeServer.Req req) {
        Tables.Member m = req.member();
        if (m == null) return FakeServer.tokenError();
        Map<String, Object> lock = lock(m, req.get("did"));
        if (lock == null) return FakeServer.noDevice();
        int type = Integer.parseInt(req.get("type"));
        String duration = req.get("duration");
        if (!TYPES.contains(type) || WITH_DURATION.contains(type) && (duration == null || !duration.matches("0*[1-9]\\d{0,3}"))) {
            return FakeServer.fail("0100", "Parameter error");
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Calendar c = Calendar.getInstance();
        String start = format.format(c.getTime());
        int n = WITH_DURATION.contains(type) ? Integer.parseInt(duration) : 0;
        String end = null;
        if (type == 34 || type == 30) {
            c.add(Calendar.HOUR_OF_DAY, type == 34 ? 6 : n);
        } else if (type == 11 || type == 21) {
            c.add(Calendar.DAY_OF_MONTH, n);
        } else if (type == 12 || type == 22) {
            c.add(Calendar.YEAR, n);
        }
        if (type != 15 && type != 25 && type != 33) end = format.format(c.getTime());
        CRC32 crc = new CRC32();
        crc.update((lock.get("did") + "|" + lock.get("dbtauthkey") + "|" + type + "|" + start + "|" + end).getBytes(StandardCharsets.UTF_8));
        String password = String.format("%010d", crc.getValue());
        tables.insert("tempPasswords", "did", lock.get("did"), "mid", m.mid, "type", type, "duration", duration,
                "start", start, "end", end, "password", password);
        return FakeServer.ok(password);
    }
}
