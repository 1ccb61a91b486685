/*
 * Stores log lines in an encrypted MMKV instance, one entry per line, keyed by a timestamp and a
 * counter. inti must run first, because every other method uses the executor or kv that it
 * creates. addLog queues writes on one background thread, and getLogList reads them back in key
 * order. checkSize logs the size, wipes everything above a limit, and then drops entries not dated
 * today.
 */
package com.calretor.xiaosuo.util;

import com.orhanobut.logger.Logger;
import com.tencent.mmkv.MMKV;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MyMMKVLog {
    /**
     * A single thread, so queued writes and the num increments run in the order they were
     * submitted.
     */
    private static ExecutorService singleThreadExecutor;

    private static final String ID = "logid";
    private static final String cryptKey = "YOUR_LOG_CRYPT_KEY";
    private static final int MAXSIZE = 4000 ;
    // 任意字符串（基于安全性的考量，MMKV使用AES 128位对数据进行加密，此处为加密秘钥）

    private static MMKV kv;
    public static void inti(){
        singleThreadExecutor = Executors.newSingleThreadExecutor();

        kv = MMKV.mmkvWithID(ID, MMKV.SINGLE_PROCESS_MODE, cryptKey);

    }

    /**
     * Touched only on the executor thread, and it restarts at 0 in each process.
     */
    private static int num = 0;
    public static void addLog(final String log){
        singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                num++;
                // The key is "<yyyy-MM-dd HH:mm:ss> <num> ==" and the stored value is the same
                // prefix plus the log text, so num 7 gives a key ending in " 7 ==".
                String xh= getCurrTimes() +" "+num+" ";
                String key = xh+"==";
                String logs = xh + log;
                kv.encode(key,logs);
            }
        });
    }

    public static List<String> getLogList(){
        // Returns null when MMKV gives no key array; sorting then orders the entries by their
        // leading timestamp.
        String key[] = kv.allKeys();
        if(key==null){
            Logger.d("key.length===="+"null");
            return null;
        }

        Logger.d("key.length===="+key.length);
        List<String> logList = new ArrayList<>();
        Arrays.sort(key);
        for (int i = 0; i < key.length; i++) {
            logList.add(kv.decodeString(key[i]));
        }
        return logList;
    }

    public static void checkSize(){

        long size = kv.totalSize();
        // st1 is the size in thousands of bytes and st2 the size in millions: 12,345,678 bytes
        // gives st1 12345 and st2 12, which is above 10, so everything is cleared.
        long st1 = size/1000;
        long st2 = size/1000000;

        long count = kv.count();
        Logger.d("totalSize===="+st1+"K");
        Logger.d("count===="+count);
        // addLog is asynchronous; its key carries today's date, so the pruning below keeps it.
        addLog("本地日志大小==="+st1+"K" + "("+ size+") 条数=="+count);
        if(st2 > 10){
            Logger.d("======大于100M删除");
            kv.clearAll();
        }


        String key[] = kv.allKeys();
        if(key==null){
            Logger.d("key.length===="+"null");
            return;
        }

        Arrays.sort(key);
        String currKey = getCurrDayTimes();
        // Only keys containing today's "yyyy-MM-dd" survive, and entries from earlier days are
        // removed.
        for (int i = 0; i < key.length; i++) {
            if(!key[i].contains(currKey)){
                kv.remove(key[i]);
            }
        }
    }

    private static String getCurrTimes(){
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());

        return formatter.format(curDate);
    }

    private static String getCurrDayTimes(){
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date(System.currentTimeMillis());

        return formatter.format(curDate);
    }




    public static void testLog(){

            // Writes into the same store as kv; these keys carry no date, so checkSize later
            // removes them.
            MMKV kv1 = MMKV.mmkvWithID(ID,MMKV.SINGLE_PROCESS_MODE, cryptKey);
            kv1.encode("key","123456");
            kv1.encode("key1","111111");
            Logger.d("kvtest===="+"kv.allKeys().length=="+kv1.allKeys().length);
            Logger.d("kvtest===="+kv1.getString("key", ""));

            // defaultMMKV is a separate store from the log store.
            MMKV kv2 = MMKV.defaultMMKV();
            kv2.encode("keyd","454545");
            kv2.encode("keye","676767");
            Logger.d("kvtest===="+"kv.allKeys().length=="+kv2.allKeys().length);
            Logger.d("kvtest===="+kv2.getString("keyd", ""));
            Logger.d("kvtest===="+kv2.getString("keye", ""));
        }

    /**
     * Queues 10,000 writes through addLog, so inti must have run first.
     */
    public static void testFullLog(){
        for (int i = 0; i <10000 ; i++) {
            addLog("========================================测试");
        }

    }
}
