package com.calretor.xiaosuo.stub.lock;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.UUID;

/**
 * Stand-in for the firmware-update side of a lock (a device), for tests and the start class only:
 * the peer of P01OTA. A {@link GattLock} whose {@code ota} is set offers its service (ff00) with
 * the one characteristic (ff01) that P01OTA writes and reads, and hands it each write before the
 * phone hears the write done; after each write the characteristic holds the peer's answer, which
 * P01OTA then reads.
 * <pre>
 * 16 00                                        erase: the staged image is emptied
 * 14 13 offset(4) length(2) checksum(2)        a section starts (all low byte first)
 * 20 bytes                                     data of the open section, in order
 * 15 04 length(4) checksum(2)                  upgrade: the staged image replaces the firmware
 * </pre>
 * Once a section has all its bytes, the answer is {@code 0e 06 14 status length(2) checksum(2)}
 * with the 16-bit sum of the bytes it received (P01OTA compares bytes 6 and 7 with its own and
 * sends the section again when they differ); only a section whose sum matches is staged. The
 * upgrade answers {@code 0e 02 15 status}: 00 when the staged image has the length and the 16-bit
 * sum sent, then it is {@link #installed}; 01 (failed) otherwise.
 */
public class OtaPeer {

    public static final UUID SERVICE = UUID.fromString("0000ff00-0000-1000-8000-00805f9b34fb");
    public static final UUID CHARACTERISTIC = UUID.fromString("0000ff01-0000-1000-8000-00805f9b34fb");

    /** The firmware image the last upgrade installed, or null. */
    public byte[] installed;
    /** Whether an erase came. */
    public boolean erased;

    private final ByteArrayOutputStream staged = new ByteArrayOutputStream();
    private byte[] section;
    private int sectionOffset;
    private int expected;
    private int filled;

    /** A new copy of the service for a connection. */
    BluetoothGattService service() {
        BluetoothGattService s = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        s.addCharacteristic(new BluetoothGattCharacteristic(CHARACTERISTIC,
                BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE
                        | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE));
        return s;
    }

    /** Takes a write to {@code c} if it is the update characteristic; leaves its answer in it. */
    boolean receive(BluetoothGattCharacteristic c) {
        if (!c.getUuid().equals(CHARACTERISTIC)) return false;
        byte[] v = c.getValue();
        if (v.length == 20 && section != null) {
            int n = Math.min(20, section.length - filled);
            System.arraycopy(v, 0, section, filled, n);
            filled += n;
            if (filled == section.length) {
                int sum = sum(section, filled);
                if (sum == expected) stage();
                c.setValue(new byte[]{0x0e, 0x06, 0x14, 0x00, (byte) filled, (byte) (filled >> 8), (byte) sum, (byte) (sum >> 8)});
                section = null;
            }
        } else if (v[0] == 0x16) {
            erased = true;
            staged.reset();
        } else if (v[0] == 0x14 && v.length == 10) {
            sectionOffset = le(v, 2, 4);
            section = new byte[le(v, 6, 2)];
            expected = le(v, 8, 2);
            filled = 0;
        } else if (v[0] == 0x15 && v.length == 8) {
            byte[] image = staged.toByteArray();
            boolean ok = image.length == le(v, 2, 4) && sum(image, image.length) == le(v, 6, 2);
            if (ok) installed = image;
            c.setValue(new byte[]{0x0e, 0x02, 0x15, (byte) (ok ? 0x00 : 0x01)});
        }
        return true;
    }

    /** A section sent again (after a bad checksum) replaces what was staged from its offset on. */
    private void stage() {
        byte[] before = Arrays.copyOf(staged.toByteArray(), Math.min(staged.size(), sectionOffset));
        staged.reset();
        staged.write(before, 0, before.length);
        staged.write(section, 0, section.length);
    }

    private static int sum(byte[] b, int len) {
        int s = 0;
        for (int i = 0; i < len; i++) s += b[i] & 0xff;
        return s & 0xffff;
    }

    private static int le(byte[] b, int from, int len) {
        int v = 0;
        for (int i = len - 1; i >= 0; i--) v = (v << 8) | (b[from + i] & 0xff);
        return v;
    }
}
