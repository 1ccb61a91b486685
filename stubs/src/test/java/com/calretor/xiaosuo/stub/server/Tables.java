package com.calretor.xiaosuo.stub.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The server stand-in's own tables: members with their tokens, and named tables of rows (devices,
 * shares, binds, records, temporary passwords, authorisations, gateways, transfers, releases...),
 * each row a map of the JSON fields the app reads.
 */
public class Tables {

    public static class Member {
        public String mid;
        public String account;
        public String password;
        public String token;
        public String nickname;
        public String head;
        public int role;
    }

    public final List<Member> members = new ArrayList<>();
    /** The last code sent to each account (phone or e-mail), as its owner would read it. */
    public final Map<String, String> sentCodes = new HashMap<>();
    private final Map<String, List<Map<String, Object>>> tables = new HashMap<>();
    private int nextId = 1;

    public synchronized String nextId() {
        return String.valueOf(nextId++);
    }

    public static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public Member byAccount(String account) {
        for (Member m : members) if (m.account.equals(account)) return m;
        return null;
    }

    public Member byToken(String token) {
        for (Member m : members) if (token.equals(m.token)) return m;
        return null;
    }

    public Member byMid(String mid) {
        for (Member m : members) if (m.mid.equals(mid)) return m;
        return null;
    }

    /** A member that exists and is logged in, for tests that start past the log-in. */
    public Member addMember(String account, String password) {
        Member m = new Member();
        m.mid = nextId();
        m.account = account;
        m.password = password;
        m.nickname = account;
        m.token = newToken();
        members.add(m);
        return m;
    }

    /** Member {@code mid}'s row of lock {@code did} in "devices", or null. */
    public Map<String, Object> row(String mid, String did) {
        for (Map<String, Object> r : where("devices", "did", did)) {
            if (mid.equals(String.valueOf(r.get("mid")))) return r;
        }
        return null;
    }

    /** The caller's row of the lock, or null. */
    public Map<String, Object> own(Member m, String did) {
        return row(m.mid, did);
    }

    /** The named table, made on first use. */
    public synchronized List<Map<String, Object>> rows(String table) {
        return tables.computeIfAbsent(table, k -> new ArrayList<>());
    }

    /** Adds a row with a fresh "id" and the given fields (name, value pairs). */
    public synchronized Map<String, Object> insert(String table, Object... fields) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", Integer.parseInt(nextId()));
        for (int i = 0; i < fields.length; i += 2) row.put((String) fields[i], fields[i + 1]);
        rows(table).add(row);
        return row;
    }

    /** The first row of {@code table} whose {@code field} equals {@code value} (compared as text). */
    public synchronized Map<String, Object> find(String table, String field, Object value) {
        for (Map<String, Object> row : rows(table)) {
            if (String.valueOf(row.get(field)).equals(String.valueOf(value))) return row;
        }
        return null;
    }

    /** The rows of {@code table} whose {@code field} equals {@code value}. */
    public synchronized List<Map<String, Object>> where(String table, String field, Object value) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> row : rows(table)) {
            if (String.valueOf(row.get(field)).equals(String.valueOf(value))) out.add(row);
        }
        return out;
    }
}
