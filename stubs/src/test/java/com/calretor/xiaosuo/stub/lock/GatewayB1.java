package com.calretor.xiaosuo.stub.lock;

import com.calretor.xiaosuo.gateway.modle.CrcUtil;
import com.calretor.xiaosuo.gateway.modle.P01GateWayCmdMaker;
import com.calretor.xiaosuo.lock.p01.P01UUUID;

/**
 * Stand-in for the B1 Bluetooth gateway (a device), for tests and the start class only. It
 * advertises the manufacturer id B101 that GatewayAddActivity keeps, offers the P01 service
 * (fee0, write fee2, notify fee1) and answers the frames of P01GateWayCmdMaker,
 * {@code FA cmd len payload crc} with the CRC of CrcUtil over len and payload, with
 * {@code FA cmd 01 status crc}, status 00 when done and 01 when the frame's user code is not its
 * own (a frame whose CRC is wrong gets no answer):
 * <pre>
 * FA15  code(6) new(6)            takes the new user code
 * FA12  code(6) ip(4) port(2)     keeps the server address it reports to (it only stores it)
 * FA16  code(6)                   restarts: answers, then ends the link
 * </pre>
 */
public class GatewayB1 extends GattLock {

    /** The user code it leaves the factory with, and goes back to when its button resets it. */
    public static final String FACTORY_CODE = "ffffffffffff";

    /** Its user code, 12 hex digits. */
    public String code = FACTORY_CODE;
    /** The server address it was given ("" until then). */
    public String ip = "";
    public int port;
    /** How many times it was told to restart. */
    public int restarts;

    public GatewayB1(String mac, String name) {
        super(mac, name, P01UUUID.serviceUUUID, P01UUUID.writessUUUID, P01UUUID.notifysUUUID, 0xB101);
    }

    /** Its reset button: back to the factory code. */
    public void resetButton() {
        code = FACTORY_CODE;
    }

    @Override
    protected void receive(byte[] frame) {
        String hex = P01GateWayCmdMaker.bytes2HexStr(frame);
        if (!hex.startsWith("fa") || hex.length() < 10) return;
        String cmd = hex.substring(2, 4);
        String body = hex.substring(4, hex.length() - 4);
        if (!CrcUtil.getCrc(body).equalsIgnoreCase(hex.substring(hex.length() - 4))) return;
        String payload = body.substring(2);
        if (payload.length() < 12 || !payload.substring(0, 12).equalsIgnoreCase(code)) {
            answer(cmd, "01");
            return;
        }
        switch (cmd) {
            case "15":
                code = payload.substring(12, 24);
                answer(cmd, "00");
                break;
            case "12":
                ip = Integer.parseInt(payload.substring(12, 14), 16) + "." + Integer.parseInt(payload.substring(14, 16), 16)
                        + "." + Integer.parseInt(payload.substring(16, 18), 16) + "." + Integer.parseInt(payload.substring(18, 20), 16);
                port = Integer.parseInt(payload.substring(20), 16);
                answer(cmd, "00");
                break;
            case "16":
                restarts++;
                answer(cmd, "00");
                dropLink();
                break;
            default:
                answer(cmd, "02");
        }
    }

    private void answer(String cmd, String status) {
        send(P01GateWayCmdMaker.hexStr2Bytes("fa" + cmd + "01" + status + CrcUtil.getCrc("01" + status)));
    }
}
