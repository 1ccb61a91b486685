/*
 * Tests ScanRecord.parseFromBytes on hand-built BLE advertising records, checking the
 * manufacturer-specific data it keys by company id. bytes() turns int literals into a byte array
 * so that values above 0x7F can be written plainly. scanRecord() pads the structures with zeros to
 * 62 bytes. The cases cover a normal record, a company id with a zero high byte, a record without
 * manufacturer data, and one whose last structure runs past the end.
 */
package com.calretor.xiaosuo.ble;

import android.util.SparseArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Locale;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ScanRecordTest {

    private static byte[] bytes(int... v) {
        byte[] b = new byte[v.length];
        for (int i = 0; i < v.length; i++) {
            // The cast keeps the low 8 bits, so 0xE7 becomes the byte -25.
            b[i] = (byte) v[i];
        }
        return b;
    }

    /** A whole 62-byte scan record as onLeScan hands it: the AD structures, then zero padding. */
    private static byte[] scanRecord(byte[] ads) {
        // copyOf fills the bytes after the structures with zeros.
        return Arrays.copyOf(ads, 62);
    }

    @Test
    public void manufacturerDataIsKeyedByLittleEndianCompanyId() {
        byte[] record = scanRecord(bytes(
                0x02, 0x01, 0x06,                                      // flags
                0x03, 0x03, 0xE7, 0xFE,                                // 16-bit service 0xFEE7
                0x09, 0xFF, 0x05, 0xA5, 0xC1, 0x2B, 0x44, 0x10, 0x9A, 0x3F, // company 0xA505 + 6 bytes
                0x06, 0x09, 'A', '3', 'B', 'o', 'x'));                 // complete local name
        SparseArray<byte[]> data = ScanRecord.parseFromBytes(record).getManufacturerSpecificData();
        assertEquals(1, data.size());
        // The id bytes 0x05, 0xA5, read low byte first, give 0xA505; the six bytes after them are
        // the value.
        assertEquals(0xA505, data.keyAt(0));
        // The same key as upper-case hex text.
        assertEquals("A505", Integer.toHexString(data.keyAt(0)).toUpperCase(Locale.US));
        assertArrayEquals(bytes(0xC1, 0x2B, 0x44, 0x10, 0x9A, 0x3F), data.valueAt(0));
    }

    @Test
    public void companyIdWithALeadingZeroByte() {
        byte[] record = scanRecord(bytes(0x02, 0x01, 0x06, 0x05, 0xFF, 0x23, 0x01, 0x00, 0x64));
        SparseArray<byte[]> data = ScanRecord.parseFromBytes(record).getManufacturerSpecificData();
        // Bytes 0x23, 0x01 give 0x0123; the 0x00 after them is kept as the first data byte.
        assertEquals(0x0123, data.keyAt(0));
        assertArrayEquals(bytes(0x00, 0x64), data.valueAt(0));
    }

    @Test
    public void noManufacturerDataGivesAnEmptyArray() {
        byte[] record = scanRecord(bytes(0x02, 0x01, 0x06, 0x05, 0x09, 'L', 'o', 'c', 'k'));
        // The flags and name structures alone yield an empty array, not a missing one.
        assertEquals(0, ScanRecord.parseFromBytes(record).getManufacturerSpecificData().size());
    }

    @Test
    public void aStructureRunningPastTheEndEndsTheParse() {
        // Not padded: the second structure claims 9 bytes, but only 3 bytes follow its length
        // byte.
        byte[] record = bytes(0x05, 0xFF, 0xB1, 0xA0, 0x01, 0x02, 0x09, 0xFF, 0x05, 0xA5);
        SparseArray<byte[]> data = ScanRecord.parseFromBytes(record).getManufacturerSpecificData();
        assertEquals(1, data.size());
        // The first structure, of length 5, gives id 0xA0B1 from bytes 0xB1, 0xA0 with data 0x01,
        // 0x02, and it is kept even though the second structure fails.
        assertEquals(0xA0B1, data.keyAt(0));
    }
}
