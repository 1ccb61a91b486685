/*
 * Runs an over-the-air firmware update on a Bluetooth LE device: it finds the device by address
 * (scanning if needed), connects, finds the OTA characteristic, reads the firmware file and
 * streams it in pieces. Every step is driven by GATT callbacks: each finished write or read goes
 * through handleData and OTA_Process_doing, which pick the next step from actionType and
 * spinner_doingfun_sel. The transfer runs as an erase command, then repeated sections, each with a
 * header command, 20-byte data packets and a checksum read-back, then an upgrade command whose
 * reply decides success or failure. Counters, checksums and the file buffer are shared fields,
 * which OTA_Process_init resets after a finish or a disconnect. Results reach the registered
 * OtaCallback on the main thread through callback().
 */
package com.calretor.xiaosuo.lock.p01;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.calretor.xiaosuo.application.MyApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

public class P01OTA {
    public static final String ACTION_DATA_READ           = "com.bluetooth.ble.ACTION_DATA_READ";
    public static final String ACTION_DATA_WRITE          = "com.bluetooth.ble.ACTION_DATA_WRITE";
    public static final String GATT_CONNECTED             = "com.bluetooth.ble.GATT_CONNECTED";
    public static final String GATT_DISCONNECTED          = "com.bluetooth.ble.GATT_DISCONNECTED";
    /**
     * Starting life of a cache entry. Each scan result from another device lowers the count by
     * one, so an address seen once stays cached through 200 other results and is dropped on the
     * 201st.
     */
    private static final int   INTI_CACHE_COUNT           = 200;
    public static final String OTA_FAIL                   = "OTA_FAIL";
    public static final String OTA_PROGRESS               = "OTA_PROGRESS";
    public static final String OTA_SUCCESS                = "OTA_SUCCESS";
    /**
     * All commands, data packets and device replies pass through this one service and
     * characteristic. If discovery does not find them, the update is reported as failed.
     */
    public static final UUID   OTA_UPDATE_SERVICE_UUID    = UUID.fromString("0000ff00-0000-1000-8000-00805f9b34fb");
    public static final UUID   OTA_UPDATE_CHARACTERISTIC_UUID    = UUID.fromString("0000ff01-0000-1000-8000-00805f9b34fb");
    public static final UUID GAP_SERVICE_UUID    = UUID.fromString("00001800-0000-1000-8000-00805f9b34fb");
    public static final UUID GAPNAME_CHARACTERISTIC_READ_UUID    = UUID.fromString("00002A00-0000-1000-8000-00805f9b34fb");
    public static final UUID CCCD_DESCRIPTOR    = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public BluetoothGatt mBluetoothGatt;
    /**
     * Current step of the transfer state machine. OTA_Process_doing reads it on each completed
     * write or read, so it must be set before the write that will trigger that callback.
     */
    private int   actionType = 0;
    /**
     * OTA_Process_doing branches on five of these step values: ERASE, WRITE_START, WRITE_END,
     * UPGRADE and FINISH.
     */
    final byte ACTIONTYPE_CMD_FW_WRITE_START = 0x01;
    final byte ACTIONTYPE_CMD_FW_WRITE_END = 0x02;
    final byte ACTIONTYPE_CMD_FW_ERASE = 0x03;
    final byte ACTIONTYPE_CMD_FW_WRITE = 0x04;
    final byte ACTIONTYPE_CMD_FW_UPGRADE = 0x05;
    final byte ACTIONTYPE_CMD24K_FW_ERASE = 0x06;
    final byte ACTIONTYPE_CMD24K_FW_WRITE = 0x07;
    final byte ACTIONTYPE_CMD24K_FW_UPGRADE = 0x08;
    final byte ACTIONTYPE_CMD_FW_FINISH = 0x09;
    final byte ACTIONTYPE_CMD_FW24k_FINISH = 0x0A;
    final byte ACTIONTYPE_CMD4K_FW_ERASE = 0x0B;
    final byte ACTIONTYPE_CMD4K_FW_WRITE = 0x0C;
    final byte ACTIONTYPE_CMD4K_FW_UPGRADE = 0x0D;
    final byte ACTIONTYPE_CMD_FW4k_FINISH = 0x0E;
    final byte ACTIONTYPE_CMD24K_FW_WRITE_START = 0x0F;
    final byte ACTIONTYPE_CMD24K_FW_UPGRADE_V30 = 0x10;
    final byte ACTIONTYPE_CMD24K_FW_WRITE_END = 0x11;
    /**
     * Matched against byte 0 (EVT_COMMAND_COMPLETE) and byte 3 (ERR_COMMAND_FAILED) of the reply
     * read after the upgrade command. Both must match for the update to count as failed.
     */
    final byte ERR_COMMAND_FAILED = 0x01;
    final byte EVT_COMMAND_COMPLETE = 0x0E;
    Context context = null;
    private BluetoothAdapter      mBluetoothAdapter      = null;
    BluetoothGattService GATT_Service_ota_update = null;
    BluetoothGattCharacteristic characteristic_ota_update = null;
    BluetoothGattService GATT_Service_uart = null;
    BluetoothGattCharacteristic characteristic_uart_write = null;
    BluetoothGattCharacteristic characteristic_uart_notify = null;
    BluetoothGattService GAP_Service = null;
    BluetoothGattCharacteristic characteristic_gapname_read = null;
    /**
     * Maps a device address to its remaining cache count. connectDevice connects directly when the
     * address is present here and scans otherwise.
     */
    private HashMap<String, Integer> cacheDeviceMap         = new HashMap<>();
    /**
     * Set on the GATT connected and disconnected callbacks. It stops connect() from opening a
     * second connection and keeps the target's cache entry fresh.
     */
    private boolean isConnect         = false;
    private boolean isDiscoverServices = false;
    private boolean isScan            = false;
    private Handler    handler        = new Handler(Looper.getMainLooper());
    private String OTA_FilePath = null;
    /**
     * Whole firmware image. A null value after OTA_Process_init makes the delayed post-erase step
     * do nothing.
     */
    byte[] ReadData = null;
    /**
     * SendPacketID is the index of the next 20-byte packet, and SendPacketAllNum is the packet
     * count rounded up. SendSectionID is the index of the next section header to send.
     */
    private int SendPacketID = 0;
    private int SendPacketAllNum = 0;
    private int SendSectionID = 0;
    private long oat_start_time;
    /**
     * Set true only when the final reply reports failure, and cleared on the next connect or
     * disconnect. Either disconnect branch reports OTA_FAIL.
     */
    private boolean oat_start_result;
    private int LastPacketByte = 0;
    /**
     * 16-bit additive checksum of the whole file (sum of unsigned bytes, masked to 0xffff after
     * each add), sent with the upgrade command.
     */
    int CRC = 0;
    byte Xor = 0;
    /**
     * Unmasked sum of the current section's bytes. Its low 16 bits go in the section header and
     * are compared with the checksum the device reports after the section.
     */
    int SECTION_CRC = 0;
    final int MAX_TRANS_COUNT = 15;
    /**
     * Packets carry 20 bytes, and 256 packets make one section of 20 × 256 = 5120 bytes. The
     * header offset is the section index times 5120.
     */
    final int MAX_TRANS_COUNT_V30 = 20;
    final int MAX_TRANS_SECTIONALL_COUNT = (20 * 256);
    final int MAX_TRANS_SECTIONALL_PACKET_COUNT = 256;
    /**
     * Byte length of the current section: 5120 while at least 256 packets remain, otherwise the
     * file length modulo 5120. For example, a 12000-byte file gives a last section of 1760 bytes.
     */
    private int MAX_TRANS_SECTIONALL_SIZE = 0;
    private String mac;
    /**
     * Routes completion callbacks. When false, a finished write advances the transfer directly.
     * When true, a finished write triggers a characteristic read, and the read reply advances it;
     * this is used after each full section and after the upgrade command.
     */
    private boolean spinner_doingfun_sel = false;
    //APP UPDATE SECTION
    final byte CMD_FW_ERASE = 0x16;
    final byte CMD_FW_WRITE = 0x17;
    final byte CMD_FW_WRITE_START = 0x14;
    final byte CMD_FW_UPGRADE = 0x18;
    final byte CMD_FW_UPGRADEV20 = 0x15;
    final byte CMD24K_FW_ERASE = 0x20;
    final byte CMD24K_FW_WRITE = 0x21;
    final byte CMD24K_FW_UPGRADE = 0x22;
    final byte CMD4K_FW_ERASE = 0x11;
    final byte CMD4K_FW_WRITE = 0x12;
    final byte CMD4K_FW_UPGRADE = 0x13;
    final byte CMD24K_FW_WRITE_START = 0x23;
    final byte CMD24K_FW_UPGRADE_V30 = 0x24;
    private OtaCallback otaCallback;
    private int count = 0;

    /**
     * Receives the outcome. callback() posts every call to the main looper, and after fail() it
     * also disconnects.
     */
    public interface OtaCallback {
        void success();

        void progress(int progress, int total);

        void fail();
    }

    /**
     * Takes the application context and the system Bluetooth adapter. The context from
     * MyApplication must already exist when this runs.
     */
    public P01OTA() {
        inti();
    }

    private void inti() {
        context = MyApplication.getInstance();
        mBluetoothAdapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    /**
     * OTA_Process_init clears this path after every finish or disconnect, so it must be set again
     * before each connectDevice. Service discovery reads it.
     */
    public void setOTA_FilePath(String filePath) {
        OTA_FilePath = filePath;
    }

    /**
     * A second call while a scan is running is ignored. The 20-second timeout is posted even if
     * startLeScan returns false, so in that case failure is reported after the timeout.
     */
    private void scanDevice() {
        if (isScan) {
            log("已经在扫描了");
            return;
        }
        handler.removeCallbacks(scanRunnable);
        handler.postDelayed(scanRunnable, 20000L);
        isScan = mBluetoothAdapter.startLeScan(mCallback);
    }

    /**
     * Cancels the pending timeout before stopping, so finding the device in time does not later
     * report OTA_FAIL.
     */
    private void stopScan() {
        log("stopSca 停止扫描");
        handler.removeCallbacks(scanRunnable);
        mBluetoothAdapter.stopLeScan(mCallback);
        isScan = false;
    }

    /**
     * Fires 20 seconds after scanDevice if the target was not found. It stops the scan and reports
     * OTA_FAIL, which also calls disconnectDevice.
     */
    private Runnable scanRunnable = new Runnable() {
        @Override
        public void run() {
            mBluetoothAdapter.stopLeScan(mCallback);
            isScan = false;
            callback(OTA_FAIL, 0, 0);
        }
    };

    /**
     * Refreshes the scanned device to 200 and ages every other entry. The target address keeps 200
     * while connected; any other entry loses one per call and is removed once it reaches 0. The
     * put on an existing key during iteration changes only a value, so the iterator stays valid.
     */
    private void addDeviceToCache(BluetoothDevice device) {
        cacheDeviceMap.put(device.getAddress(), INTI_CACHE_COUNT);
        Iterator<Map.Entry<String, Integer>> it = cacheDeviceMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Integer> entry = it.next();
            if (entry.getKey().equals(device.getAddress())) {
                continue;
            }
            if (entry.getKey().equals(mac) && isConnect) {
                // 目标设备已连接, 保留其缓存
                cacheDeviceMap.put(entry.getKey(), INTI_CACHE_COUNT);
            } else {
                Integer cache = cacheDeviceMap.get(entry.getKey());
                if (cache == null) {
                    continue;
                }
                if (cache > 0) {
                    cacheDeviceMap.put(entry.getKey(), cache - 1);
                } else {
                    it.remove();
                    cacheDeviceMap.remove(entry.getKey());
                }
            }
        }
    }

    /**
     * 断开设备
     */
    public void disconnectDevice() {
        // Disconnects and closes the GATT client. isConnect is cleared first, so a later connect()
        // is not blocked.
        log("SYD_OTA", "disconnect  device.");
        if (mBluetoothGatt != null) {
            isConnect = false;
            mBluetoothGatt.disconnect();
            mBluetoothGatt.close();
        } else {
            log("SYD_OTA", "mBluetoothGatt is null");
        }

    }

    /**
     * Stores the target address, which the scan callback and the cache aging both compare against.
     * A cached address connects at once; otherwise the connection happens when the scan sees the
     * address.
     */
    public void connectDevice(String mac) {
        this.mac = mac;
        if (cacheDeviceMap.containsKey(mac)) {
            connect(mac);
        } else {
            scanDevice();
        }
    }

    /**
     * Results without a device name are skipped entirely, so they are neither cached nor matched.
     * A matching address stops the scan before connecting.
     */
    private BluetoothAdapter.LeScanCallback mCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            if (device.getName() == null) {
                return;
            }
            log("====开始扫描" + device.getName() + "===" + device.getAddress());
            addDeviceToCache(device);
            if (device.getAddress().equals(mac)) {
                log("====找到蓝牙设备了");
                stopScan();
                connect(mac);
            }
        }
    };

    /**
     * Does nothing while connected. Any previous GATT client is closed before connectGatt, so only
     * one client is open. autoConnect is false, so this is a direct connection attempt.
     */
    private void connect(String address) {
        if (isConnect) {
            return;
        }
        if (mBluetoothAdapter == null || address == null) {
            log("SYD_OTA", "BluetoothAdapter not initialized " + "or unspecified address.");
            return;
        }
        log("SYD_OTA", "getRemoteDevice");
        final BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
        if (device == null) {
            log("SYD_OTA", "device not found. unable to connect.");
            return;
        }
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
        }
        mBluetoothGatt = device.connectGatt(context, false, bluetoothGattCallback);
        log("SYD_OTA", "Tring to link ble device.");
    }

    /**
     * Receives all GATT events on a binder thread. Each write and read completion feeds
     * handleData, which starts the next step from inside the callback; this keeps one GATT
     * operation outstanding at a time.
     */
    private final BluetoothGattCallback bluetoothGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                log("SYD_OTA", "GattCallback onConnectionStateChange STATE_CONNECTED status: " + status + "newState" + newState);
                // Service discovery is requested on the field mBluetoothGatt, which connect() set.
                // onServicesDiscovered then starts the transfer.
                mBluetoothGatt.discoverServices();
                isConnect = true;
                handleData(GATT_CONNECTED, 0, null);
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                isConnect = false;
                handleData(GATT_DISCONNECTED, 0, null);
                log("SYD_OTA", "GattCallback onConnectionStateChange STATE_DISCONNECTED status: " + status);
            }
        }


        //当调用discoverServices()函数发现service得到结果后，该回调函数被调用。
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            log("SYD_OTA", "GattCallback onServicesDiscovered status: " + status);
            isDiscoverServices = true;
            // The transfer starts here once the OTA service and characteristic are found. If
            // either is missing, or discovery fails, it reports OTA_FAIL.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                GATT_Service_ota_update = mBluetoothGatt.getService(OTA_UPDATE_SERVICE_UUID);
                if (GATT_Service_ota_update == null) {
                    log("SYD_OTA", "GattCallback GATT_Service_ota_update is null");
                    callback(OTA_FAIL, 0, 0);
                    return;
                }
                log("SYD_OTA", "OTA_UPDATE_SERVICE_UUID is " + OTA_UPDATE_SERVICE_UUID.toString());
                characteristic_ota_update = GATT_Service_ota_update.getCharacteristic(OTA_UPDATE_CHARACTERISTIC_UUID);
                if (characteristic_ota_update == null) {
                    log("SYD_OTA", "GattCallback characteristic_ota_update is null");
                    callback(OTA_FAIL, 0, 0);
                    return;
                }
                log("SYD_OTA", "OTA_UPDATE_CHARACTERISTIC_UUID is " + OTA_UPDATE_CHARACTERISTIC_UUID.toString());
                oat_start_time = System.currentTimeMillis();
                OTA_Process_Start(OTA_FilePath);
            } else {
                callback(OTA_FAIL, 0, 0);
            }
        }

        //readCharacteristic(characteristic)读取Characteristic中的值后会回调这一方法。
        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicRead(gatt, characteristic, status);
            // Only replies from the OTA or GAP-name characteristic reach handleData. Their values
            // carry the section checksums and the final status.
            if (characteristic == characteristic_ota_update || characteristic == characteristic_gapname_read) {
                log("SYD_OTA", "read rsp value ----->" + bytes2String(characteristic.getValue()));
                handleData(ACTION_DATA_READ, status, characteristic.getValue());
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            log("SYD_OTA", "onCharacteristicChanged value ----->" + Arrays.toString(characteristic.getValue()));
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            log("SYD_OTA", "GattCallback onCharacteristicWrite status: " + status);
            // Each completed write, including the 20-byte no-response packets, advances the
            // transfer. The next packet is therefore only sent after the previous one is reported.
            if ((characteristic == characteristic_ota_update) || (characteristic == characteristic_uart_write)) {
                handleData(ACTION_DATA_WRITE, status, null);
            }
        }


        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            super.onReadRemoteRssi(gatt, rssi, status);
            log("SYD_OTA", "disconnect  device." + rssi);

        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            super.onMtuChanged(gatt, mtu, status);
            log("SYD_OTA", "device." + mtu);
        }
    };


    /**
     * Turns GATT events into state-machine steps. A disconnect at any point reports OTA_FAIL and
     * wipes the transfer state. Write completions either send the next piece or, when
     * spinner_doingfun_sel is set, request a read. Read replies move the machine forward only when
     * spinner_doingfun_sel is set.
     */
    private void handleData(final String action, final int status, final byte[] value) {
        if (GATT_CONNECTED.equals(action)) {
            oat_start_result = false;
        } else if (GATT_DISCONNECTED.equals(action)) {
            if (oat_start_result) {
                oat_start_result = false;
                log("OTA失败 请重新OTA!  设备已断开");
                callback(OTA_FAIL, 0, 0);

            } else {
                log("设备已断开");
                callback(OTA_FAIL, 0, 0);
            }
            // Clears counters, buffer and path so a stale transfer cannot continue after
            // reconnecting.
            OTA_Process_init();
        } else if (ACTION_DATA_WRITE.equals(action)) {
            if (!spinner_doingfun_sel) {
                log("SYD_OTA", "1.Send PacketID:" + SendPacketID + "  AllNum:" + SendPacketAllNum);
                OTA_Process_doing(status, value);
            } else {
                log("SYD_OTA", "Receive PacketID:" + SendPacketID + "  AllNum:" + SendPacketAllNum);
                receiveData();
            }
        } else if (ACTION_DATA_READ.equals(action)) {
            log("SYD_OTA", "ACTION_DATA_READ");
            if (spinner_doingfun_sel) {
                OTA_Process_doing(status, value);
            }
        }
    }

    /**
     * Dispatches on actionType. After erase, writing begins 3 seconds later. During sections, each
     * write sends the next packet. After a section read-back, the next section header is sent.
     * After the last packet, the upgrade command is sent. After the final reply, the result is
     * reported, state is reset and the link is closed.
     */
    private void OTA_Process_doing(int status, final byte[] value) {
        if (actionType == ACTIONTYPE_CMD_FW_ERASE) {
            // Runs on the main looper 3 s after the erase write completes. The ReadData check
            // skips the start if a disconnect reset the state in the meantime.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (ReadData != null) {
                        OTA_Write_Flash_Start_V30(value);
                    }
                }

            }, 3000);
        } else if (actionType == ACTIONTYPE_CMD_FW_WRITE_START) {
            OTA_Write_Section_All_Flash(status);
        } else if (actionType == ACTIONTYPE_CMD_FW_WRITE_END) {
            OTA_Write_Flash_Continue_V30(value);
        } else if (actionType == ACTIONTYPE_CMD_FW_UPGRADE) {
            OTA_Upgrade_Flash_V30(ReadData.length, CRC);
        } else if (actionType == ACTIONTYPE_CMD_FW_FINISH) {
            Log.e("ota结束", "========" + bytes2String(value));
            // Byte 0 equal to 0x0E and byte 3 equal to 0x01 means failure; any other reply is
            // treated as success.
            if (((((int) value[0] & 0xFF) == EVT_COMMAND_COMPLETE) & (((int) value[3] & 0xFF) == ERR_COMMAND_FAILED))) {
                log("OTA失败, 请重新OTA");
                oat_start_result = true;
                callback(OTA_FAIL, 0, 0);
            } else {
                log("OTA完成, 复位设备中" + (System.currentTimeMillis() - oat_start_time));
                callback(OTA_SUCCESS, 0, 0);
            }
            // State is reset before disconnecting, so the disconnect path starts from cleared
            // counters.
            OTA_Process_init();
            disconnectDevice();
        }
    }

    /**
     * Leaves spinner_doingfun_sel, oat_start_result and isConnect as they are, and clears only the
     * transfer counters, checksums, buffer, path and step.
     */
    private void OTA_Process_init() {
        SendPacketID = 0;
        SendPacketAllNum = 0;
        OTA_FilePath = null;
        CRC = 0;
        ReadData = null;
        actionType = 0;
        SendSectionID = 0;
        SECTION_CRC = 0;
        MAX_TRANS_SECTIONALL_SIZE = 0;
    }

    /**
     * Runs from onServicesDiscovered. If the file cannot be read, it reports OTA_FAIL before any
     * command is sent.
     */
    void OTA_Process_Start(String filepath) {
        ReadData = ReadOTAFileBinary(filepath);
        if (ReadData == null) {
            callback(OTA_FAIL, 0, 0);
            return;
        }

        // Example: bytes 0xFF, 0x02 give 255 + 2 = 257. Masking each step keeps CRC within 16
        // bits, wrapping at 65536.
        for (int i = 0; i < ReadData.length; i++) {
            CRC += ReadData[i] & 0xff;
            CRC &= 0xffff;
        }
        log("SYD_OTA", "OTA_Process_Start CRC ==>" + CRC);
        OTA_Erase_Flash();
    }

    /**
     * Reads the whole file into one buffer sized by available(). On IOException it returns null
     * and the transfer is reported as failed.
     */
    private byte[] ReadOTAFileBinary(String filepath) {
        File file = new File(filepath);
        try {
            FileInputStream fis = new FileInputStream(file);
            byte[] b = new byte[fis.available()];
            fis.read(b);
            fis.close();
            return b;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Example: 12345 bytes give 617 full packets plus 1, so 618. Progress is reported once here,
     * after the first section header is sent.
     */
    public void OTA_Write_Flash_Start_V30(byte[] value) {
        log("SYD_OTA", "OTA_Write_Flash_Start_V30");
        SendPacketAllNum = (ReadData.length / MAX_TRANS_COUNT_V30);
        if (ReadData.length % MAX_TRANS_COUNT_V30 != 0)
            SendPacketAllNum++;
        OTA_Write_Flash_Continue_V30(value);
        NumberFormat fmt = NumberFormat.getInstance();
        fmt.setMaximumFractionDigits(2);
        log(fmt.format((float) SendPacketID / (float) SendPacketAllNum * 100) + "%");
        callback(OTA_PROGRESS, SendPacketID, SendPacketAllNum);

    }

    /**
     * Sends the next section header. When called with a device reply after a finished section, it
     * first compares the device's checksum. On a mismatch it steps SendSectionID back and rewinds
     * SendPacketID to that section's first packet, so the whole section is sent again.
     */
    public void OTA_Write_Flash_Continue_V30(byte[] value) {
        log("SYD_OTA", "OTA_Write_Flash_Continue_V30");
        actionType = ACTIONTYPE_CMD_FW_WRITE_START;
        log("SYD_OTA", "FW_SendSectionID ==>" + SendSectionID);
        // No check runs for section 0 or for the null value passed after erase. The device
        // checksum is little-endian in bytes 6 (low) and 7 (high).
        if (SendSectionID != 0 && value != null) {
            int uiCheckSum = ((int) value[7] & 0xff) << 8 | ((int) value[6] & 0xff);
            if ((uiCheckSum & 0xffff) != (SECTION_CRC & 0xffff)) {
                log("SYD_OTA", "SECTION resend:" + SendSectionID + " check device:" + uiCheckSum + " check app:" + SECTION_CRC);
                SendSectionID--;
                SendPacketID = SendSectionID * MAX_TRANS_SECTIONALL_PACKET_COUNT;
            }
        }
        log("SYD_OTA", "SendPacketAllNum=" + SendPacketAllNum + " SendPacketID=" + SendPacketID + "  ReadData.leng=" + ReadData.length);
        // Example for 12000 bytes (600 packets): at packet 0 and at packet 256, 600 or 344 packets
        // remain, giving 5120-byte sections. At packet 512, 88 remain, so the size is 12000 % 5120
        // = 1760.
        if (SendPacketAllNum - SendPacketID >= MAX_TRANS_SECTIONALL_PACKET_COUNT) {
            MAX_TRANS_SECTIONALL_SIZE = MAX_TRANS_SECTIONALL_COUNT;
        } else {
            MAX_TRANS_SECTIONALL_SIZE = (ReadData.length % MAX_TRANS_SECTIONALL_COUNT);
        }
        SECTION_CRC = 0;
        log("SYD_OTA", "SendPacketID ==>" + SendPacketID);
        log("SYD_OTA", "SendPacketAllNum ==>" + SendPacketAllNum);
        log("SYD_OTA", "MAX_TRANS_SECTIONALL_PACKET_COUNT ==>" + MAX_TRANS_SECTIONALL_PACKET_COUNT);
        log("SYD_OTA", "MAX_TRANS_SECTIONALL_SIZE ==>" + MAX_TRANS_SECTIONALL_SIZE);
        log("SYD_OTA", "MAX_TRANS_SECTIONALL_COUNT ==>" + MAX_TRANS_SECTIONALL_COUNT);
        log("SYD_OTA", "SendSectionID ==>" + SendSectionID);
        log("SYD_OTA", "SendSectionID*MAX_TRANS_SECTIONALL_COUNT ==>" + SendSectionID * MAX_TRANS_SECTIONALL_COUNT);
        log("SYD_OTA", "ReadData.length ==>" + ReadData.length);

        // Sums the bytes from offset SendSectionID × 5120 up to the section size. The result goes
        // into the header and is later matched against the device's reply.
        for (int i = 0; i < MAX_TRANS_SECTIONALL_SIZE; i++) {
            SECTION_CRC += ReadData[SendSectionID * MAX_TRANS_SECTIONALL_COUNT + i] & 0xff;
        }
        log("SYD_OTA", "SECTION_CRC ==>" + SECTION_CRC + " MAX_TRANS_SECTIONALL_SIZE ==>" + MAX_TRANS_SECTIONALL_SIZE + " SendSectionID ==>" + SendSectionID);
        // SendSectionID is increased only after the header is built, so the offset uses the
        // section being started.
        OTA_Write_Flash_section_start(SECTION_CRC, MAX_TRANS_SECTIONALL_SIZE, SendSectionID);
        SendSectionID++;
        spinner_doingfun_sel = false;
    }

    /**
     * Called once per completed write in the WRITE_START step. It copies packet SendPacketID (20
     * bytes from offset SendPacketID × 20) and sends it without response. Any non-success write
     * status aborts with OTA_FAIL.
     */
    public void OTA_Write_Section_All_Flash(final int status) {
        int i = SendPacketID * MAX_TRANS_COUNT_V30;
        byte[] value = new byte[MAX_TRANS_COUNT_V30];
        if (status == BluetoothGatt.GATT_SUCCESS) {
            log("SYD_OTA", "1.SendPacketID ==>" + SendPacketID);
            log("SYD_OTA", "MAX_TRANS_COUNT_V30 ==>" + MAX_TRANS_COUNT_V30);
            log("SYD_OTA", "srcPos ==>" + i);
            log("SYD_OTA", "SendPacketAllNum ==>" + SendPacketAllNum);
            // If every packet has been sent, actionType is cleared so later write completions do
            // nothing.
            if (SendPacketID == SendPacketAllNum) {
                actionType = 0;
            } else {
                if (SendPacketID == SendPacketAllNum - 1) {
                    // The last packet copies only the file's remaining bytes, leaving the rest of
                    // the 20-byte buffer as zeros. For example, 12345 bytes leave 5 real bytes and
                    // 15 zeros. It also switches the step to UPGRADE.
                    System.arraycopy(ReadData, i, value, 0, ReadData.length - i);
                    actionType = ACTIONTYPE_CMD_FW_UPGRADE;
                } else {
                    System.arraycopy(ReadData, i, value, 0, MAX_TRANS_COUNT_V30);
                }
                OTA_Write_Secton_Flash(value, SendPacketID);
                SendPacketID++;
            }
            log("SYD_OTA", "1.SendPacketID=" + SendPacketID + " MAX_TRANS_SECTIONALL_PACKET_COUNT=" + MAX_TRANS_SECTIONALL_PACKET_COUNT +
                    " SendPacketID%MAX_TRANS_SECTIONALL_PACKET_COUNT ==>" + SendPacketID % MAX_TRANS_SECTIONALL_PACKET_COUNT);

            // After every 256th packet, unless this was the last packet, the next write completion
            // triggers a read of the device's section checksum instead of another packet. The
            // final section's checksum is not read back, because the upgrade command follows
            // directly.
            if (actionType != ACTIONTYPE_CMD_FW_UPGRADE && SendPacketID % MAX_TRANS_SECTIONALL_PACKET_COUNT == 0) {
                actionType = ACTIONTYPE_CMD_FW_WRITE_END;
                spinner_doingfun_sel = true;
                log("SYD_OTA", "Section:" + Integer.toString(SendPacketID / 256));
            }
            NumberFormat fmt = NumberFormat.getInstance();
            fmt.setMaximumFractionDigits(2);
            log(fmt.format((float) SendPacketID / (float) SendPacketAllNum * 100) + "%");
            callback(OTA_PROGRESS, SendPacketID, SendPacketAllNum);
        } else {
            log("OTA更新失败,请重试");
            OTA_Process_init();
            callback(OTA_FAIL, 0, 0);
        }
    }

    /**
     * actionType is set before the write, because the write completion starts the 3-second wait
     * that follows the erase.
     */
    public void OTA_Erase_Flash() {
        actionType = ACTIONTYPE_CMD_FW_ERASE;
        byte[] value = {CMD_FW_ERASE, 0x00};
        log("SYD_OTA", "OTA_Erase_Flash Start");
        sendData(value, spinner_doingfun_sel);
    }

    /**
     * Builds the 10-byte section header: command, a fixed second byte, the 4-byte little-endian
     * byte offset, the 2-byte section length and the low 16 bits of the section checksum.
     */
    public void OTA_Write_Flash_section_start(int android_section_crc, int section_len, int SECTION_ID) {
        byte[] value = new byte[10];
        int ID = SECTION_ID * MAX_TRANS_SECTIONALL_COUNT;
        value[0] = CMD_FW_WRITE_START;
        value[1] = CMD4K_FW_UPGRADE;
        // Example for section 1: offset 5120 = 0x1400 is sent as 00 14 00 00, and a length of 5120
        // as 00 14.
        value[2] = (byte) ((ID) & 0x000000FF);
        value[3] = (byte) (((ID) & 0x0000FF00) >> 8);
        value[4] = (byte) (((ID) & 0x00FF0000) >> 16);
        value[5] = (byte) (((ID) & 0xFF000000) >> 24);
        value[6] = (byte) ((section_len) & 0x000000FF);
        value[7] = (byte) (((section_len) & 0x0000FF00) >> 8);
        value[8] = (byte) ((android_section_crc) & 0x000000FF);
        value[9] = (byte) (((android_section_crc) & 0x0000FF00) >> 8);
        sendData(value, spinner_doingfun_sel);
    }

    /**
     * Sends the file length and whole-file checksum. Setting FINISH and spinner_doingfun_sel makes
     * this write's completion trigger a read, whose reply OTA_Process_doing judges.
     */
    public void OTA_Upgrade_Flash_V30(int File_len, int android_crc) {
        log("SYD_OTA", "OTA_Upgrade_Flash CRC_V30:" + android_crc + "Size" + File_len);
        // The length is 4 bytes little-endian and the checksum 2 bytes little-endian. For example,
        // 12000 = 0x2EE0 is sent as E0 2E 00 00.
        byte[] value = {CMD_FW_UPGRADEV20, 0x04, (byte) ((File_len) & 0x000000FF), (byte) (((File_len) & 0x0000FF00) >> 8), (byte) (((File_len) & 0x00FF0000) >> 16), (byte) (((File_len) & 0xFF000000) >> 24), (byte) ((android_crc) & 0x000000FF), (byte) (((android_crc) & 0x0000FF00) >> 8)};
        actionType = ACTIONTYPE_CMD_FW_FINISH;
        spinner_doingfun_sel = true;
        sendData(value, spinner_doingfun_sel);
    }

    /**
     * Produces two uppercase hex digits per byte with no separators. For example, {0x0E, 0x01}
     * gives "0E01".
     */
    public String bytes2String(byte[] buf) {
        int i = 0;
        String end = "";
        while (i < buf.length) {
            end = end + String.format("%02X", new Object[]{Byte.valueOf(buf[i])});
            i++;
        }
        return end;
    }


    /**
     * Data packets use no-response writes. The Count argument is not placed in the packet.
     */
    public void OTA_Write_Secton_Flash(byte[] value, int Count) {
        sendData(value, spinner_doingfun_sel, BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
    }

    /**
     * Reads the OTA characteristic. The reply arrives in onCharacteristicRead and is passed to the
     * waiting step.
     */
    public void receiveData() {
        if (characteristic_ota_update != null) {
            mBluetoothGatt.readCharacteristic(characteristic_ota_update);
        } else {
            log("SYD_OTA", "GattCallback characteristic_ota_update is null");
        }
    }

    /**
     * Sends value with the given write type. The resp flag does not change what is written.
     */
    public void sendData(byte[] value, boolean resp, int sendWay) {
        if (characteristic_ota_update != null) {

            characteristic_ota_update.setValue(value);
            characteristic_ota_update.setWriteType(sendWay);
            mBluetoothGatt.writeCharacteristic(characteristic_ota_update);
        } else {
            log("SYD_OTA", "GattCallback characteristic_ota_update is null");
        }
    }

    /**
     * Uses the default, acknowledged write type. It serves every command write: erase, section
     * headers and upgrade.
     */
    public void sendData(byte[] value, boolean resp) {
        if (characteristic_ota_update != null) {
            characteristic_ota_update.setValue(value);
            characteristic_ota_update.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
            mBluetoothGatt.writeCharacteristic(characteristic_ota_update);
        } else {
            log("SYD_OTA", "GattCallback characteristic_ota_update is null");
        }
    }


    public void setOtaCallback(OtaCallback otaCallback) {
        this.otaCallback = otaCallback;
    }

    /**
     * Runs the listener on the main looper. With no listener set, nothing happens, and a failure
     * then does not trigger the disconnect either.
     */
    private void callback(final String type, final int progress, final int total) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (otaCallback != null) {
                    // The types are checked independently, but each call carries exactly one type,
                    // so at most one listener method runs.
                    if (type.equals(OTA_FAIL)) {
                        otaCallback.fail();
                        disconnectDevice();
                    }
                    if (type.equals(OTA_SUCCESS)) {
                        otaCallback.success();
                    }
                    if (type.equals(OTA_PROGRESS)) {
                        otaCallback.progress(progress, total);
                    }
                }
            }
        });
    }

    /**
     * Both log overloads ignore their arguments, so the log calls throughout produce no output.
     */
    private void log(String message) {
    }

    private void log(String tag, String message) {
    }
}
