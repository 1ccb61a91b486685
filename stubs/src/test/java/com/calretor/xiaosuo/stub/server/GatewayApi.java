package com.calretor.xiaosuo.stub.server;

import static com.calretor.xiaosuo.stub.server.FakeServer.tokenError;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The server stand-in's gateway endpoints (P01Url): checking, adding, renaming, deleting and
 * listing a member's Bluetooth gateways, and the P01 locks bound to one.
 *
 * Table "gateways" holds one row per gateway (GatewayListBean's field names, "mid" its owner,
 * "gwbtmac" its MAC without colons, "gwstate" 1 online). A gateway added is online: it restarted
 * with the server's address and reported in. Checking a gateway answers "0" for one the server
 * doesn't know and the user code it was last given for one of the caller's own; another
 * member's is refused (122). Table "gatewayLocks" holds the bindings (GatewayBindLockListBean's
 * field names: "gwid", "did", "dmac" without colons, "dbtname", "dnum" the gateway's slot,
 * "dbindtime", "dstate" the gateway's "gwstate" when bound); binding or unbinding a lock also sets
 * "gwdevstate" on its rows of "devices" (1 online, 0 offline, 3 not bound), and deleting a
 * gateway unbinds its locks.
 *
 * A scan through a gateway is the server commanding the gateway: an online gateway of the
 * caller's starts scanning (an offline one is refused, 0201), and from then on reports the
 * caller's P01 locks (their "devices" rows with "dtype" "01") as GatewayScanBean's items:
 * "dmac" as the lock list has it, "dbtname", "drssi" (58) and "dtype" "01".
 */
public class GatewayApi implements FakeServer.Area {

    private Tables tables;

    @Override
    public void register(FakeServer server) {
        tables = server.tables;
        server.on("/api/p01/gateway/check", this::check);
        server.on("/api/p01/gateway/add", this::add);
        server.on("/api/p01/gateway/edit", req -> {
            Map<String, Object> gw = own(req, req.get("gwid"));
            if (gw == null) return refusal(req);
            gw.put("gwname", req.get("gwname"));
            gw.put("gwremark", req.get("gwremark"));
            return FakeServer.ok(null);
        });
        server.on("/api/p01/gateway/del/", req -> {
            Map<String, Object> gw = own(req, req.tail.get(0));
            if (gw == null) return refusal(req);
            for (Map<String, Object> bound : tables.where("gatewayLocks", "gwid", gw.get("gwid"))) unbind(bound);
            tables.rows("gateways").remove(gw);
            return FakeServer.ok(null);
        });
        server.on("/api/p01/gateway/list", req -> req.member() == null ? tokenError()
                : FakeServer.ok(tables.where("gateways", "mid", req.member().mid)));
        server.on("/api/p01/gateway/bound/", req -> {
            Map<String, Object> gw = own(req, req.tail.get(0));
            return gw == null ? refusal(req) : FakeServer.ok(tables.where("gatewayLocks", "gwid", gw.get("gwid")));
        });
        server.on("/api/p01/gateway/unbind", req -> {
            Map<String, Object> gw = own(req, req.get("gwid"));
            if (gw == null) return refusal(req);
            for (Map<String, Object> bound : tables.where("gatewayLocks", "gwid", gw.get("gwid"))) {
                if (bound.get("did").equals(req.get("did"))) {
                    unbind(bound);
                    return FakeServer.ok(req.get("did"));
                }
            }
            return FakeServer.noDevice();
        });
        server.on("/api/p01/gateway/scan/", req -> {
            Map<String, Object> gw = own(req, req.tail.get(0));
            if (gw == null) return refusal(req);
            if (!"1".equals(String.valueOf(gw.get("gwstate")))) return FakeServer.fail("0201", "The gateway is offline");
            gw.put("gwscanning", 1);
            return FakeServer.ok(gw.get("gwid"));
        });
        server.on("/api/p01/gateway/devices/", req -> {
            Map<String, Object> gw = own(req, req.tail.get(0));
            if (gw == null) return refusal(req);
            if (gw.get("gwscanning") == null) return FakeServer.fail("0103", "The gateway is not scanning");
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> lock : p01Locks(req.member())) {
                Map<String, Object> seen = new LinkedHashMap<>();
                seen.put("dmac", lock.get("dmac"));
                seen.put("dbtname", lock.get("dbtname"));
                seen.put("drssi", "58");
                seen.put("dtype", "01");
                found.add(seen);
            }
            return FakeServer.ok(found);
        });
        server.on("/api/p01/gateway/bind", this::bind);
    }

    /** {gwbtname, gwbtmac, gwbatch}: "0" for a new gateway, the user code of one of the caller's. */
    private Object check(FakeServer.Req req) {
        Tables.Member m = req.member();
        if (m == null) return tokenError();
        Map<String, Object> gw = tables.find("gateways", "gwbtmac", req.get("gwbtmac"));
        if (gw == null) return FakeServer.ok("0");
        if (!m.mid.equals(gw.get("mid"))) return FakeServer.fail("122", "The device is already bound");
        return FakeServer.ok(gw.get("gwcode"));
    }

    /** {gwname, gwbtmac, gwcode, gwtimezone, gwremark}: the gateway, now set up with that user code. */
    private Object add(FakeServer.Req req) {
        Tables.Member m = req.member();
        if (m == null) return tokenError();
        Map<String, Object> gw = tables.find("gateways", "gwbtmac", req.get("gwbtmac"));
        if (gw != null && !m.mid.equals(gw.get("mid"))) return FakeServer.fail("122", "The device is already bound");
        if (gw == null) {
            gw = tables.insert("gateways", "gwid", "GW" + tables.nextId(), "mid", m.mid, "gwbtname", req.get("gwname"),
                    "gwbtmac", req.get("gwbtmac"), "gwbatch", "01", "gwversion", "1.0");
        }
        for (String f : new String[]{"gwname", "gwcode", "gwtimezone", "gwremark"}) gw.put(f, req.get(f));
        gw.put("gwstate", 1);
        return FakeServer.ok(null);
    }

    /** {gwid, dmaclist: ["MAC#name#type"]}: binds those of the caller's P01 locks to the gateway. */
    private Object bind(FakeServer.Req req) {
        Map<String, Object> gw = own(req, req.get("gwid"));
        if (gw == null) return refusal(req);
        for (JsonElement e : new JsonParser().parse(req.get("dmaclist")).getAsJsonArray()) {
            String[] item = e.getAsString().split("#");
            Map<String, Object> lock = null;
            for (Map<String, Object> row : p01Locks(req.member())) {
                if (row.get("dmac").equals(item[0])) lock = row;
            }
            if (lock == null) return FakeServer.noDevice();
            Map<String, Object> old = tables.find("gatewayLocks", "did", lock.get("did"));
            if (old != null) unbind(old);
            String online = String.valueOf(gw.get("gwstate"));
            tables.insert("gatewayLocks", "gwid", gw.get("gwid"), "did", lock.get("did"),
                    "dmac", item[0].replace(":", ""), "dbtname", item[1], "dnum", String.valueOf(freeSlot(gw)),
                    "dbindtime", FakeServer.now(),
                    "dstate", Integer.parseInt(online));
            for (Map<String, Object> row : tables.where("devices", "did", lock.get("did"))) row.put("gwdevstate", online);
        }
        return FakeServer.ok(null);
    }

    /** The gateway's lowest slot (1 up) that holds no lock. */
    private int freeSlot(Map<String, Object> gw) {
        List<Object> taken = new ArrayList<>();
        for (Map<String, Object> b : tables.where("gatewayLocks", "gwid", gw.get("gwid"))) taken.add(b.get("dnum"));
        int slot = 1;
        while (taken.contains(String.valueOf(slot))) slot++;
        return slot;
    }

    private void unbind(Map<String, Object> bound) {
        tables.rows("gatewayLocks").remove(bound);
        for (Map<String, Object> row : tables.where("devices", "did", bound.get("did"))) row.put("gwdevstate", "3");
    }

    /** The caller's P01 locks, as their lock list has them. */
    private List<Map<String, Object>> p01Locks(Tables.Member m) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> row : tables.where("devices", "mid", m.mid)) {
            if ("01".equals(String.valueOf(row.get("dtype")))) out.add(row);
        }
        return out;
    }

    /** Gateway {@code gwid} if it is the caller's, else null. */
    private Map<String, Object> own(FakeServer.Req req, String gwid) {
        Tables.Member m = req.member();
        Map<String, Object> gw = tables.find("gateways", "gwid", gwid);
        return m == null || gw == null || !m.mid.equals(gw.get("mid")) ? null : gw;
    }

    /** Why {@link #own} found nothing: the token, or no such gateway of the caller's. */
    private static Object refusal(FakeServer.Req req) {
        return req.member() == null ? tokenError() : FakeServer.noDevice();
    }
}
