package com.calretor.xiaosuo.lock.ulock;

import com.calretor.xiaosuo.util.SharePrefUtil;
import com.calretor.xiaosuo.util.Util;
import com.orhanobut.logger.Logger;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Orders for the U lock, the one whose notify characteristic is 000036f6. Every order and reply
 * is one 16-byte block under AES-128/ECB/NoPadding with the maker's fixed key sKey:
 * BluetoothService.sendOrder encrypts the orders (sendType "2") and decrypts the replies.
 * <pre>
 * block: cmd(1) sub(1) len(1) data(len), padded with 00 to 16 bytes
 * 01 01 01 01                                getLingFirst  reply 01 02 08 token(4) ...
 * 02 01 0a password(6, ASCII) token(4)       openLock      reply 02 02 01 status (00 opened)
 * a refused order is answered with bb cmd sub 01 01
 * </pre>
 * The token comes from the getLingFirst reply, which BluetoothService keeps as "utoken".
 */
public class BleOrderU {

    /**
     * The maker's fixed key, 32 hex characters. It stays hidden behind the project's placeholder,
     * which is no hex, so sKey is null: Encrypt and Decrypt give null and the U lock path ends
     * there.
     */
    public static byte[] sKey = keyBytes("REPLACE_WITH_32_HEX_CHAR_AES_KEY");

    /**
     * 获取令牌，其余指令需带令牌
     */
    public static String getLingFirst() {
        return block("010101" + "01");
    }

    /**
     * 开锁
     *
     * @param password 6位开锁密码
     */
    public static String openLock(String password) {
        String data = Util.toHexString(password.getBytes()) + SharePrefUtil.getString("utoken", "");
        return block("0201" + Util.buo(Integer.toHexString(data.length() / 2)) + data);
    }

    /**
     * 加密，密钥须为16字节；失败返回null
     */
    public static byte[] Encrypt(byte[] src, byte[] key) {
        return aes(Cipher.ENCRYPT_MODE, src, key);
    }

    /**
     * 解密，密钥须为16字节；失败返回null
     */
    public static byte[] Decrypt(byte[] src, byte[] key) {
        return aes(Cipher.DECRYPT_MODE, src, key);
    }

    private static byte[] aes(int mode, byte[] src, byte[] key) {
        if (key == null || key.length != 16) {
            Logger.d("========U锁 Key不是16位");
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(mode, new SecretKeySpec(key, "AES"));
            return cipher.doFinal(src);
        } catch (Exception e) {
            Logger.d("========U锁 " + e.getLocalizedMessage());
            return null;
        }
    }

    private static String block(String hex) {
        StringBuilder sb = new StringBuilder(hex);
        while (sb.length() < 32) {
            sb.append("0");
        }
        return sb.toString();
    }

    private static byte[] keyBytes(String hex) {
        try {
            return Util.hexStr2Bytes(hex);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
