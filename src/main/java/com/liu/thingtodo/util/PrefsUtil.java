/*
 * Wraps one private SharedPreferences file in a lazily created singleton, with getters that supply
 * defaults and setters that commit each change at once. The fields are built when the instance is
 * first made, so the application instance must already exist by then. Two event counters are also
 * kept here, each reset to zero near the int limit.
 */
package com.liu.thingtodo.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.liu.thingtodo.activity.MyApplication;

import java.util.HashSet;
import java.util.Set;

public class PrefsUtil {
    private String prefsName = "SHARED_NAME";
    private SharedPreferences prefs = MyApplication.instance.getSharedPreferences(prefsName,Context.MODE_PRIVATE);
    /**
     * All setters share this one editor, and each put is followed by commit, which writes
     * synchronously before returning.
     */
    private SharedPreferences.Editor editor = prefs.edit();

    private static PrefsUtil instance = null;

    private PrefsUtil() {
    }

    public static PrefsUtil getInstance(){
        // The unsynchronized check skips the lock once the instance exists, and the second check
        // stops two threads that both passed the first from each creating an instance.
        if(instance == null){
            synchronized (PrefsUtil.class){
                if(instance == null){
                    instance = new PrefsUtil();
                }
            }
        }

        return instance;
    }

    public float getFloat(String key,float defValue){
        return  prefs.getFloat(key,defValue);
    }

    public int getInt(String key, int defValue){
        return prefs.getInt(key, defValue);
    }

    public String getString(String key){
        return prefs.getString(key, "");
    }

    public String getStringOrDefault(String key,String defValue) {
        return prefs.getString(key, defValue);
    }

    public void countMainDestroy(){
        int times = getInstance().getInt("MAIN_DESTROY_TIMES", 0) + 1;
        //防止溢出
        if(times >  Integer.MAX_VALUE - 10){
            times = 0;
        }
        getInstance().putInt("MAIN_DESTROY_TIMES", times);
    }

    public void putStringSet(String key,Set<String> values){
        editor.putStringSet(key,values);
        editor.commit();
    }

    public boolean getBoolean(String key,boolean defValue){
        return prefs.getBoolean(key,defValue);
    }

    public  Set<String> getStringSet(String key){
        // A missing key yields a new empty HashSet rather than null.
        return prefs.getStringSet(key,new HashSet<String>());
    }

    public void countTextAdd(){
        int times = getInstance().getInt("TEXT_ADD_TIMES", 0) + 1;
        //防止溢出
        if(times >  Integer.MAX_VALUE - 10){
            times = 0;
        }
        getInstance().putInt("TEXT_ADD_TIMES", times);
    }

    public void putFloat(String key,float value){
        editor.putFloat(key, value);
        editor.commit();
    }

    public void putInt(String key, int value){
        editor.putInt(key, value);
        editor.commit();
    }

    public void putString(String key, String value){
        editor.putString(key, value);
        editor.commit();
    }

    public void putBoolean(String key, boolean value){
        editor.putBoolean(key, value);
        editor.commit();
    }
}
