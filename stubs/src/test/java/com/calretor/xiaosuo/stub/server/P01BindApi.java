package com.calretor.xiaosuo.stub.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The server stand-in's endpoints for a P01 lock's codes, fingerprints and cards (P01Url's bind
 * endpoints, the remote ones through the lock's gateway among them) and for its pages of records
 * (the lock's records come in through LockAddApi's addLog).
 *
 * Table "p01binds" holds one row per code, fingerprint or card on a P01 lock, in P01Pwd.DataBean's
 * field names: "did", "mid" and "mdnum" of the member who added it, "bindtype" 01 for a code, 03
 * for a fingerprint, else the card's type, "bindnum" its slot on the lock, "bindcontext" (a code's
 * digits, a card's number), "bindnote" its name and "bindaddtime" (yyyy-MM-dd HH:mm:ss). getBind's
 * last part picks the kind: 01 codes, 03 fingerprints, 02 cards. The lock's owner (mdrole 0) sees
 * every row of the lock, a member it is shared with only their own.
 *
 * setPasswordByRemote and delPasswordByRemote are the server commanding the gateway the lock is
 * bound to (table "gatewayLocks" of GatewayApi): refused (0201) unless that gateway is online;
 * then the code is added in the lowest free slot ({@code nn00}, as the lock numbers them) or
 * deleted. The relay from the gateway to the lock is not played out: no lock stand-in hears it.
 *
 * A page of records ({did}/{page}/{size}, pages from 1) holds the rows of "records" for the lock,
 * newest first; a record of a slot (its "dlockinfo" starts with the slot number) carries as its
 * "dopenname" the name of what of its open type ("dopentype", the bind's "bindtype") was in that
 * slot.
 */
public class P01BindApi implements FakeServer.Area {

    private Tables tables;

    @Override
    public void register(FakeServer server) {
        tables = server.tables;
        server.on("/api/p01/bind/get/", req -> {
            Map<String, Object> mine = own(req, req.tail.get(0));
            if (mine == null) return refusal(req);
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> bind : tables.where("p01binds", "did", mine.get("did"))) {
                String type = String.valueOf(bind.get("bindtype"));
                String kind = type.equals("01") || type.equals("03") ? type : "02";
                boolean seen = "0".equals(String.valueOf(mine.get("mdrole"))) || req.member().mid.equals(bind.get("mid"));
                if (kind.equals(req.tail.get(1)) && seen) out.add(bind);
            }
            return FakeServer.ok(out);
        });
        server.on("/api/p01/bind/add", req -> {
            Map<String, Object> mine = own(req, req.get("did"));
            if (mine == null) return refusal(req);
            add(mine, req.get("bindtype"), req.get("bindnum"), req.get("bindcontext"), req.get("bindnote"));
            return FakeServer.ok(null);
        });
        server.on("/api/p01/bind/edit", req -> {
            Map<String, Object> bind = bind(req);
            if (bind == null) return refusal(req);
            bind.put("bindnote", req.get("bindnote"));
            return FakeServer.ok(null);
        });
        server.on("/api/p01/bind/del", req -> {
            Map<String, Object> bind = bind(req);
            if (bind == null) return refusal(req);
            tables.rows("p01binds").remove(bind);
            return FakeServer.ok(bind.get("id"));
        });
        server.on("/api/p01/bind/setPasswordByRemote", req -> {
            Map<String, Object> mine = own(req, req.get("did"));
            if (mine == null) return refusal(req);
            if (!gatewayOnline(req.get("did"))) return offline();
            String slot = freeSlot(req.get("did"));
            add(mine, "01", slot, req.get("setpass"), "");
            return FakeServer.ok(slot);
        });
        server.on("/api/p01/bind/delPasswordByRemote", req -> {
            Map<String, Object> mine = own(req, req.get("did"));
            if (mine == null) return refusal(req);
            if (!gatewayOnline(req.get("did"))) return offline();
            for (Map<String, Object> bind : tables.where("p01binds", "did", req.get("did"))) {
                if (String.valueOf(bind.get("bindnum")).equals(req.get("bindnum"))) {
                    tables.rows("p01binds").remove(bind);
                    return FakeServer.ok(bind.get("bindnum"));
                }
            }
            return FakeServer.fail("0101", "The code does not exist");
        });
        server.on("/api/p01/log/page/", req -> {
            Map<String, Object> mine = own(req, req.tail.get(0));
            if (mine == null) return refusal(req);
            List<Map<String, Object>> all = tables.where("records", "did", mine.get("did"));
            all.sort((a, b) -> String.valueOf(b.get("dopentime")).compareTo(String.valueOf(a.get("dopentime"))));
            int size = Integer.parseInt(req.tail.get(2));
            int from = Math.min(all.size(), (Integer.parseInt(req.tail.get(1)) - 1) * size);
            List<Map<String, Object>> page = all.subList(from, Math.min(all.size(), from + size));
            for (Map<String, Object> record : page) {
                String info = String.valueOf(record.get("dlockinfo"));
                for (Map<String, Object> bind : tables.where("p01binds", "did", mine.get("did"))) {
                    if (info.toLowerCase(Locale.US).startsWith(String.valueOf(bind.get("bindnum")))
                            && String.valueOf(bind.get("bindtype")).equalsIgnoreCase(String.valueOf(record.get("dopentype")))) {
                        record.put("dopenname", bind.get("bindnote"));
                    }
                }
            }
            return FakeServer.ok(page);
        });
    }

    private void add(Map<String, Object> mine, String type, String num, String context, String note) {
        tables.insert("p01binds", "did", mine.get("did"), "mid", mine.get("mid"), "mdnum", mine.get("mdnum"),
                "bindtype", type, "bindnum", num, "bindcontext", context, "bindnote", note,
                "bindaddtime", FakeServer.now());
    }

    /** The row of "p01binds" whose "id" the call names, on a lock the caller holds; else null. */
    private Map<String, Object> bind(FakeServer.Req req) {
        Map<String, Object> bind = tables.find("p01binds", "id", req.get("id"));
        return bind == null || own(req, String.valueOf(bind.get("did"))) == null ? null : bind;
    }

    /** The lowest slot nn00 that no code, fingerprint or card of the lock is in. */
    private String freeSlot(String did) {
        List<Object> taken = new ArrayList<>();
        for (Map<String, Object> bind : tables.where("p01binds", "did", did)) taken.add(bind.get("bindnum"));
        int n = 1;
        while (taken.contains(String.format("%02x00", n))) n++;
        return String.format("%02x00", n);
    }

    private boolean gatewayOnline(String did) {
        Map<String, Object> bound = tables.find("gatewayLocks", "did", did);
        Map<String, Object> gw = bound == null ? null : tables.find("gateways", "gwid", bound.get("gwid"));
        return gw != null && "1".equals(String.valueOf(gw.get("gwstate")));
    }

    /** The caller's row of the lock, or null (also for a bad token). */
    private Map<String, Object> own(FakeServer.Req req, String did) {
        Tables.Member m = req.member();
        return m == null ? null : tables.own(m, did);
    }

    /** Why {@link #own} found nothing: the token, or no such lock of the caller's. */
    private static Object refusal(FakeServer.Req req) {
        return req.member() == null ? FakeServer.tokenError() : FakeServer.noDevice();
    }

    private static Map<String, Object> offline() {
        return FakeServer.fail("0201", "The gateway is offline");
    }
}
