package com.calretor.xiaosuo.stub.server;

import static com.calretor.xiaosuo.stub.server.FakeServer.noDevice;
import static com.calretor.xiaosuo.stub.server.FakeServer.now;
import static com.calretor.xiaosuo.stub.server.FakeServer.tokenError;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;

/**
 * The server stand-in's endpoints for a P01 lock's users and its handing on: the account password
 * check before a remote unlock, the remote unlock through the lock's gateway, temporary passwords
 * and their history, the authorised users (list, add, edit, delete), and handing the lock to
 * another account (the transfer, the receiver's list of transfers, accepting and declining).
 *
 * "tempPasswords" gets one row per temporary password given out, in P01TmpRecordBean's field
 * names ("did", "mid" who asked, "dpasstype" 1 once, 2 time-limited, 3 cycle, 5 clear, 6 on time,
 * "dpass", "dpassstart", "dpassend", "daddtime"). The real password comes from the lock's own
 * algorithm over its offline key; this one is a plain function of the offline key the adding left
 * on the owner's row ("dbtoffkey"), the kind, the validity and the row.
 *
 * "auths" holds the authorised users in P01AuthDetailBean's field names ("mid" the user,
 * "dparentmid" who granted it, "mdnum" the user's slot on the lock, "mdrole" 04 or 05,
 * "dsharetype" 0 forever, 1 time-limited, 2 cycle, 3 once, "dsharefunction" the JSON of counts).
 * Adding one gives the user a row of "devices" of their own (a copy of the granter's with the
 * user's slot, role and validity) and the lowest slot no member of the lock holds; the owner (or,
 * for a user with "adminuser" rights, that user) grants, the owner or the granter edits and
 * deletes. Each change queues the slot in "authSync" (LockAddApi's shape: "mdnum", "mdtype" 80,
 * "mrole", "dstart" and "dend" for a time-limited one, "dcycletype" and "dcycletime" for a cycle)
 * so the next sync writes it to the lock; a deleted user's slot is queued with a validity long
 * past, so the lock stops opening for it.
 *
 * "transfers" holds the handings on not yet answered (P01TransferDevice's field names "did",
 * "oldmid", "dname", "mname" the owner's nickname, and "mid" the receiver). Only the owner hands
 * the lock on; accepting makes the owner's row of "devices" the receiver's, declining drops the
 * transfer.
 *
 * A remote unlock is the server commanding the gateway the lock is bound to (GatewayApi's
 * "gatewayLocks"): refused with 119 when the lock is bound to none, 0201 when that gateway is
 * offline; else the command is kept as a row of "remoteOpens" (did, mid, mdnum, midnum, time). The
 * relay from the gateway to the lock is not played out: no lock stand-in hears it.
 */
public class P01Api implements FakeServer.Area {

    private static final String FOREVER = "";
    /** A deleted user's validity: long past. */
    private static final String GONE = "2000-01-01 00:00";

    private Tables tables;

    @Override
    public void register(FakeServer server) {
        tables = server.tables;
        server.on("/api/device/checkPassword", req -> {
            Tables.Member m = req.member();
            if (m == null) return tokenError();
            return m.password.equals(req.get("password")) ? FakeServer.ok(null) : FakeServer.fail("108", "Wrong password");
        });
        server.on("/api/p01/device/openLockByRemote", this::openByRemote);
        server.on("/api/p01/pass/get", this::getPass);
        server.on("/api/p01/pass/list/", req -> {
            Tables.Member m = req.member();
            if (m == null) return tokenError();
            if (tables.own(m, req.tail.get(0)) == null) return noDevice();
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> p : tables.where("tempPasswords", "did", req.tail.get(0))) {
                if (String.valueOf(p.get("dpasstype")).equals(req.tail.get(1))) out.add(p);
            }
            Collections.reverse(out);
            return FakeServer.ok(out);
        });
        server.on("/api/p01/auth/list/", req -> {
            Tables.Member m = req.member();
            if (m == null) return tokenError();
            return tables.own(m, req.tail.get(0)) == null ? noDevice() : FakeServer.ok(tables.where("auths", "did", req.tail.get(0)));
        });
        server.on("/api/p01/auth/add", this::addAuth);
        server.on("/api/p01/auth/edit", req -> {
            Tables.Member m = req.member();
            if (m == null) return tokenError();
            Map<String, Object> auth = mayChange(m, req.get("id"));
            if (auth == null) return FakeServer.fail("104", "No right");
            set(auth, req);
            Map<String, Object> theirs = tables.row(String.valueOf(auth.get("mid")), String.valueOf(auth.get("did")));
            if (theirs != null) {
                for (String f : new String[]{"dsharetype", "dstarttime", "dendtime", "dsharefunction"}) theirs.put(f, auth.get(f));
            }
            sync(auth, false);
            return FakeServer.ok(null);
        });
        server.on("/api/p01/auth/del", req -> {
            Tables.Member m = req.member();
            if (m == null) return tokenError();
            Map<String, Object> auth = mayChange(m, req.get("id"));
            if (auth == null) return FakeServer.fail("104", "No right");
            tables.rows("auths").remove(auth);
            tables.rows("devices").remove(tables.row(String.valueOf(auth.get("mid")), String.valueOf(auth.get("did"))));
            sync(auth, true);
            return FakeServer.ok(null);
        });
        server.on("/api/p01/transfer/add", this::transfer);
        server.on("/api/p01/transfer/list", req -> {
            Tables.Member m = req.member();
            return m == null ? tokenError() : FakeServer.ok(tables.where("transfers", "mid", m.mid));
        });
        server.on("/api/p01/transfer/confirm", req -> answerTransfer(req, true));
        server.on("/api/p01/transfer/cancel", req -> answerTransfer(req, false));
    }

    /** {did, mdnum, midnum}: the server tells the lock's gateway to open it. */
    private Object openByRemote(FakeServer.Req req) {
        Tables.Member m = req.member();
        if (m == null) return tokenError();
        if (tables.own(m, req.get("did")) == null) return noDevice();
        Map<String, Object> bound = tables.find("gatewayLocks", "did", req.get("did"));
        if (bound == null) return FakeServer.fail("119", "The lock is bound to no gateway");
        Map<String, Object> gateway = tables.find("gateways", "gwid", bound.get("gwid"));
        if (gateway == null || !"1".equals(String.valueOf(gateway.get("gwstate")))) return FakeServer.fail("0201", "The gateway is offline");
        tables.insert("remoteOpens", "did", req.get("did"), "mid", m.mid, "mdnum", req.get("mdnum"), "midnum", req.get("midnum"), "time", now());
        return FakeServer.ok(null);
    }

    /** {did, dpasstype[, dpassstart, dpassend]}: a temporary password, as data. */
    private Object getPass(FakeServer.Req req) {
        Tables.Member m = req.member();
        if (m == null) return tokenError();
        String did = req.get("did");
        if (tables.own(m, did) == null) return noDevice();
        String type = req.get("dpasstype");
        String start = req.get("dpassstart"), end = req.get("dpassend");
        if (!Arrays.asList("1", "2", "3", "5", "6").contains(type) || type.equals("2") && (start == null || end == null)) {
            return FakeServer.fail("0100", "Parameter error");
        }
        Map<String, Object> owner = null;
        for (Map<String, Object> r : tables.where("devices", "did", did)) {
            if ("0".equals(String.valueOf(r.get("mdrole")))) owner = r;
        }
        Map<String, Object> row = tables.insert("tempPasswords", "did", did, "mid", m.mid, "dpasstype", type,
                "dpassstart", start, "dpassend", end, "dlooptype", req.get("dlooptype"), "daddtime", now());
        CRC32 crc = new CRC32();
        crc.update(((owner == null ? "" : owner.get("dbtoffkey")) + "|" + type + "|" + start + "|" + end + "|" + row.get("id")).getBytes(StandardCharsets.UTF_8));
        row.put("dpass", String.format("%010d", crc.getValue()));
        return FakeServer.ok(row.get("dpass"));
    }

    /** {did, maccount, mrename, mdrole, dsharetype, dstarttime, dendtime[, dcycletype, dcycletime], the ...function counts}. */
    private Object addAuth(FakeServer.Req req) {
        Tables.Member m = req.member();
        if (m == null) return tokenError();
        String did = req.get("did");
        Map<String, Object> mine = tables.own(m, did);
        if (mine == null) return noDevice();
        if (!"0".equals(String.valueOf(mine.get("mdrole"))) && !String.valueOf(mine.get("dsharefunction")).matches(".*\"adminuser\":[1-9].*")) {
            return FakeServer.fail("104", "No right");
        }
        Tables.Member to = tables.byAccount(req.get("maccount"));
        if (to == null) return FakeServer.fail("107", "The account does not exist");
        if (tables.row(to.mid, did) != null) return FakeServer.fail("0104", "The data already exists");
        List<Object> taken = new ArrayList<>();
        for (Map<String, Object> r : tables.where("devices", "did", did)) taken.add(r.get("mdnum"));
        for (Map<String, Object> a : tables.where("auths", "did", did)) taken.add(a.get("mdnum"));
        int slot = 1;
        while (taken.contains(String.format("%02x", slot))) slot++;
        Map<String, Object> auth = tables.insert("auths", "did", did, "mid", to.mid,
                (to.account.contains("@") ? "memail" : "mphone"), to.account, "mappheadimgurl", to.head,
                "mrename", req.get("mrename"), "mdnum", String.format("%02x", slot), "mdrole", req.get("mdrole"),
                "dparentmid", m.mid, (m.account.contains("@") ? "dparentemail" : "dparentphone"), m.account,
                "dsharetime", now(), "dauthflag", "0");
        set(auth, req);
        Map<String, Object> theirs = new LinkedHashMap<>(mine);
        theirs.put("id", Integer.parseInt(tables.nextId()));
        theirs.put("mid", to.mid);
        theirs.put("misdefault", 0);
        theirs.put("mdrole", Integer.parseInt(req.get("mdrole")));
        theirs.put("mdnum", auth.get("mdnum"));
        theirs.put("dsharemid", m.mid);
        for (String f : new String[]{"dsharetype", "dstarttime", "dendtime", "dsharefunction"}) theirs.put(f, auth.get(f));
        tables.rows("devices").add(theirs);
        sync(auth, false);
        return FakeServer.ok(auth);
    }

    /** The validity and rights sent with an add or an edit, onto the user's row of "auths". */
    private static void set(Map<String, Object> auth, FakeServer.Req req) {
        String type = req.get("dsharetype");
        auth.put("dsharetype", type);
        auth.put("dstarttime", "1".equals(type) ? req.get("dstarttime") : FOREVER);
        auth.put("dendtime", "1".equals(type) ? req.get("dendtime") : FOREVER);
        auth.put("dcycletype", "2".equals(type) ? req.get("dcycletype") : null);
        auth.put("dcycletime", "2".equals(type) ? req.get("dcycletime") : null);
        Map<String, Object> f = new LinkedHashMap<>();
        for (String k : new String[]{"temppass", "finger", "pass", "card", "adminuser"}) {
            f.put(k, Integer.parseInt(String.valueOf(req.get(k + "function"))));
        }
        auth.put("dsharefunction", new Gson().toJson(f));
    }

    /** Queues the user's slot to be written to the lock, in place of any write still pending for it. */
    private void sync(Map<String, Object> auth, boolean deleted) {
        Object did = auth.get("did"), slot = auth.get("mdnum");
        for (Map<String, Object> pending : tables.where("authSync", "did", did)) {
            if (slot.equals(pending.get("mdnum"))) tables.rows("authSync").remove(pending);
        }
        tables.insert("authSync", "did", did, "mdnum", slot, "mdtype", "80", "mrole", auth.get("mdrole"),
                "dstart", deleted ? GONE : auth.get("dstarttime"), "dend", deleted ? GONE : auth.get("dendtime"),
                "dcycletype", deleted ? null : auth.get("dcycletype"), "dcycletime", deleted ? null : auth.get("dcycletime"));
    }

    /** The user {id} if {@code m} owns its lock or granted it, else null. */
    private Map<String, Object> mayChange(Tables.Member m, String id) {
        Map<String, Object> auth = tables.find("auths", "id", id);
        if (auth == null) return null;
        Map<String, Object> mine = tables.own(m, String.valueOf(auth.get("did")));
        boolean owner = mine != null && "0".equals(String.valueOf(mine.get("mdrole")));
        return owner || m.mid.equals(auth.get("dparentmid")) ? auth : null;
    }

    /** {did, maccount}: the owner hands the lock on; it stays theirs until the receiver accepts. */
    private Object transfer(FakeServer.Req req) {
        Tables.Member m = req.member();
        if (m == null) return tokenError();
        Map<String, Object> mine = tables.own(m, req.get("did"));
        if (mine == null) return noDevice();
        if (!"0".equals(String.valueOf(mine.get("mdrole")))) return FakeServer.fail("104", "No right");
        Tables.Member to = tables.byAccount(req.get("maccount"));
        if (to == null) return FakeServer.fail("107", "The account does not exist");
        if (to == m) return FakeServer.fail("0104", "The data already exists");
        tables.rows("transfers").removeAll(tables.where("transfers", "did", req.get("did")));
        tables.insert("transfers", "did", req.get("did"), "oldmid", m.mid, "dname", mine.get("dname"), "mname", m.nickname, "mid", to.mid);
        return FakeServer.ok(null);
    }

    /** {did, oldmid}: the receiver accepts (the owner's row becomes theirs) or declines. */
    private Object answerTransfer(FakeServer.Req req, boolean accept) {
        Tables.Member m = req.member();
        if (m == null) return tokenError();
        Map<String, Object> t = null;
        for (Map<String, Object> r : tables.where("transfers", "did", req.get("did"))) {
            if (m.mid.equals(r.get("mid")) && String.valueOf(r.get("oldmid")).equals(req.get("oldmid"))) t = r;
        }
        if (t == null) return noDevice();
        tables.rows("transfers").remove(t);
        Map<String, Object> owners = tables.row(req.get("oldmid"), req.get("did"));
        if (accept && owners != null) {
            tables.rows("devices").remove(tables.row(m.mid, req.get("did")));
            owners.put("mid", m.mid);
        }
        return FakeServer.ok(null);
    }
}
