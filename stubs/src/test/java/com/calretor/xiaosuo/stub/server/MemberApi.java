package com.calretor.xiaosuo.stub.server;

/**
 * The server stand-in's member endpoints (log in, register, codes, passwords, nickname, avatar,
 * log out). Written by the account issue.
 */
public class MemberApi implements FakeServer.Area {

    @Override
    public void register(FakeServer server) {
    }
}
