/*
 * Wraps one private SharedPreferences file, named by the constructor's cache argument, with typed
 * getters and setters. Each write opens its own editor and commits synchronously, so the value is
 * stored before the put returns. Missing keys read as 0, an empty string or false.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 缓存类
 */

public class PrefsHelper {

    public SharedPreferences prefs;

    public PrefsHelper(Context context, String cache) {
        prefs = context.getSharedPreferences(cache, Context.MODE_PRIVATE);
    }

    public void putInt(String key, int val) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt(key, val);
        // commit blocks the calling thread until the write is done, and its success flag is
        // ignored here.
        edit.commit();
    }

    public void putString(String key, String val) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(key, val);
        edit.commit();
    }

    /**
     * Unlike the put methods, this reports whether the commit succeeded.
     */
    public boolean remove(String key){
        SharedPreferences.Editor edit = prefs.edit();
        edit.remove(key);
        return edit.commit();
    }

    public void putBoolean(String key, boolean val) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(key, val);
        edit.commit();
    }

    public void putLong(String key, long val){
        SharedPreferences.Editor edit = prefs.edit();
        edit.putLong(key, val);
        edit.commit();
    }

    public long getLong(String key){
        return prefs.getLong(key, 0);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public boolean contains(String key){
        return prefs.contains(key);
    }

    /**
     * Gives an empty string for a missing key, so use contains to tell a missing key from a stored
     * empty value.
     */
    public String getString(String key){
        return prefs.getString(key, "");
    }

    public int getInt(String key){
        return prefs.getInt(key, 0);
    }

    public boolean getFlag(String key){
        return prefs.getBoolean(key, false);
    }

}
