package com.melledex.b;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * A key-value store backed by the default SharedPreferences.
 */
public class PreferenceStore {
    private SharedPreferences preferences;
    private String fallback = "";

    public PreferenceStore(Context context) {
        // Every user of the default preferences file shares this file, so keys here must not clash
        // with theirs.
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Fetch the int with the given key
     *
     * @param key the key to reference
     * @return the int at the key, or 0 if missing
     */
    public int getInt(String key) {
        // A missing key gives 0, so counters kept here start from 0 without being initialised.
        return preferences.getInt(key, 0);
    }

    /**
     * defaultValue is returned only when the key is absent. A stored value is returned even if it
     * differs.
     */
    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    /**
     * Store an integer value with the given key, overwriting existing value
     *
     * @throws NullPointerException when the given key is null
     * @param key the key to reference
     */
    public void putInt(String key, int value) {
        // A null key is rejected before any editor is opened, so nothing is written.
        checkKey(key);
        // apply() updates the in-memory values at once and writes to disk in the background. A get
        // right after this already sees the new value.
        preferences.edit().putInt(key, value).apply();
    }

    /**
     * Fetch the boolean value with the given key
     *
     * @param key the key to reference
     * @return the boolean at the key, or the default value if missing
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    /**
     * Fetch the string with the given key
     *
     * @param key the key to reference
     * @return the string at the key or an empty string if not present
     */
    public String getStringOrEmpty(String key) {
        return preferences.getString(key, fallback);
    }

    /**
     * Store a string value with the given key, overwriting existing value
     *
     * @throws NullPointerException when the key or value are null
     * @param key   the key to reference
     * @param value the new value to set
     */
    public void putString(String key, String value) {
        checkKey(key);
        // SharedPreferences would treat a null string as removing the key. This check forbids
        // that, so a stored string is never erased this way.
        checkValue(value);
        preferences.edit().putString(key, value).apply();
    }

    /**
     * Store a boolean value with the given key, overwriting existing value
     *
     * @throws NullPointerException when the key is null
     * @param key   the key to reference
     * @param value the new value to set
     */
    public void putBoolean(String key, boolean value) {
        checkKey(key);
        preferences.edit().putBoolean(key, value).apply();
    }

    public void checkKey(String key) {
        if (key == null) {
            throw new NullPointerException();
        }
    }

    public void checkValue(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
    }

}
