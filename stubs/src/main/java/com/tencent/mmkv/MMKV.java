// Stand-in for the MMKV key-value store's API used by this app: a small replacement written for
// this app, not the library maker's code (the real store is native Android code).
package com.tencent.mmkv;

import android.content.Context;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A string store kept in one file per id under the app's files dir, mmkv/&lt;id&gt;. Each write is
 * appended to the file as a record (a put or a removal) and the records are read back in order
 * when the store is opened, so totalSize() is the size of that file. The crypt key the app passes
 * is kept as it is; the file is not encrypted.
 */
public class MMKV {

    public static final int SINGLE_PROCESS_MODE = 1;

    private static final String DEFAULT_ID = "mmkv.default";
    private static final byte PUT = 1;
    private static final byte REMOVE = 2;

    private static String rootDir;
    private static final Map<String, MMKV> instances = new HashMap<>();

    private final File file;
    private final String cryptKey;
    private final Map<String, String> values = new LinkedHashMap<>();

    private MMKV(File file, String cryptKey) {
        this.file = file;
        this.cryptKey = cryptKey;
        load();
    }

    /** Sets up the root dir, files/mmkv, and returns its path. */
    public static String initialize(Context context) {
        File dir = new File(context.getFilesDir(), "mmkv");
        dir.mkdirs();
        rootDir = dir.getAbsolutePath();
        return rootDir;
    }

    /** The store with this id; every call with the same id returns the same store. */
    public static synchronized MMKV mmkvWithID(String mmapID, int mode, String cryptKey) {
        if (rootDir == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        MMKV kv = instances.get(mmapID);
        if (kv == null) {
            kv = new MMKV(new File(rootDir, mmapID), cryptKey);
            instances.put(mmapID, kv);
        }
        return kv;
    }

    public static MMKV defaultMMKV() {
        return mmkvWithID(DEFAULT_ID, SINGLE_PROCESS_MODE, null);
    }

    private void load() {
        if (!file.exists()) {
            return;
        }
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            while (true) {
                byte op = in.readByte();
                String key = in.readUTF();
                if (op == PUT) {
                    values.put(key, in.readUTF());
                } else {
                    values.remove(key);
                }
            }
        } catch (EOFException end) {
            // All records read; a record cut short by a crash is dropped.
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + file, e);
        }
    }

    private void append(byte op, String key, String value) {
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file, true))) {
            out.writeByte(op);
            out.writeUTF(key);
            if (op == PUT) {
                out.writeUTF(value);
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot write " + file, e);
        }
    }

    public synchronized boolean encode(String key, String value) {
        values.put(key, value);
        append(PUT, key, value);
        return true;
    }

    public synchronized String decodeString(String key) {
        return values.get(key);
    }

    public synchronized String getString(String key, String defValue) {
        String value = values.get(key);
        return value != null ? value : defValue;
    }

    /** The keys, or null when there are none. */
    public synchronized String[] allKeys() {
        if (values.isEmpty()) {
            return null;
        }
        return values.keySet().toArray(new String[0]);
    }

    public synchronized MMKV remove(String key) {
        if (values.remove(key) != null) {
            append(REMOVE, key, null);
        }
        return this;
    }

    public synchronized long count() {
        return values.size();
    }

    /** The size of the store's file in bytes. */
    public synchronized long totalSize() {
        return file.length();
    }

    public synchronized void clearAll() {
        values.clear();
        file.delete();
    }
}
