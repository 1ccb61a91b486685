package com.calretor.xiaosuo.util;

import android.content.Context;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Keeps a copy of a Serializable object (the logged-in member) in the app's files, in a file named
 * after the object's class.
 */
public class ObjectSaveUtil {

    public static void saveObject(Context context, Serializable object) {
        String fileName = object.getClass().getName();
        try (FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
             ObjectOutputStream oos = new ObjectOutputStream(fos)) {
            oos.writeObject(object);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
