package com.calretor.xiaosuo.stub.server;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

import static com.calretor.xiaosuo.stub.server.FakeServer.fail;
import static com.calretor.xiaosuo.stub.server.FakeServer.ok;

/**
 * The server stand-in's member endpoints (log in, register, codes, passwords, nickname, avatar,
 * log out). Codes sent go to {@link Tables#sentCodes}; uploaded head images are kept here and
 * served under /upload/head/, where the app's Picasso loads them.
 */
public class MemberApi implements FakeServer.Area {

    private final Map<String, byte[]> heads = new HashMap<>();
    private final Random random = new Random();

    @Override
    public void register(FakeServer server) {
        Tables t = server.tables;

        server.on("/api/member/login", req -> {
            Tables.Member m = t.byAccount(req.get("account"));
            if (m == null) return fail("107", "account does not exist");
            if (!m.password.equals(req.get("password"))) return fail("108", "wrong password");
            m.token = Tables.newToken();
            return ok(data(m));
        });

        server.on("/api/member/sendSms", req -> {
            t.sentCodes.put(req.get("mphone"), String.format("%06d", random.nextInt(1000000)));
            return ok(null);
        });

        server.on("/api/member/register", req -> {
            String account = req.get("mphone");
            if (!String.valueOf(t.sentCodes.get(account)).equals(req.get("mcode"))) return fail("105", "wrong code");
            if (t.byAccount(account) != null) return fail("106", "account already registered");
            Tables.Member m = t.addMember(account, req.get("mpassword"));
            m.token = null;
            return ok(data(m));
        });

        server.on("/api/member/forgetPassword", req -> {
            Tables.Member m = t.byAccount(req.get("account"));
            if (m == null) return fail("107", "account does not exist");
            if (!String.valueOf(t.sentCodes.get(m.account)).equals(req.get("code"))) return fail("105", "wrong code");
            m.password = req.get("password");
            return ok(null);
        });

        server.on("/api/member/changePass", req -> {
            Tables.Member m = req.member();
            if (m == null) return fail("100", "token error");
            if (!m.password.equals(req.get("oldpass"))) return fail("108", "wrong password");
            m.password = req.get("newpass");
            return ok(null);
        });

        server.on("/api/member/update", req -> {
            Tables.Member m = req.member();
            if (m == null) return fail("100", "token error");
            m.nickname = req.get("nickname");
            return ok(null);
        });

        server.on("/api/member/uploadHead", req -> {
            Tables.Member m = req.member();
            if (m == null) return fail("100", "token error");
            byte[] image = req.files.get("file");
            if (image == null || image.length == 0) return fail("112", "file is empty");
            String name = m.mid + "_" + t.nextId() + ".jpg";
            heads.put(name, image);
            m.head = server.url("/upload/head/" + name);
            return ok(m.head);
        });

        server.on("/upload/head/", req -> heads.get(req.tail.get(0)));

        server.on("/api/member/logout", req -> {
            Tables.Member m = req.member();
            if (m == null) return fail("100", "token error");
            m.token = null;
            return ok(null);
        });
    }

    /** The member as Member.DataBean reads it. */
    private static Map<String, Object> data(Tables.Member m) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("id", m.mid);
        d.put("mid", m.mid);
        d.put("mcode", LockAdd2Api.mcode(m));
        d.put("token", m.token);
        d.put("mnickname", m.nickname);
        d.put("mappheadimgurl", m.head);
        d.put("role", m.role);
        return d;
    }
}
