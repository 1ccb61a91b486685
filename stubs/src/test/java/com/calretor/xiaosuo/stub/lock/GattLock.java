package com.calretor.xiaosuo.stub.lock;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import com.calretor.xiaosuo.ble.BluetoothService;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for a Bluetooth LE lock, for tests and the start class only (a device, not app code).
 * It works through Robolectric's Bluetooth shadows: it names the BluetoothDevice the adapter hands
 * out for its address, shows up in the LE scans running on the phone with its family's
 * manufacturer data, accepts connectGatt with the service and the write and notify characteristics
 * of its family, and answers each frame the app writes with notifications. What a frame means and
 * what is answered is its family's part ({@link P01Lock}, {@link BoxLock}); everything here runs on
 * the main looper, as the app's Bluetooth callbacks do.
 */
public abstract class GattLock {

    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public final String mac;
    public final String name;
    /** Every frame the app wrote, in order. */
    public final List<byte[]> written = new ArrayList<>();
    /** How many connections the app opened to it. */
    public int connections;
    /** Out of reach for a connection (heard, too weak to link): connections fail as the phone reports it (status 133). */
    public boolean outOfReach;
    /** Takes what it is sent and answers nothing (busy, or hung). */
    public boolean silent;
    /** Its firmware-update side while it offers one (P01OTA's peer), else null. */
    public OtaPeer ota;

    private final UUID service;
    private final UUID write;
    private final UUID notify;
    private final int companyId;
    private final Handler main = new Handler(Looper.getMainLooper());
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic notifyChar;

    /**
     * @param companyId the manufacturer id it advertises; the scan screens read the family from
     *                  its high byte and "woken up" from the lowest bit of its low byte
     */
    protected GattLock(String mac, String name, String service, String write, String notify, int companyId) {
        this.mac = mac;
        this.name = name;
        this.service = UUID.fromString(service);
        this.write = UUID.fromString(write);
        this.notify = UUID.fromString(notify);
        this.companyId = companyId;
        shadowOf(device()).setName(name);
        shadowOf(device()).setGattConnectionInterceptor(this::accept);
    }

    /** The phone's adapter, the one the app scans and connects with. */
    private static BluetoothAdapter adapter() {
        return BluetoothService.mbluetoothAdapter != null ? BluetoothService.mbluetoothAdapter : BluetoothAdapter.getDefaultAdapter();
    }

    private BluetoothDevice device() {
        return adapter().getRemoteDevice(mac);
    }

    /** Advertises once: every LE scan running on the phone hears it. */
    public void advertise() {
        for (BluetoothAdapter.LeScanCallback scan : new ArrayList<>(shadowOf(adapter()).getLeScanCallbacks())) {
            scan.onLeScan(device(), -58, advertising());
        }
    }

    /** Flags, the manufacturer-specific data (company id, low byte first) and the complete name. */
    private byte[] advertising() {
        ByteArrayOutputStream ad = new ByteArrayOutputStream();
        ad.write(new byte[]{2, 0x01, 0x06}, 0, 3);
        ad.write(new byte[]{3, (byte) 0xFF, (byte) companyId, (byte) (companyId >> 8)}, 0, 4);
        byte[] n = name.getBytes(StandardCharsets.UTF_8);
        ad.write(n.length + 1);
        ad.write(0x09);
        ad.write(n, 0, n.length);
        return Arrays.copyOf(ad.toByteArray(), 62);
    }

    /** A connectGatt from the app: offers the service, then reports the link up (or down). */
    private void accept(BluetoothGatt g) {
        connections++;
        ShadowBluetoothGatt shadow = shadowOf(g);
        BluetoothGattCallback callback = shadow.getGattCallback();
        if (outOfReach) {
            main.post(() -> callback.onConnectionStateChange(g, 133, BluetoothProfile.STATE_DISCONNECTED));
            return;
        }
        BluetoothGattService s = new BluetoothGattService(service, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic w = new BluetoothGattCharacteristic(write,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        BluetoothGattCharacteristic n = new BluetoothGattCharacteristic(notify,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        n.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        s.addCharacteristic(w);
        s.addCharacteristic(n);
        shadow.addDiscoverableService(s);
        if (ota != null) shadow.addDiscoverableService(ota.service());
        shadow.allowCharacteristicNotification(n);
        shadow.setGattCallback(new Relay(callback));
        gatt = g;
        app = callback;
        notifyChar = n;
        onConnect();
        main.post(() -> callback.onConnectionStateChange(g, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED));
    }

    /** The lock ends the link (walked out of reach, or told to): the phone hears it drop. */
    public void dropLink() {
        main.post(() -> {
            BluetoothGatt g = gatt;
            gatt = null;
            if (g != null && !shadowOf(g).isClosed()) {
                app.onConnectionStateChange(g, 19, BluetoothProfile.STATE_DISCONNECTED);
            }
        });
    }

    /** Sends one notification, if the link is still up and the app turned notifications on. */
    protected void send(byte[] frame) {
        BluetoothGatt g = gatt;
        main.post(() -> {
            if (g == null || g != gatt || shadowOf(g).isClosed()) return;
            if (!Arrays.equals(notifyChar.getDescriptor(CLIENT_CONFIG).getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
                return;
            }
            notifyChar.setValue(frame);
            app.onCharacteristicChanged(g, notifyChar);
        });
    }

    /** A new connection begins. */
    protected void onConnect() {
    }

    /** One frame written by the app; the family answers it through {@link #send}. */
    protected abstract void receive(byte[] frame);

    /** "0102030405060708" to "12345678": one digit per byte, as the locks' passwords and keys come padded. */
    protected static String digits(String padded) {
        StringBuilder sb = new StringBuilder();
        for (int i = 1; i < padded.length(); i += 2) sb.append(padded.charAt(i));
        return sb.toString();
    }

    /** Passes the app's callbacks through and takes what the app writes to the write characteristic. */
    private class Relay extends BluetoothGattCallback {
        private final BluetoothGattCallback to;

        Relay(BluetoothGattCallback to) {
            this.to = to;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            to.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            to.onServicesDiscovered(g, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            to.onCharacteristicRead(g, c, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            if (c.getValue() == null) return; // a phone writes nothing without a value (its BluetoothGatt refuses it)
            if (ota != null && ota.receive(c)) { // done writing only after the lock took it, as on a phone
                main.post(() -> to.onCharacteristicWrite(g, c, status));
                return;
            }
            to.onCharacteristicWrite(g, c, status);
            if (!c.getUuid().equals(write) || g != gatt) return;
            byte[] frame = c.getValue().clone();
            written.add(frame);
            main.post(() -> {
                if (g == gatt && !silent) receive(frame);
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
            to.onCharacteristicChanged(g, c);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            to.onDescriptorWrite(g, d, status);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt g, int rssi, int status) {
            to.onReadRemoteRssi(g, rssi, status);
        }
    }
}
