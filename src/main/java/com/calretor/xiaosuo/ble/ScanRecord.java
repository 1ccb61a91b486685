package com.calretor.xiaosuo.ble;

import android.util.SparseArray;

import java.util.Arrays;

/**
 * The advertising data of a scanned device (the scanRecord bytes of onLeScan), split into its AD
 * structures: [length][type][data...], where length counts the type byte and the data. A length of
 * 0 ends the significant part; the rest is padding.
 *
 * The scan screens tell lock and gateway families apart by the manufacturer-specific structures
 * (type 0xFF): their first two data bytes are the company id, little-endian.
 */
public class ScanRecord {

    private static final int DATA_TYPE_MANUFACTURER_SPECIFIC_DATA = 0xFF;

    private final SparseArray<byte[]> manufacturerSpecificData;

    private ScanRecord(SparseArray<byte[]> manufacturerSpecificData) {
        this.manufacturerSpecificData = manufacturerSpecificData;
    }

    /**
     * Company id to the bytes after it, ordered by company id (a SparseArray). Empty when the
     * device advertises none.
     */
    public SparseArray<byte[]> getManufacturerSpecificData() {
        return manufacturerSpecificData;
    }

    /**
     * Parses the raw advertising bytes. A structure that runs past the end of the bytes ends the
     * parse; what was read before it is kept.
     */
    public static ScanRecord parseFromBytes(byte[] scanRecord) {
        SparseArray<byte[]> manufacturerData = new SparseArray<>();
        int current = 0;
        while (current < scanRecord.length) {
            int length = scanRecord[current++] & 0xFF;
            if (length == 0) {
                break;
            }
            if (current + length > scanRecord.length) {
                break;
            }
            int type = scanRecord[current] & 0xFF;
            int dataStart = current + 1;
            int dataLength = length - 1;
            if (type == DATA_TYPE_MANUFACTURER_SPECIFIC_DATA && dataLength >= 2) {
                int companyId = ((scanRecord[dataStart + 1] & 0xFF) << 8) | (scanRecord[dataStart] & 0xFF);
                byte[] data = Arrays.copyOfRange(scanRecord, dataStart + 2, dataStart + dataLength);
                manufacturerData.put(companyId, data);
            }
            current += length;
        }
        return new ScanRecord(manufacturerData);
    }
}
