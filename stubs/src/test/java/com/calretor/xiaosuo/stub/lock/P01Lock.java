package com.calretor.xiaosuo.stub.lock;

import com.calretor.xiaosuo.lock.p01.P01CmdBuilder;
import com.calretor.xiaosuo.lock.p01.P01UUUID;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for a P01 door lock (a device), for tests and the start class only. It speaks the
 * frames of P01CmdBuilder: {@code F0 func para xor sum} in the clear and {@code F1 func AES(16)
 * xor sum}, whose 16 bytes it decrypts with the key P01CmdBuilder.createEncryKey makes from its
 * communication key and its serial number; the xor and sum over the plain frame tell it whether
 * the key was right. Its answers are what P01MsgHandle and P01CmdAnalysis read:
 * {@code func status [data] xor sum}, status 00 for done, with the 16 bytes of an answer that
 * carries secrets encrypted under the same key.
 * <pre>
 * F0 10  version, battery and serial number   10 00 major(2) minor software ff ff battery ff ff serial(4)
 * F0 13  ends the link after its answer
 * F0 1D  records not yet read                 1d 00 count(2)
 * F0 1E  0000 01 n: the first n records (00 for 12), one answer each: 1e 00 type info(5) MMddHHmmss yy
 * F0 27  ffff: the admin (keypad) password    27 00 AES(flag pwd(6, f-padded) ff.. serial(4))
 * F1 14  changes the communication key (8 ff first when it is ffffffff)
 * F1 15  sets its clock     F1 16  reset: key ffffffff, no users, codes, fingerprints or cards, no offline key (keeps the admin password)
 * F1 17  admin password     F1 18  offline key     F1 1F  deletes the first n records
 * F1 20  opens for user slot n (status fd when the slot holds no valid authorisation) and records it
 * F1 24  writes a user slot: slot cycletype cycletime(2) start(5) end(5) role
 * F0 21, F0 22, F1 25, F1 26: the codes, fingerprints and cards ({@link P01Slots})
 * F1 60: firmware-update mode ({@link P01Admin})
 * </pre>
 * A frame that doesn't decrypt under its key is answered with status 01, an F1 command it doesn't
 * carry out with 02; F0 frames it doesn't know go unanswered. The serial number moves
 * on with each connection, so a command is only good in the session whose number it was built on.
 */
public class P01Lock extends GattLock {

    /** The communication key, 8 digits; ffffffff when the lock is not bound. */
    public String key = "FFFFFFFF";
    /** The keypad's admin password (digits). */
    public String adminPwd = "123456";
    public String offlineKey = "";
    public int battery = 86;
    /** Its software version (hex): 01, or what the first byte of the image an update installed names. */
    public String software = "01";
    /** User slot (2 hex digits) to its authorisation: cycletype cycletime start end role. */
    public final Map<String, String> users = new LinkedHashMap<>();
    /** Records not yet read: type(1) info(5) MMddHHmmss yy, hex. */
    public final List<String> records = new ArrayList<>();
    /** How many times it opened. */
    public int opened;
    /** Its codes, fingerprints and cards, its sensor, reader and keypad. */
    public final P01Slots slots = new P01Slots(this);
    /** Its firmware-update mode. */
    public final P01Admin admin = new P01Admin(this);
    private int serial = 0x80000000;
    private long clockOffset;

    public P01Lock(String mac, String name) {
        super(mac, name, P01UUUID.serviceUUUID, P01UUUID.writessUUUID, P01UUUID.notifysUUUID, 0x0101);
    }

    @Override
    protected void onConnect() {
        serial++;
    }

    private String serialHex() {
        return String.format("%08x", serial);
    }

    String cipherKey() {
        return P01CmdBuilder.createEncryKey(key, serialHex());
    }

    Date clock() {
        return new Date(System.currentTimeMillis() + clockOffset);
    }

    @Override
    protected void receive(byte[] frame) {
        String hex = P01CmdBuilder.bytes2HexStr(frame);
        String head = hex.substring(0, 2);
        String func = hex.substring(2, 4);
        String check = hex.substring(hex.length() - 4);
        if (head.equals("f0")) {
            String para = hex.substring(4, hex.length() - 4);
            if (!check.equals(P01CmdBuilder.xor("F0", func, para) + P01CmdBuilder.lrc("F0", func, para))) return;
            plain(func, para);
        } else if (head.equals("f1") && frame.length == 20) {
            String body = P01CmdBuilder.dncryData(cipherKey(), hex.substring(4, 36));
            if (!check.equals(P01CmdBuilder.xor("F1", func, body) + P01CmdBuilder.lrc("F1", func, body))) {
                answer(func, "01", "");
                return;
            }
            if (func.equals("60")) { admin.otaSetting(body); return; }
            answer(func, secured(func, body), "");
        }
    }

    private void plain(String func, String para) {
        switch (func) {
            case "10":
                answer(func, "00", "0102" + "03" + software + "ffff" + String.format("%02x", battery) + "ffff" + serialHex());
                break;
            case "13":
                answer(func, "00", "");
                dropLink();
                break;
            case "1d":
                answer(func, "00", String.format("%04x", records.size()));
                break;
            case "1e":
                int n = Integer.parseInt(para.substring(6, 8), 16);
                for (int i = 0; i < Math.min(n == 0 ? 12 : n, records.size()); i++) {
                    answer(func, "00", records.get(i));
                }
                break;
            case "21":
            case "22":
                slots.read(func, para);
                break;
            case "27":
                if (!para.equals("ffff")) break;
                String pwd = adminPwd;
                while (pwd.length() < 12) pwd += "f";
                String body = "02" + pwd + "ffffffffff" + serialHex();
                String sealed = P01CmdBuilder.dncryData(cipherKey(), body);
                send(P01CmdBuilder.hexStr2Bytes(func + "00" + sealed + P01CmdBuilder.xor(func, "00", body) + P01CmdBuilder.lrc(func, "00", body)));
                break;
            default:
                break;
        }
    }

    /** Carries out an F1 command whose body decrypted right; gives the answer's status. */
    private String secured(String func, String body) {
        switch (func) {
            case "14":
                String old = body.substring(0, 16);
                if (old.equals("ffffffffffffffff") ? !key.equals("FFFFFFFF") : !digits(old).equals(key)) return "01";
                key = digits(body.substring(16, 32));
                return "00";
            case "15":
                try {
                    Date set = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).parse(body.substring(0, 14));
                    clockOffset = set.getTime() - System.currentTimeMillis();
                } catch (Exception e) {
                    return "01";
                }
                return "00";
            case "16":
                key = "FFFFFFFF";
                users.clear();
                slots.clear();
                offlineKey = "";
                return "00";
            case "17":
                adminPwd = body.substring(2, 14).replace("f", "");
                return "00";
            case "18":
                offlineKey = digits(body.substring(2, 22));
                return "00";
            case "1f":
                int n = Integer.parseInt(body.substring(0, 4), 16);
                records.subList(0, Math.min(n, records.size())).clear();
                return "00";
            case "20":
                if (!mayOpen(users.get(body.substring(12, 14)))) return "fd";
                opened++;
                records.add("05" + body.substring(2, 12) + new SimpleDateFormat("MMddHHmmssyy", Locale.US).format(clock()));
                return "00";
            case "24":
                users.put(body.substring(0, 2), body.substring(2, 30));
                return "00";
            case "25":
            case "26":
                return slots.secured(func, body);
            default:
                return "02";
        }
    }

    /** A slot opens when it holds an authorisation whose start and end (yyMMddHHmm, ff for none) take in the lock's clock. */
    private boolean mayOpen(String auth) {
        if (auth == null) return false;
        String start = auth.substring(6, 16);
        String end = auth.substring(16, 26);
        String now = new SimpleDateFormat("yyMMddHHmm", Locale.US).format(clock());
        return (start.equals("ffffffffff") || start.compareTo(now) <= 0) && (end.equals("ffffffffff") || end.compareTo(now) >= 0);
    }

    private void answer(String func, String status, String data) {
        send(P01CmdBuilder.hexStr2Bytes(func + status + data + P01CmdBuilder.xor(func, status, data) + P01CmdBuilder.lrc(func, status, data)));
    }
}
