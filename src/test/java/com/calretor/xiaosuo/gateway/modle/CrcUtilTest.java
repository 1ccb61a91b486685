package com.calretor.xiaosuo.gateway.modle;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/**
 * The gateway check: CRC-16/MODBUS over length and payload, low byte first.
 */
public class CrcUtilTest {

    @Test
    public void modbusCheckValue() {
        // "123456789" in ASCII; the CRC-16/MODBUS check value is 0x4B37.
        assertEquals("374B", CrcUtil.getCrc("313233343536373839"));
    }

    @Test
    public void gatewayFrameEndsWithCrcOverLengthAndPayload() {
        String frame = P01GateWayCmdMaker.bytes2HexStr(P01GateWayCmdMaker.resetDev("112233445566"));

        assertEquals("fa1606112233445566", frame.substring(0, 18));
        assertEquals(CrcUtil.getCrc("06112233445566").toLowerCase(), frame.substring(18));
    }

    @Test
    public void changedPayloadNoLongerMatches() {
        assertNotEquals(CrcUtil.getCrc("06112233445566"), CrcUtil.getCrc("06112233445567"));
    }
}
