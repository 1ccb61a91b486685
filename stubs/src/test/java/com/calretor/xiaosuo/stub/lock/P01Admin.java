package com.calretor.xiaosuo.stub.lock;

import android.bluetooth.BluetoothGattCharacteristic;

import com.calretor.xiaosuo.lock.p01.P01CmdBuilder;

/**
 * Part of the P01 lock stand-in (a device), for tests and the start class only: its
 * firmware-update mode. {@code F1 60 mode ff..} with mode 01 puts it in that mode, where it also
 * offers the update service P01OTA talks to (an {@link OtaPeer}, as {@link GattLock#ota}), and
 * answers {@code 60 00 AES(00 ff..) xor sum}, sealed under the session's key as its other secret
 * answers are (P01CmdAnalysis.getOTA reads it); mode 00 takes it out, answered {@code 60 00 xor sum}
 * (P01MsgHandle.closeOta reads a 4-byte answer). An image an update installs names its software
 * version in its first byte, which the lock then reports ({@link P01Lock#software}).
 */
public class P01Admin {

    /** Data packets of the coming update that arrive garbled, as over a noisy radio. */
    public int garble;

    private final P01Lock lock;

    P01Admin(P01Lock lock) {
        this.lock = lock;
    }

    /** F1 60, its body decrypted. */
    void otaSetting(String body) {
        boolean on = body.startsWith("01");
        lock.ota = on ? new NoisyPeer() : null;
        String plain = on ? "00" + "ffffffffffffffffffffffffffffff" : "";
        lock.send(P01CmdBuilder.hexStr2Bytes("6000" + (on ? P01CmdBuilder.dncryData(lock.cipherKey(), plain) : "")
                + P01CmdBuilder.xor("60", "00", plain) + P01CmdBuilder.lrc("60", "00", plain)));
    }

    /** The update peer, taking {@link #garble} data packets wrong; the lock runs the image it installs. */
    private class NoisyPeer extends OtaPeer {
        @Override
        boolean receive(BluetoothGattCharacteristic c) {
            if (garble > 0 && c.getUuid().equals(CHARACTERISTIC) && c.getValue().length == 20) {
                byte[] heard = c.getValue().clone();
                heard[0] ^= 0x5a;
                c.setValue(heard);
                garble--;
            }
            boolean taken = super.receive(c);
            if (installed != null) lock.software = String.format("%02x", installed[0]);
            return taken;
        }
    }
}
