package com.calretor.xiaosuo.gateway.modle;

/**
 * The check of the B1 gateway frames that P01GateWayCmdMaker writes (FA cmd len payload crc):
 * CRC-16/MODBUS (polynomial 0xA001 reflected, start 0xFFFF) over len and payload, sent low byte
 * first as 4 hex characters.
 */
public class CrcUtil {

    /**
     * @param hex 长度和数据的十六进制字符串
     * @return 校验值，低字节在前，如 "374B"
     */
    public static String getCrc(String hex) {
        byte[] bytes = P01GateWayCmdMaker.hexStr2Bytes(hex);
        int crc = 0xFFFF;
        for (byte b : bytes) {
            crc ^= b & 0xFF;
            for (int i = 0; i < 8; i++) {
                if ((crc & 1) != 0) {
                    crc = (crc >> 1) ^ 0xA001;
                } else {
                    crc >>= 1;
                }
            }
        }
        return String.format("%02X%02X", crc & 0xFF, (crc >> 8) & 0xFF);
    }
}
