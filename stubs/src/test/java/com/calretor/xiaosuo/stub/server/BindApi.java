package com.calretor.xiaosuo.stub.server;

import static com.calretor.xiaosuo.stub.server.FakeServer.noDevice;
import static com.calretor.xiaosuo.stub.server.FakeServer.now;
import static com.calretor.xiaosuo.stub.server.FakeServer.tokenError;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The server stand-in's endpoints for what a lock holds and how it is set, for every lock type
 * that uses them (the A3 box, the A1 lock, the padlock and CP lock records): the codes,
 * fingerprints and cards bound to a lock, its open records, its settings, and the firmware check
 * with the download of the newer firmware.
 *
 * Binds are rows of "binds" in the shape LockAddApi documents ("did", "bindType" 2 card, 3
 * fingerprint, 4 code, "name", "value" the slot or number on the lock), plus "time" and "mid",
 * who bound it. get lists a lock's live binds of one type, add refuses a value the lock already
 * has of that type (0104), edit renames, del drops the bind (the app has deleted it from the lock
 * first), clear drops all of a lock's binds (the lock was cleared). Records are rows of
 * "records" (as addRecord in LockAddApi keeps them); get adds "dopenname", the name of the code,
 * fingerprint or card that opened (open types 2, 3 and 6): the bind whose slot is, as a number,
 * the record's "dopenid" (the A1 lock's records, dtype 11, give it in decimal, the others in hex).
 * The settings are fields of the lock's
 * rows of "devices" (dnormalopen, dmute, dlockswitch...): get hands the caller's row, editState
 * sets a field on every member's row of the lock, for its owner only (others get 201).
 *
 * Table "firmware" holds the firmware the maker released: "btproject" (1 the P01 lock, 2 the
 * others), "bthardver" as the app sends it, "btsoftver" (digits, hex or decimal as the app sends
 * them, compared as numbers of the same width), "file" its file name and "bin" its bytes, served
 * under /api/update/firmware/{id}/{file}. otaCheck {btproject, bthardver, btsoftver} answers, in
 * the envelope of the app's own version check, with "bturl" of the newest firmware above the
 * lock's, or no data when the lock has the newest.
 */
public class BindApi implements FakeServer.Area {

    private static final String FIRMWARE_PATH = "/api/update/firmware/";

    private FakeServer server;
    private Tables tables;

    @Override
    public void register(FakeServer server) {
        this.server = server;
        tables = server.tables;
        server.on("/api/bind/get", req -> {
            Tables.Member m = req.member();
            if (m == null) return tokenError();
            if (tables.own(m, req.get("did")) == null) return noDevice();
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> bind : binds(req.get("did"), req.get("bindType"))) {
                if (!"0".equals(String.valueOf(bind.get("disdel")))) out.add(bind);
            }
            return FakeServer.ok(out);
        });
        server.on("/api/bind/add", req -> {
            Tables.Member m = req.member();
            if (m == null) return tokenError();
            if (tables.own(m, req.get("did")) == null) return noDevice();
            if (bind(req.get("did"), req.get("bindType"), "value", req.get("value")) != null) {
                return FakeServer.fail("0104", "The data already exists");
            }
            return FakeServer.ok(tables.insert("binds", "did", req.get("did"), "bindType", req.get("bindType"),
                    "name", req.get("name"), "value", req.get("value"), "mid", m.mid, "time", now()));
        });
        server.on("/api/bind/edit", req -> {
            Tables.Member m = req.member();
            if (m == null) return tokenError();
            if (tables.own(m, req.get("did")) == null) return noDevice();
            Map<String, Object> bind = bind(req.get("did"), req.get("bindType"), "value", req.get("oldValue"));
            if (bind == null || !String.valueOf(bind.get("name")).equals(req.get("oldName"))) return noBind();
            bind.put("name", req.get("name"));
            bind.put("value", req.get("value"));
            return FakeServer.ok(bind);
        });
        server.on("/api/bind/del", req -> {
            Tables.Member m = req.member();
            if (m == null) return tokenError();
            if (tables.own(m, req.get("did")) == null) return noDevice();
            Map<String, Object> bind = bind(req.get("did"), req.get("bindType"), "value", req.get("oldValue"));
            if (bind == null) return noBind();
            tables.rows("binds").remove(bind);
            return FakeServer.ok(bind);
        });
        server.on("/api/bind/clear", req -> {
            Tables.Member m = req.member();
            if (m == null) return tokenError();
            if (tables.own(m, req.get("did")) == null) return noDevice();
            tables.rows("binds").removeAll(tables.where("binds", "did", req.get("did")));
            return FakeServer.ok(null);
        });
        server.on("/api/record/get", req -> {
            Tables.Member m = req.member();
            if (m == null) return tokenError();
            String did = req.get("did");
            Map<String, Object> own = tables.own(m, did);
            if (own == null) return noDevice();
            int radix = "11".equals(String.valueOf(own.get("dtype"))) ? 10 : 16;
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> row : tables.where("records", "did", did)) {
                Map<String, Object> record = new LinkedHashMap<>(row);
                String type = String.valueOf(row.get("dopentype")).replaceFirst("^0+(?=.)", "");
                String bindType = type.equals("2") ? "4" : type.equals("3") ? "3" : type.equals("6") ? "2" : null;
                Map<String, Object> bind = bindType == null ? null : slot(did, bindType, number(row.get("dopenid"), radix));
                if (bind != null && record.get("dopenname") == null) record.put("dopenname", bind.get("name"));
                out.add(record);
            }
            return FakeServer.ok(out);
        });
        server.on("/api/device/get", req -> {
            Tables.Member m = req.member();
            if (m == null) return tokenError();
            Map<String, Object> row = tables.own(m, req.get("did"));
            if (row == null) return noDevice();
            List<Map<String, Object>> out = new ArrayList<>();
            out.add(row);
            return FakeServer.ok(out);
        });
        server.on("/api/device/editState", req -> {
            Tables.Member m = req.member();
            if (m == null) return tokenError();
            Map<String, Object> row = tables.own(m, req.get("did"));
            if (row == null) return noDevice();
            if (!"1".equals(String.valueOf(row.get("misdefault")))) return FakeServer.fail("201", "Not the owner");
            for (String field : req.json.keySet()) {
                if (field.equals("did")) continue;
                for (Map<String, Object> lock : tables.where("devices", "did", req.get("did"))) {
                    lock.put(field, req.json.get(field).getAsInt());
                }
            }
            return FakeServer.ok(null);
        });
        server.on("/api/update/otaCheck", this::otaCheck);
        server.on(FIRMWARE_PATH, req -> {
            Map<String, Object> firmware = tables.find("firmware", "id", req.tail.get(0));
            return firmware == null || req.tail.size() < 2 || !req.tail.get(1).equals(firmware.get("file")) ? null : firmware.get("bin");
        });
    }

    /** The newest firmware for the lock's project and hardware that is above its software. */
    private Object otaCheck(FakeServer.Req req) {
        Map<String, Object> newest = null;
        for (Map<String, Object> f : tables.where("firmware", "btproject", req.get("btproject"))) {
            if (!String.valueOf(f.get("bthardver")).equals(req.get("bthardver"))) continue;
            BigInteger soft = version(f.get("btsoftver"));
            if (soft.compareTo(version(req.get("btsoftver"))) > 0
                    && (newest == null || soft.compareTo(version(newest.get("btsoftver"))) > 0)) {
                newest = f;
            }
        }
        Map<String, Object> data = null;
        if (newest != null) {
            data = new LinkedHashMap<>();
            data.put("btproject", newest.get("btproject"));
            data.put("bthardver", newest.get("bthardver"));
            data.put("btsoftver", newest.get("btsoftver"));
            data.put("bturl", server.url(FIRMWARE_PATH + newest.get("id") + "/" + newest.get("file")));
        }
        return FakeServer.updateAnswer(data);
    }

    /**
     * A version as a number: the app sends the box's as hex ("0203") and the P01 lock's as
     * decimal; read as hex, both keep their order.
     */
    private static BigInteger version(Object v) {
        String s = String.valueOf(v);
        return s.matches("[0-9a-fA-F]+") ? new BigInteger(s, 16) : BigInteger.ZERO;
    }

    private List<Map<String, Object>> binds(String did, String bindType) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> bind : tables.where("binds", "did", did)) {
            if (String.valueOf(bind.get("bindType")).equals(bindType)) out.add(bind);
        }
        return out;
    }

    private Map<String, Object> bind(String did, String bindType, String field, Object value) {
        for (Map<String, Object> bind : binds(did, bindType)) {
            if (String.valueOf(bind.get(field)).equals(String.valueOf(value))) return bind;
        }
        return null;
    }

    /** The bind of that type in {@code slot}: a bind's value is its slot in hex, as the lock reported it. */
    private Map<String, Object> slot(String did, String bindType, int slot) {
        for (Map<String, Object> bind : binds(did, bindType)) {
            if (slot >= 0 && number(bind.get("value"), 16) == slot) return bind;
        }
        return null;
    }

    private static int number(Object text, int radix) {
        try {
            return Integer.parseInt(String.valueOf(text), radix);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static Map<String, Object> noBind() {
        return FakeServer.fail("119", "No such bind");
    }
}
