/*
 * A TextView that sets its own bold icon typeface, taken from IconFontLoader, whenever it is
 * inflated from XML.
 */
package com.syvinix.civitas.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import app.util.IconFontLoader;

public class FontAwesomeTextView extends TextView {

    public FontAwesomeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        applyIconFont();
    }

    /**
     * Called from the constructor, so every inflated instance already uses the font. A later
     * setTypeface call would replace it.
     */
    public void applyIconFont() {
        Typeface tf = IconFontLoader.getTypeface(this.getContext(), 0);
        setTypeface(tf, Typeface.BOLD);

    }
}
