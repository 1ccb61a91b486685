/*
 * Turns a lock reply, a hex string plus a two-character result code, into Android broadcasts sent
 * through the application context. handleLock checks the string against a run of prefixes and two
 * exact values in separate if blocks, so every block that matches runs and one reply can produce
 * more than one broadcast. Most results go out on one intent per call with action "msgss", told
 * apart by which extra key is set on it. Time sync, password check, battery, password change and
 * firmware version use their own actions. The private helper at the end decodes hex pairs for the
 * record count.
 */
package com.calretor.xiaosuo.lock.locka1;

import android.content.Intent;

import com.calretor.xiaosuo.application.MyApplication;
import com.orhanobut.logger.Logger;

public class A1MsgHandle {

    /**
     * These names match actions broadcast below, but the add, open and error branches build their
     * intents from string literals. Reassigning one of these non-final fields therefore changes
     * only the intents built from the fields themselves: msg, times, dialog and battery.
     */
    public static String addMember = "addMember";
    public static String addError = "addError";
    public static String openSuccess = "openSuccess";
    public static String openFail = "openFail";
    public static String openFail2 = "openFail2";
    public static String battery = "battery";
    public static String dialog = "dialog";
    public static String times = "tongTime";

    /**
     * Action of the shared intent that carries most results; receivers pick the outcome by which
     * extra key is present.
     */
    public static String msg = "msgss";

    /**
     * value must be non-null because every block calls startsWith on it. A null operate counts as
     * "not 00" in the equals checks, but it makes the switch statements further down throw
     * NullPointerException when their prefix matches.
     */
    public static void handleLock(String value, String operate) {
        // All three intents are made fresh on each call, so extras never carry over between
        // replies, though several matching blocks in one call would add extras to the same intent.
        Intent intent = new Intent(msg);
        Intent intent1 = new Intent(times);
        Intent intent2 = new Intent(dialog);

        /*同步时间*/
        if (value.startsWith("f10f01")) {
            // Only "00" reports success; any other code, null included, sends false.
            if ("00".equals(operate)) {
                Logger.d("======同步时间成功");
                intent1.putExtra("times", true);
            } else {
                Logger.d("======同步时间失败");
                intent1.putExtra("times", false);
            }
            MyApplication.getContext().sendBroadcast(intent1);
        }


        /*添加管理员*/
        if (value.startsWith("f10301")) {
            // Any code other than "00", "fe" included, takes the addError path.
            if (!"00".equals(operate) || "fe".equals(operate)) {
                Logger.d("======下发管理员代号失败");
                Intent intent3 = new Intent("addError");
                MyApplication.getContext().sendBroadcast(intent3);

            } else {
                Logger.d("======下发管理员代号成功");
                Intent intent3 = new Intent("addMember");
                MyApplication.getContext().sendBroadcast(intent3);

            }
        }
        /*开门*/
        if (value.startsWith("f10401")) {
            // Codes other than "00" split further: "ff" sends openFail, "fe" sends openFail2, and
            // any other code, for example "01", sends nothing at all.
            if (!"00".equals(operate) || "fe".equals(operate)) {
                if ("ff".equals(operate)) {
                    Intent intent4 = new Intent("openFail");
                    MyApplication.getContext().sendBroadcast(intent4);
                } else if ("fe".equals(operate)) {
                    Intent intent4 = new Intent("openFail2");
                    MyApplication.getContext().sendBroadcast(intent4);
                }
            } else {
                Intent intent4 = new Intent("openSuccess");
                MyApplication.getContext().sendBroadcast(intent4);
            }
        }

        /*添加密码*/
        if (value.startsWith("f10501")) {
            // Here only "ff" and "fe" count as failure. Every other code, "00" included, sends the
            // two characters after the six-character prefix, so "f1050107..." gives "07"; the
            // value needs at least eight characters.
            if ("ff".equals(operate) || "fe".equals(operate)) {
                intent.putExtra("addLock", "error");
                MyApplication.getContext().sendBroadcast(intent);
            } else {
                intent.putExtra("addLock", value.substring(6, 8));
                MyApplication.getContext().sendBroadcast(intent);
            }
        }
        /*删除密码*/
        if (value.startsWith("f10601")) {
            if ("ff".equals(operate) || "fe".equals(operate)) {
                intent.putExtra("delPsw", "error");
                MyApplication.getContext().sendBroadcast(intent);
            } else {
                // The receiver in A1Service only checks that this extra is non-empty, so both "1"
                // and "error" move its deletion chain forward.
                intent.putExtra("delPsw", "1");
                MyApplication.getContext().sendBroadcast(intent);
            }
        }
        /*添加指纹*/
        if (value.startsWith("f10701")) {
            if ("ff".equals(operate) || "fe".equals(operate)) {
                intent.putExtra("addFinger", "error");
                MyApplication.getContext().sendBroadcast(intent);
            } else {
                intent.putExtra("addFinger", value.substring(6, 8));
                MyApplication.getContext().sendBroadcast(intent);
            }
        }
        /*添加卡*/
        if (value.startsWith("f11201")) {
            if ("ff".equals(operate) || "fe".equals(operate)) {
                intent.putExtra("addCards", "error");
                MyApplication.getContext().sendBroadcast(intent);
            } else {
                intent.putExtra("addCards", value.substring(6, 8));
                MyApplication.getContext().sendBroadcast(intent);
            }
        }
        /*删除指纹*/
        if (value.startsWith("f10801")) {
            if ("ff".equals(operate) || "fe".equals(operate)) {
                intent.putExtra("delFinger", "error");
                MyApplication.getContext().sendBroadcast(intent);
            } else {
                intent.putExtra("delFinger", "1");
                MyApplication.getContext().sendBroadcast(intent);
            }
        }

        /*删除卡*/
        if (value.startsWith("f11301")) {
            if ("ff".equals(operate) || "fe".equals(operate)) {
                intent.putExtra("delCards", "error");
                MyApplication.getContext().sendBroadcast(intent);
            } else {
                intent.putExtra("delCards", "1");
                MyApplication.getContext().sendBroadcast(intent);
            }
        }

        // These toggle-style replies map "00" to "1" and every other code to "0".
        if (value.startsWith("f10901")) {
            if ("00".equals(operate)) {
                intent.putExtra("usualLock", "1");
                MyApplication.getContext().sendBroadcast(intent);
            } else {
                intent.putExtra("usualLock", "0");
                MyApplication.getContext().sendBroadcast(intent);
            }
        }
        /*静音*/
        if (value.startsWith("f10a01")) {
            if ("00".equals(operate)) {
                intent.putExtra("setQuiet", "1");
                MyApplication.getContext().sendBroadcast(intent);
            } else {
                intent.putExtra("setQuiet", "0");
                MyApplication.getContext().sendBroadcast(intent);
            }
        }
        /*软销毁*/
        if (value.startsWith("f10b01")) {
            if ("00".equals(operate)) {
                intent.putExtra("setDestroy", "1");
                MyApplication.getContext().sendBroadcast(intent);
            } else {
                intent.putExtra("setDestroy", "0");
                MyApplication.getContext().sendBroadcast(intent);
            }
        }
        /*电子模块*/
        if (value.startsWith("f10c01")) {
            if ("00".equals(operate)) {
                intent.putExtra("setElect", "1");
                MyApplication.getContext().sendBroadcast(intent);
            } else {
                intent.putExtra("setElect", "0");
                MyApplication.getContext().sendBroadcast(intent);
            }
        }
        /*获取记录*/
        if (value.startsWith("f10d02")) {
            // The four characters are cut before the error check, so a value shorter than ten
            // characters throws even on a failure reply.
            String string = value.substring(6, 10);
            if ("ff".equals(operate) || "fe".equals(operate)) {
                intent.putExtra("logNum", "error");
                MyApplication.getContext().sendBroadcast(intent);
            } else {
                Logger.t("====开锁数量").d(hexStringToString(string));
                intent.putExtra("logNum", hexStringToString(string));
                MyApplication.getContext().sendBroadcast(intent);
            }
        }
        /*电量*/
        if (value.startsWith("f13104")) {
            // A value starting "f13104" also starts with "f130", so the firmware-version block
            // further down fires for the same reply.
            Intent intent5 = new Intent(battery);
            if ("ff".equals(operate) || "fe".equals(operate)) {
                intent5.putExtra("battery", "error");
                MyApplication.getContext().sendBroadcast(intent5);
            } else {
                // The two hex digits at positions 12 and 13 are read as a base-16 number, so "5a"
                // is sent as "90"; a non-hex pair throws NumberFormatException.
                String  s = value.substring(12, 14);
                Logger.d("======电池电量:" + Integer.parseInt(s, 16));
                intent5.putExtra("battery", Integer.parseInt(s, 16) + "");
                MyApplication.getContext().sendBroadcast(intent5);
            }
        }
        /*箱子1关*/
        if ("f100010001".equals(value)) {
            intent.putExtra("close", "1");
            MyApplication.getContext().sendBroadcast(intent);
        }
        /*箱子2关*/
        if ("f100010100".equals(value)) {
            intent.putExtra("close", "2");
            MyApplication.getContext().sendBroadcast(intent);
        }

        /*设置钥匙*/
        if (value.startsWith("f12401")) {
            // Any code other than "00" is reported as "error".
            Logger.d("=====setKey？？ 返回" + operate);
            if ("00".equals(operate)) {
                intent.putExtra("setKey", "1");
                MyApplication.getContext().sendBroadcast(intent);
            } else {
                intent.putExtra("setKey", "error");
                MyApplication.getContext().sendBroadcast(intent);

            }


        }
        if (value.startsWith("f12601")) {
            if ("00".equals(operate)) {
                intent.putExtra("cleanQuan", "1");
                MyApplication.getContext().sendBroadcast(intent);
            } else {
                intent.putExtra("cleanQuan", "0");
                MyApplication.getContext().sendBroadcast(intent);

            }


        }
        /*修改密码*/
        if (value.startsWith("f118")) {
            // Only a four-character prefix is checked here, so every value beginning "f118" is
            // handled as a password-change reply.
            Logger.d("======修改管理员密码返回：" + operate);
            Intent intent3 = new Intent();
            // Every case stores operate itself, so the extra always equals the result code; for
            // example "01" is sent as "01".
            switch (operate) {
                case "00":
                    intent3.putExtra("managerPassword", "00");
                    break;
                case "fe":
                    intent3.putExtra("managerPassword", "fe");
                    break;
                case "ff":
                    intent3.putExtra("managerPassword", "ff");
                    break;
                default:
                    intent3.putExtra("managerPassword", operate);
                    break;
            }
            intent3.setAction("modifyPsw");
            MyApplication.getContext().sendBroadcast(intent3);
        }

        if (value.startsWith("f11901")) {
            Logger.d("=====校验密码返回 " + operate);
            // Unlike the password-change switch, an unknown code returns from handleLock, so no
            // "dialog" broadcast goes out and the blocks below are skipped.
            switch (operate) {
                case "00":
                    intent2.putExtra("managerPassword", "00");
                    break;
                case "fe":
                    intent2.putExtra("managerPassword", "fe");
                    break;
                case "ff":
                    intent2.putExtra("managerPassword", "ff");
                    break;
                default:
                    return;

            }
            MyApplication.getContext().sendBroadcast(intent2);
        }

        /*ota固件更新*/
        if (value.startsWith("f130")) {
            Logger.d("=====获取固件版本返回");
            // Drops the six-character prefix and the last two characters. A 20-character value
            // yields characters 6 to 17, twelve in all, and a value shorter than eight characters
            // throws.
            String s =value.substring(6, value.length()-2);
            Intent  intent3 = new Intent();
            intent3.setAction("ota");
            intent3.putExtra("version", s);
            MyApplication.getContext().sendBroadcast(intent3);
        }

        if (value.startsWith("f10e")) {
            Logger.d("==========获取记录返回" + value);
            //开门类型
            String operType = value.substring(9, 10);
            //开门时间
            String date = value.substring(10, 22);
            String operman = value.substring(22, 24);
            // The record is dropped when that single character is "f" or the code is "fe".
            if (!"f".equals(operType) && !"fe".equals(operate)) {
                Logger.d("==========开锁时间" + A1CmdBuilder.getDate2(hexStringToString(date)));
                Logger.d("==========开门类型：" + operType);

                intent.putExtra("openType",operType);
                // The log above passes the date through the helper before getDate2, while this
                // extra gives getDate2 the raw twelve characters.
                intent.putExtra("openDate", A1CmdBuilder.getDate2(date));
                intent.putExtra("openId",operman);
                intent.putExtra("openDate", A1CmdBuilder.getDate2(date));

                MyApplication.getContext().sendBroadcast(intent);
            }
        }
    }


    /**
     * Walks the string two characters at a time, passes each pair through
     * A1CmdBuilder.hexStringToString and then buo, and joins the results. An odd-length input
     * throws StringIndexOutOfBoundsException on its last pair.
     */
    private static String hexStringToString(String s) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < s.length(); i += 2) {
            sb.append(A1CmdBuilder.buo(A1CmdBuilder.hexStringToString(s.substring(i, (i + 2)))));
        }
        return sb.toString();
    }
}
