/*
 * Keeps a small map from battery strings to type strings in battery.txt under the app's files
 * directory, stored as a single line such as "80&a##50&b". saveDeviceBattery reads the current map
 * through readData, adds or replaces one entry, and rewrites the whole file with formatData.
 * getBattery parses the same line on its own, and cleanBattery deletes the file so the next call
 * starts from an empty map.
 */
package com.calretor.xiaosuo.util;

import android.content.Context;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public class DeviceBatteryUtils {
    /**
     * Returns true once the file is rewritten and false after any exception, which is logged;
     * saving a battery key that already exists replaces its type.
     */
    public static boolean saveDeviceBattery(Context context, String battery,String type) {
        try {
            long startTime = System.currentTimeMillis();

            File gpsFileDir = context.getFilesDir();
            File f1 = new File(gpsFileDir, "battery.txt");
            // 如果不存在了 就创建出来
            if (!f1.exists()) {
                // Creating an empty file first lets readData open it without a
                // FileNotFoundException, and an empty file reads as an empty map.
                f1.createNewFile();
            }

            Map<String,String> mapSave = readData(f1);
            mapSave.put(battery,type);

            String filecontent = formatData(mapSave);
            // Opening without append truncates the file, so after the write it holds just the
            // merged map.
            FileOutputStream out = new FileOutputStream(f1);
            out.write(filecontent.getBytes());
            out.flush();
            out.close();

            return true;
        }catch (Exception e){
            Logger.d("=====电量保存失败："+e.getMessage());
            return false;
        }
    }

    /**
     * Joins entries with "##" and puts none after the last one, using num to spot the last entry:
     * {"80":"a","50":"b"} gives "80&a##50&b" in HashMap iteration order, and an empty map gives
     * "".
     */
    private static String formatData(Map<String,String> mapSave){
        StringBuilder sb = new StringBuilder();
        int num = 0;
        for (String key:mapSave.keySet()) {
            num++;
            if(num<mapSave.size()){
                sb.append(key).append("&").append(mapSave.get(key)).append("##");
            }else {
                sb.append(key).append("&").append(mapSave.get(key));
            }
        }
        return sb.toString();
    }

    private static Map<String,String> readData(File f1) throws IOException {
        FileInputStream in = new FileInputStream(f1);
        BufferedReader br = new BufferedReader(new InputStreamReader(in));
        // Only the first line is read, which is enough because formatData writes no line breaks.
        String lines = br.readLine();

        Map<String,String> mapSave = new HashMap<>();
        if(!TextUtils.isEmpty(lines)){
            String lineArr[] = lines.split("##");
            for (String line:lineArr) {
                // Keys and values must not contain "&" or "##": a piece with no "&" leaves ev with
                // one element, ev[1] throws, and saveDeviceBattery's catch turns that into false.
                String ev[] = line.split("&");
                mapSave.put(ev[0],ev[1]);
            }
        }else {
            br.close();
            in.close();
            return mapSave;
        }

        br.close();
        in.close();
        return mapSave;
    }

    /**
     * Returns null both for an empty file and for any failure, and the parsed map otherwise; it
     * also creates the file when missing.
     */
    public static Map<String,String> getBattery(Context context) {
        long startTime = System.currentTimeMillis();
        File gpsFileDir = context.getFilesDir();
        try{
            File f1 = new File(gpsFileDir, "battery.txt");
            // 如果不存在了 就创建出来
            if (!f1.exists()) {
               f1.createNewFile();
            }
            FileInputStream in = new FileInputStream(f1);
            BufferedReader br = new BufferedReader(new InputStreamReader(in));
            String lines = br.readLine();

            Logger.d("==========getBattery "+lines);


            Map<String,String> map = new HashMap<>();
            if(!TextUtils.isEmpty(lines)){
                String lineArr[] = lines.split("##");
                for (String line:lineArr) {
                    String ev[] = line.split("&");
                    map.put(ev[0],ev[1]);
                }
            }else {
                br.close();
                in.close();
                return null;
            }

            br.close();
            in.close();

            // Logs the milliseconds elapsed since startTime.
            Logger.d("=====电量读取成功 耗时："+(System.currentTimeMillis()-startTime));
            return map;
        }catch (Exception e){
            Logger.d("=====电量读取失败："+e.getMessage());
            return null;
        }
    }

    public static void cleanBattery(Context context) {
        try {
            File gpsFileDir = context.getFilesDir();
            File f1 = new File(gpsFileDir, "battery.txt");
            // The delete result is ignored, so a missing file is not treated as an error.
            f1.delete();
            Logger.d("=====电量清除成功");
        }catch (Exception e){
            Logger.d("=====电量清除失败："+e.getMessage());
        }
    }
}
