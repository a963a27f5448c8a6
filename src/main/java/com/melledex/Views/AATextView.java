/*
 * Text view, used for every text and button in ActivityUpdate, that chooses its typeface from
 * custom "language" and "style" XML attributes. The constructors read both into fields and then
 * call applyFont, which turns the pair into a font asset name for FontCache.loadTypeface. The
 * mapping is the same as AAEditText's, so the two classes render a given pair alike.
 */
package com.melledex.Views;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.melledex.R;
import com.melledex.b.FontCache;

/**
 * Set your font in xml
 * usage example :
 * <com.melledex.Views.AATextView
 * android:id="@+id/txtId"
 * language="pe" , "en"
 * style=""
 * />
 */
public class AATextView extends AppCompatTextView{

    private String language;
    private String style;

    public AATextView(Context context) {
        super(context);
        applyFont();
    }

    public AATextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Reads the pair before applyFont, which uses only the fields; recycling comes after, once
        // the strings are held.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AATextView, 0, 0);
        language = a.getString(R.styleable.AATextView_language);
        style = a.getString(R.styleable.AATextView_style);
        applyFont();
        a.recycle();
    }

    public AATextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // defStyle lets a theme attribute supply language or style when the tag itself leaves them
        // out.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AATextView, defStyle, 0);
        language = a.getString(R.styleable.AATextView_language);
        style = a.getString(R.styleable.AATextView_style);
        applyFont();
        a.recycle();
    }

    private void applyFont() {
        // In the layout editor preview no font is loaded and the system typeface is shown.
        if (!isInEditMode()) {
            if (language != null) {
                // For "pe", null and "medium" map to the same file; an unlisted style makes no
                // setTypeface call, so the inherited typeface stays.
                if (language.equals("pe")) {
                    if(style == null){
                        setTypeface(FontCache.loadTypeface(getContext(), "yekan_medium.ttf"));
                    }else if("bold".equals(style)){
                        setTypeface(FontCache.loadTypeface(getContext(), "yekan_bold.ttf"));
                    }else if("light".equals(style)){
                        setTypeface(FontCache.loadTypeface(getContext(), "yekan_light.ttf"));
                    }else if("medium".equals(style)){
                        setTypeface(FontCache.loadTypeface(getContext(), "yekan_medium.ttf"));
                    }else if("lightfa".equals(style)){
                        setTypeface(FontCache.loadTypeface(getContext(), "yekan_light_fa.ttf"));
                    }else if("mediumfa".equals(style)){
                        setTypeface(FontCache.loadTypeface(getContext(), "yekan_medium_fa.ttf"));
                    }else if("boldfa".equals(style)){
                        setTypeface(FontCache.loadTypeface(getContext(), "yekan_bold_fa.ttf"));
                    }
                    else if("sansbold".equals(style)){
                        setTypeface(FontCache.loadTypeface(getContext(), "sans_bold.ttf"));
                    }
                } else if (language.equals("en")) {
                    // For "en", only null, "bold" and "light" are handled, with null and "light"
                    // sharing roboto_light; an unknown language leaves the font untouched.
                    if(style == null){
                        setTypeface(FontCache.loadTypeface(getContext(), "roboto_light.ttf"));
                    }else if("bold".equals(style)){
                        setTypeface(FontCache.loadTypeface(getContext(), "roboto_bold.ttf"));
                    }else if("light".equals(style)){
                        setTypeface(FontCache.loadTypeface(getContext(), "roboto_light.ttf"));
                    }

                }
            } else {
                // Reached when no language was given, including through the one-argument
                // constructor; style is not consulted.
                setTypeface(FontCache.loadTypeface(getContext(), "yekan_medium.ttf"));
            }
        }
    }

}
