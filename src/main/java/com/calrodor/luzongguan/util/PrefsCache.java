/*
 * Thin wrappers over one private SharedPreferences file, "CACHE_LUZONGGUAN", for long, string and
 * boolean values, plus key-substring search and removal. Writers commit synchronously on the
 * calling thread and ignore the result. Readers return the caller's default whenever the read
 * throws. Every method logs exceptions instead of propagating them.
 */
package com.calrodor.luzongguan.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class PrefsCache {

    public static void setLong(Context context, String key, long value) {
        try {
            SharedPreferences.Editor prefsPrivateEditor = context.getSharedPreferences("CACHE_LUZONGGUAN", Context.MODE_PRIVATE).edit();
            prefsPrivateEditor.putLong(key, value);
            // commit() finishes the disk write before returning; its success flag is discarded.
            prefsPrivateEditor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static long getLong(Context context, String key, long defValue) {
        try {
            SharedPreferences prefsPrivate = context.getSharedPreferences("CACHE_LUZONGGUAN", Context.MODE_PRIVATE);
            // If a value of another type is stored under this key, getLong throws
            // ClassCastException, and the catch returns defValue. getString and getBoolean behave
            // the same way.
            return prefsPrivate.getLong(key, defValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defValue;
    }

    public static void setString(Context context, String key, String value) {
        try {
            SharedPreferences.Editor prefsPrivateEditor = context.getSharedPreferences("CACHE_LUZONGGUAN", Context.MODE_PRIVATE).edit();
            prefsPrivateEditor.putString(key, value);
            prefsPrivateEditor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getString(Context context, String key, String defValue) {
        try {
            SharedPreferences prefsPrivate = context.getSharedPreferences("CACHE_LUZONGGUAN", Context.MODE_PRIVATE);
            return prefsPrivate.getString(key, defValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defValue;
    }

    public static void setBoolean(Context context, String key, boolean t) {
        try {
            SharedPreferences.Editor prefsPrivateEditor = context.getSharedPreferences("CACHE_LUZONGGUAN", Context.MODE_PRIVATE).edit();
            prefsPrivateEditor.putBoolean(key, t);
            prefsPrivateEditor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a boxed Boolean that is never null here, because result starts as defValue.
     */
    public static Boolean getBoolean(Context context, String key, boolean defValue) {
        Boolean result = defValue;
        try {
            SharedPreferences prefsPrivate = context.getSharedPreferences("CACHE_LUZONGGUAN", Context.MODE_PRIVATE);
            result = prefsPrivate.getBoolean(key, defValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Matches keys by case-sensitive substring, not by prefix, and commits once per matched key.
     * An empty key matches every entry, so it clears the whole file.
     */
    public static void removeByKeyPart(Context context, String key) {
        try {
            Map map = context.getSharedPreferences("CACHE_LUZONGGUAN", Context.MODE_PRIVATE).getAll();
            Set set = map.keySet();
            for (Iterator iterator = set.iterator(); iterator.hasNext(); ) {
                String temp = iterator.next().toString();
                if (temp.indexOf(key) >= 0) {
                    // storing null removes the entry
                    PrefsCache.setString(context, temp, null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same substring rule as removeByKeyPart: "" gives true whenever any entry exists.
     * false also covers a read that threw.
     */
    public static boolean hasKeyContaining(Context context, String keyPart) {
        try {
            Map map = context.getSharedPreferences("CACHE_LUZONGGUAN", Context.MODE_PRIVATE).getAll();
            Set set = map.keySet();
            for (Iterator iterator = set.iterator(); iterator.hasNext(); ) {
                if (iterator.next().toString().indexOf(keyPart) >= 0) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
