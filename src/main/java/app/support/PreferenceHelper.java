/*
 * Static getters and setters for boolean, int and string values in the private preferences file
 * "pref_englishphraseCN". Other classes use it for the extraction flag, the recording limit and
 * the consent setting. This file is separate from the default preferences read by the grammar
 * list. Each method is synchronized on the class, so calls run one at a time.
 */
package app.support;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class PreferenceHelper {

    public static synchronized void putBoolean(Context context, final String key, boolean value)
    {
        SharedPreferences preferences = context.getSharedPreferences("pref_englishphraseCN", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        // commit writes to storage before returning, and its success result is ignored.
        editor.commit();
    }

    public static synchronized boolean getBoolean(Context context, final String key, boolean def)
    {
        SharedPreferences preferences = context.getSharedPreferences("pref_englishphraseCN", Context.MODE_PRIVATE);
        // Returns def when the key is missing. If a value of another type is stored under the key,
        // the getter throws ClassCastException.
        return preferences.getBoolean(key, def);
    }

    public static synchronized void putInt(Context context, final String key, int value)
    {
        SharedPreferences preferences = context.getSharedPreferences("pref_englishphraseCN", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static synchronized int getInt(Context context, final String key, int def)
    {
        SharedPreferences preferences = context.getSharedPreferences("pref_englishphraseCN", Context.MODE_PRIVATE);
        return preferences.getInt(key, def);
    }

    public static synchronized void putString(Context context, final String key, String value)
    {
        SharedPreferences preferences = context.getSharedPreferences("pref_englishphraseCN", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static synchronized String getString(Context context, final String key, String defValue)
    {
        SharedPreferences preferences = context.getSharedPreferences("pref_englishphraseCN", Context.MODE_PRIVATE);
        return preferences.getString(key, defValue);
    }
}
