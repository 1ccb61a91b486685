/*
 * Builds the byte frames sent to the gateway. Each public builder joins a fixed hex prefix, a
 * one-byte length from getDateLength, the hex payload, and a CRC that CrcUtil computes over length
 * plus payload. hexStr2Bytes then turns the whole hex string into bytes. Arguments such as org and
 * gatewayCodeH must already be hex text with an even number of digits.
 */
package com.calretor.xiaosuo.gateway.modle;

import com.orhanobut.logger.Logger;

public class P01GateWayCmdMaker {

    public static byte[] setCode(String org, String code) {
        String dateLength = getDateLength(org + code);
        return hexStr2Bytes("FA15" + dateLength + org + code + CrcUtil.getCrc(dateLength + org + code));
    }

    public static byte[] setIp(String org, String ip, String port) {
        String[] ipStr = ip.split("\\.");

        String ip16 = "";
        // Each decimal octet becomes two hex digits, so each part adds one byte. For example, "10"
        // gives "a", which is padded to "0a".
        for (int index = 0; index < ipStr.length; index++) {
            String value = Integer.toHexString(Integer.parseInt(ipStr[index]));
            if (value.length() == 1) {
                value = "0" + value;
            }

            ip16 = ip16 + value;
        }

        // The port is not padded. 8667 gives "21db", which is two bytes, while a port below 256
        // gives one byte or an odd-length string.
        String port16 = Integer.toHexString(Integer.parseInt(port));
        Logger.d("========ip==" + ip16 + ":" + port16);
        String dateLength = getDateLength(org + ip16 + port16);
        return hexStr2Bytes("FA12" + dateLength + org + ip16 + port16 + CrcUtil.getCrc(dateLength + org + ip16 + port16));

    }

    public static byte[] resetDev(String org) {
        String dateLength = getDateLength(org);
        return hexStr2Bytes("FA16" + dateLength + org + CrcUtil.getCrc(dateLength + org));
    }

    public static byte[] getP01GateWayVersion(String gatewayCodeH) {
        Logger.d("=====gatewayCode：" + gatewayCodeH);

        String dateLength = getDateLength(gatewayCodeH);
        Logger.d("=====y2" + dateLength);
        String y3Str = "FA13" + dateLength + gatewayCodeH + CrcUtil.getCrc(dateLength + gatewayCodeH);
        Logger.d("=====获取网关版本：" + y3Str);
        return hexStr2Bytes(y3Str);
    }
    public static byte[] p01GatewayEnableOta(String gatewayCodeH) {

        String dateLength01 = getDateLength(gatewayCodeH + "01");
        // The extra "01" belongs to the payload, so it counts toward the length byte and the CRC.
        String y3Str = "FA14" + dateLength01 + gatewayCodeH + "01" + CrcUtil.getCrc(dateLength01 + gatewayCodeH + "01");
        Logger.d("=====打开ota：" + y3Str);
        return hexStr2Bytes(y3Str);
    }

    private static String getDateLength(String org) {
        // Counts bytes, not characters: a 12-digit payload gives 6, which is returned as "06".
        // Values of 16 or more already have two digits and are returned as Integer.toHexString
        // produced them, in lower case.
        int dateLen = org.length() / 2;

        String dateLength = Integer.toHexString(dateLen);
        if (dateLength.length() == 1) {
            dateLength = "0" + dateLength.toUpperCase();
        }

        return dateLength;
    }

    public static String bytes2HexStr(byte[] b) {
        if (b == null) {
            return null;
        }

        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < b.length; index++) {
            // Masking with 0xFF keeps negative bytes positive, so 0xFA prints as "fa".
            sb.append(String.format("%02x", b[index] & 0xFF));
        }
        return sb.toString();
    }

    public static byte[] hexStr2Bytes(String macValue) {
        if (macValue == null) {
            return null;
        } else if (macValue.length() == 0) {
            return new byte[0];
        }
        // Reads two characters per byte, so an odd trailing character is ignored. A non-hex pair
        // makes Integer.parseInt throw NumberFormatException.
        byte[] byteArray = new byte[macValue.length() / 2];
        for (int index = 0; index < byteArray.length; index++) {
            String item = macValue.substring(index * 2, index * 2 + 2);
            byteArray[index] = (byte) Integer.parseInt(item, 16);
        }
        return byteArray;
    }

}
