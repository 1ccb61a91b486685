package com.calretor.xiaosuo.stub.lock;

import com.calretor.xiaosuo.lock.box.BoxUUUID;
import com.calretor.xiaosuo.lock.cp.CPLockCmdBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * What the stand-ins of the A3 box ({@link BoxLock}) and the A6 CP lock ({@link CPLock}) share,
 * for tests and the start class only (devices, not app code): the box's service, its password,
 * battery, light time and log, its answers ({@code number status xor sum}, and data replies under
 * the key of the password alone) and the frames that BoxSettingActivity and BoxRecordActivity send
 * both alike:
 * <pre>
 * 4f  light time      seconds(1)
 * 52  clears its log
 * 53  record count     count(2)                as a data reply
 * 54  record page      page(2), from 1         each record of the page (ten a page) as a data reply:
 *                      type(1) id(1) time(6, yyMMddHHmmss)
 * 59  update           from then on it also offers P01OTA's service ({@link OtaPeer})
 * </pre>
 */
public abstract class BoxFamilyLock extends GattLock {

    /** The password, 8 digits; null when new or reset. */
    public String key;
    public int battery;
    /** Seconds its light stays on; 0 off. */
    public int lightTime;
    /** Its log, oldest first: {type, id, time yyMMddHHmmss}, each part hex digits. */
    public final List<String[]> records = new ArrayList<>();

    protected BoxFamilyLock(String mac, String name, int companyId, int battery) {
        super(mac, name, BoxUUUID.serviceUUUID, BoxUUUID.writessUUUID, BoxUUUID.notifysUUUID, companyId);
        this.battery = battery;
    }

    /** Answers one of the frames above (its body decrypted); false for another. */
    protected boolean shared(String n, String op, String body) {
        switch (op) {
            case "4f":
                lightTime = Integer.parseInt(body.substring(0, 2), 16);
                status(n, "00");
                return true;
            case "52":
                records.clear();
                status(n, "00");
                return true;
            case "53":
                data(n, String.format("%04x", records.size()));
                return true;
            case "54":
                int first = (Integer.parseInt(body.substring(0, 4), 16) - 1) * 10;
                if (first < 0 || first >= records.size()) {
                    status(n, "01");
                    return true;
                }
                for (String[] r : records.subList(first, Math.min(first + 10, records.size()))) {
                    data(n, r[0] + r[1] + r[2]);
                }
                return true;
            case "59":
                ota = new OtaPeer();
                status(n, "00");
                return true;
            default:
                return false;
        }
    }

    /** A data reply: {@code body} padded with f, under the key of the password alone. */
    protected void data(String n, String body) {
        StringBuilder padded = new StringBuilder(body);
        while (padded.length() < 32) padded.append('f');
        send(CPLockCmdBuilder.buildEncryData(n, "00", CPLockCmdBuilder.createBackEncryKey(key), padded.toString()));
    }

    protected void status(String n, String status) {
        send(CPLockCmdBuilder.hexStr2Bytes(CPLockCmdBuilder.buildData(n, status, "")));
    }
}
