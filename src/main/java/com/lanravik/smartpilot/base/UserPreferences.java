/*
 * Static helpers over SharedPreferences reached through the MyApplication instance. The plain
 * getters and savers use the "commune_sp" file, while the "Normal" string methods and the object
 * methods use a separate "properties" file, so the same key can hold different values in each.
 * Objects are stored as Java-serialized bytes encoded to a Base64 string, and every write uses
 * commit.
 */
package com.lanravik.smartpilot.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.lanravik.smartpilot.MyApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class UserPreferences {

    public static String getString(String key, String defaultValue) {
        return getSharedPreferences().getString(key, defaultValue);
    }

    public static String getStringNormal(String key, String defaultValue) {
        // Reads the "properties" file, the same one UserCacheManager writes through
        // saveStringNormal and saveObject.
        return getSharedPreferences("properties").getString(key, defaultValue);
    }

    public static void saveString(String key, String value) {
        SharedPreferences.Editor preferences = getSharedPreferences()
                .edit();
        preferences.putString(key, value);
        // commit writes synchronously and blocks the caller until the value is on disk.
        preferences.commit();
    }

    public static void saveStringNormal(String key, String value) {
        SharedPreferences.Editor preferences = getSharedPreferences("properties")
                .edit();
        preferences.putString(key, value);
        preferences.commit();
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return getSharedPreferences().getBoolean(key, defaultValue);
    }

    public static void saveBoolean(String key, boolean value) {
        SharedPreferences.Editor preferences = getSharedPreferences()
                .edit();
        preferences.putBoolean(key, value);
        preferences.commit();
    }

    public static void saveLong(String key, long value) {
        SharedPreferences.Editor preferences = getSharedPreferences()
                .edit();
        preferences.putLong(key, value);
        preferences.commit();
    }

    public static long getLong(String key, long defaultValue) {
        return getSharedPreferences().getLong(key, defaultValue);
    }

    /**
     * 获取默认的SharedPreferences
     * @return SharedPreferences
     */
    public static SharedPreferences getSharedPreferences() {
        return MyApplication.getInstance().getSharedPreferences("commune_sp", Context.MODE_PRIVATE);
    }

    /**
     * 获取指定的SharedPreferences
     * @return SharedPreferences
     */
    public static SharedPreferences getSharedPreferences(String spName) {
        return MyApplication.getInstance().getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    public static SharedPreferences getAllSharedPreferences(){
        // Returns the same "commune_sp" file as getSharedPreferences().
        return MyApplication.getInstance().getSharedPreferences("commune_sp", Context.MODE_PRIVATE);
    }

    /**
     * 保存对象
     */
    public static boolean saveObject(String key,final Object obj) {
        if (obj == null) {
            // A null object removes the value stored under key, so getObject returns null.
            return getSharedPreferences("properties").edit().remove(key).commit();
        }
        /** 对象序列化操作 */
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = null;
        try {
            // obj and everything it references must be Serializable; otherwise writeObject throws
            // NotSerializableException, an IOException, and the method returns false without
            // writing.
            oos = new ObjectOutputStream(baos);
            oos.writeObject(obj);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        /** base64编码 处理特殊符号 */
        String string64 = new String(Base64.encode(baos.toByteArray(), 0));
        try {
            baos.close();
            oos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        SharedPreferences.Editor editor = getSharedPreferences("properties").edit();
        editor.putString(key, string64);
        return editor.commit();
    }

    /**
     * 读取对象
     */
    public static Object getObject(String key) {
        try {
            String string64 = getSharedPreferences("properties").getString(key, "");
            // A missing key reads back as "", which is treated as no object.
            if (string64 == null || string64.equals("")) return null;
            byte[] base64 = Base64.decode(string64.getBytes(), 0);
            ByteArrayInputStream bais = new ByteArrayInputStream(base64);
            ObjectInputStream ois = new ObjectInputStream(bais);
            // Any failure, such as bad Base64 or a stored class that no longer matches, is caught
            // and gives null; callers cast the result themselves.
            Object result = ois.readObject();
            bais.close();
            ois.close();
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 删除共享对象
     */
    public void removeObject(String key, boolean ifRemoveAll) {
        // Removes key from the properties file used by saveObject.
        if (getSharedPreferences("properties") != null) {
            getSharedPreferences("properties").edit().remove(key).commit();
        }
    }

}
