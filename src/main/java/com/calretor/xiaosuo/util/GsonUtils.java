package com.calretor.xiaosuo.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;

import java.io.Reader;
import java.lang.reflect.Type;

public class GsonUtils {

    private static Gson create(){
        return GsonHolder.gson;
    }

    /**
     * The holder builds the shared Gson on first use. JVM class initialization runs only once and
     * is thread-safe.
     */
    private static class GsonHolder{
        private static Gson gson;
        static {
            gson = new GsonBuilder().disableHtmlEscaping().create();
        }
    }


    //将JSON字符串转换为其相应的Java类型
   public static <T> T fromJson(String str,Class<T> classOfT) throws JsonIOException, JsonSyntaxException {
       return create().fromJson(str,classOfT);
   }

   //将JSON字符串转换为给定类型的对象
    public static <T> T fromJson(String str, Type typeOfT){
       return create().fromJson(str,typeOfT);
    }

    public static <T> T fromJson(JsonReader reader, Type typeOfT) throws JsonIOException,
            JsonSyntaxException {
        return create().fromJson(reader,typeOfT);
    }

    public static <T> T fromJson(Reader json, Class<T> classOfT) throws JsonSyntaxException,
            JsonIOException {
        return create().fromJson(json,classOfT);
    }

    public static <T> T fromJson(Reader json, Type typeOfT) throws JsonIOException,
            JsonSyntaxException {
        return create().fromJson(json,typeOfT);
    }

    //将对象转化为json
    public static String toJson(Object src) {
        return create().toJson(src);
    }

    //根据类型去转换
    public static String toJson(Object src, Type typeOfSrc) {
        return create().toJson(src,typeOfSrc);
    }
}
