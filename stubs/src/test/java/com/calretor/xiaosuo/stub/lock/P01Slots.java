package com.calretor.xiaosuo.stub.lock;

import com.calretor.xiaosuo.lock.p01.P01CmdBuilder;

import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Part of the P01 lock stand-in ({@link P01Lock}), for tests and the start class only: the codes,
 * fingerprints and cards it holds, its fingerprint sensor and card reader, and its keypad. Each
 * code, fingerprint or card sits in a slot, numbered {@code nn00} from 0100 up (the lowest free
 * one), whose first byte is the number the app names it by. Its frames:
 * <pre>
 * F0 21  01: waits for a card; when one is held to it     21 00 type(1) number(8)
 * F0 22  01 nn: waits for a finger, nn 00 01 02 the three touches     22 00 (22 ff: a finger it holds)
 *        01 11: keeps the finger touched as a fingerprint             22 00 nn00
 * F1 25  cycletype(1) end(5) user(1) type(1) info(8): adds a code (type 01, its digits f-padded),
 *        a fingerprint (03, its number then ff) or a card (its type, its number)
 *                                                                     25 00 slot(2) (25 ff: held already)
 * F1 26  user(1) 00 slot(2) ff..: deletes the slot                    26 00 (26 02: no such slot)
 * </pre>
 * A read with 00 first stops waiting. A person at the lock ({@link #typeCode}, {@link #putFinger},
 * {@link #holdCard}) opens it with what it holds; each opening is a record of the slot's type
 * with the slot number (then ff) as its info, which the record frames of P01Lock hand out.
 */
public class P01Slots {

    /** Slot (4 hex digits) to what it holds: type(2) user(2) info(16, lower case). */
    public final Map<String, String> held = new LinkedHashMap<>();
    /** The fingerprints on the sensor: the number (2 hex digits) to the finger. */
    public final Map<String, String> fingers = new LinkedHashMap<>();

    private final P01Lock lock;
    /** "21" or "22" while the reader or the sensor waits, else null. */
    private String waiting;
    private String touched;

    P01Slots(P01Lock lock) {
        this.lock = lock;
    }

    /** Whether it waits for a finger ("22") or a card ("21"), as a person sees its light. */
    public boolean waitsFor(String func) {
        return func.equals(waiting);
    }

    /** Whether it holds {@code info} (a code's digits, a card's number) as {@code type}. */
    public boolean holds(String type, String info) {
        return slotOf(type, padded(info)) != null;
    }

    /** A person types a code on the keypad. */
    public void typeCode(String digits) {
        open(slotOf("01", padded(digits)));
    }

    /** A person puts a finger (any name for it) on the sensor. */
    public void putFinger(String finger) {
        String slot = null;
        for (Map.Entry<String, String> f : fingers.entrySet()) {
            if (f.getValue().equals(finger)) slot = slotOf("03", padded(f.getKey() + "ff"));
        }
        if (!"22".equals(waiting)) {
            open(slot);
            return;
        }
        waiting = null;
        touched = finger;
        answer("22", slot != null ? "ff" : "00", "");
    }

    /** A person holds a card (its type, 2 hex digits, and number, 16) to the reader. */
    public void holdCard(String type, String number) {
        if (!"21".equals(waiting)) {
            open(slotOf(type, number.toLowerCase(Locale.US)));
            return;
        }
        waiting = null;
        answer("21", "00", type + number);
    }

    void read(String func, String para) {
        waiting = para.startsWith("01") ? func : null;
        if (func.equals("22") && para.equals("0111")) {
            waiting = null;
            String number = free().substring(0, 2);
            fingers.put(number, touched);
            answer(func, "00", number + "00");
        }
    }

    /** An F1 25 or 26 whose body decrypted right: its answer's status, then its data. */
    String secured(String func, String body) {
        if (func.equals("25")) {
            String type = body.substring(14, 16);
            String info = body.substring(16, 32);
            if (slotOf(type, info) != null) return "ff";
            String slot = free();
            held.put(slot, type + body.substring(12, 14) + info);
            return "00" + slot;
        }
        String gone = held.remove(body.substring(4, 8));
        if (gone == null) return "02";
        if (gone.startsWith("03")) fingers.remove(gone.substring(4, 6));
        return "00";
    }

    void clear() {
        held.clear();
        fingers.clear();
    }

    private void open(String slot) {
        if (slot == null) return;
        lock.opened++;
        lock.records.add(held.get(slot).substring(0, 2) + slot + "ffffff"
                + new SimpleDateFormat("MMddHHmmssyy", Locale.US).format(lock.clock()));
    }

    private String slotOf(String type, String info) {
        for (Map.Entry<String, String> e : held.entrySet()) {
            String v = e.getValue();
            if (v.startsWith(type) && v.substring(4).equals(info)) return e.getKey();
        }
        return null;
    }

    private String free() {
        int n = 1;
        while (held.containsKey(String.format("%02x00", n))) n++;
        return String.format("%02x00", n);
    }

    /** "123456" to "123456ffffffffff". */
    private static String padded(String info) {
        StringBuilder sb = new StringBuilder(info.toLowerCase(Locale.US));
        while (sb.length() < 16) sb.append('f');
        return sb.toString();
    }

    private void answer(String func, String status, String data) {
        lock.send(P01CmdBuilder.hexStr2Bytes(func + status + data
                + P01CmdBuilder.xor(func, status, data) + P01CmdBuilder.lrc(func, status, data)));
    }
}
