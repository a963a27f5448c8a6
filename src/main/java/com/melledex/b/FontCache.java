package com.melledex.b;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

public class FontCache {
    /**
     * Entries are never removed. A repeated filename returns the same Typeface instance without
     * reading the asset again.
     */
    private static Map<String, Typeface> typefaceCache = new HashMap<>();

    /**
     * Loads a typeface from the assets and stores it in a hashmap for future use.
     * @param c, Any given context
     * @param filename, the asset path of the font
     * @return Typeface of the specified font
     */
    public static Typeface loadTypeface(Context c, String filename) {
        Typeface tf;
        if (typefaceCache.containsKey(filename)) {
            tf = typefaceCache.get(filename);
        } else {
            // If this throws, nothing is stored, so a later call with the same name tries again.
            tf = Typeface.createFromAsset(c.getAssets(), filename);
            typefaceCache.put(filename, tf);
        }
        return tf;
    }

}
