package com.calretor.xiaosuo.stub.server;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;
import java.util.zip.CRC32;

/**
 * The server stand-in's endpoint for the A6 CP lock's offline passwords (dtype 16), for tests and
 * the start class only. offlinePasswordForCarnum {did, type, startDate "yyyy-MM-dd HH:mm:ss"[,
 * timedays]} answers with the password as data and keeps it as a row of "tempPasswords" (did,
 * mid, type, start, end, password). The types: 1 one-time, 2, 3 and 4 valid 3, 6 and 12 hours
 * from the start, 5 valid timedays days (1 to 90), 6 the code that clears the lock's passwords.
 * The real password comes from the lock's own algorithm over the offline key the adding gave it
 * ("dbtoffkey" on the owner's row); this one is a plain function of that key, the type and the
 * validity.
 */
public class CPApi implements FakeServer.Area {

    private static final int[] HOURS = {0, 0, 3, 6, 12};

    private Tables tables;

    @Override
    public void register(FakeServer server) {
        tables = server.tables;
        server.on("/api/device/offlinePasswordForCarnum", this::offlinePassword);
    }

    private Object offlinePassword(FakeServer.Req req) throws ParseException {
        Tables.Member m = req.member();
        if (m == null) return FakeServer.tokenError();
        Map<String, Object> lock = null;
        Map<String, Object> owner = null;
        for (Map<String, Object> row : tables.where("devices", "did", req.get("did"))) {
            if (!String.valueOf(row.get("dtype")).matches("16(\\.0)?")) continue;
            if (m.mid.equals(String.valueOf(row.get("mid")))) lock = row;
            if ("1".equals(String.valueOf(row.get("misdefault")))) owner = row;
        }
        if (lock == null || owner == null) return FakeServer.noDevice();
        String type = String.valueOf(req.get("type"));
        String days = req.get("timedays");
        if (!type.matches("[1-6]") || req.get("startDate") == null
                || type.equals("5") && (days == null || !days.matches("\\d+") || Integer.parseInt(days) < 1 || Integer.parseInt(days) > 90)) {
            return FakeServer.fail("0100", "Parameter error");
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        Calendar c = Calendar.getInstance();
        c.setTime(format.parse(req.get("startDate")));
        String start = format.format(c.getTime());
        int t = Integer.parseInt(type);
        String end = null;
        if (t >= 2 && t <= 4) {
            c.add(Calendar.HOUR_OF_DAY, HOURS[t]);
            end = format.format(c.getTime());
        } else if (t == 5) {
            c.add(Calendar.DAY_OF_MONTH, Integer.parseInt(days));
            end = format.format(c.getTime());
        }
        CRC32 crc = new CRC32();
        crc.update((owner.get("dbtoffkey") + "|" + t + "|" + start + "|" + end).getBytes(StandardCharsets.UTF_8));
        String password = String.format("%010d", crc.getValue());
        tables.insert("tempPasswords", "did", lock.get("did"), "mid", m.mid, "type", t, "start", start, "end", end, "password", password);
        return FakeServer.ok(password);
    }
}
