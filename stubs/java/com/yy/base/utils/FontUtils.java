// Stand-in for the host app's font helper (com.yy.base.utils.FontUtils): the host's font files are not bundled, so the default typeface is used.
package com.yy.base.utils;

import android.graphics.Typeface;
import android.widget.TextView;

public class FontUtils {
    public enum FontType {
        CaptainAmerica, DINMittelschriftAlternate, HagoNumber, HagoTitle, WenYueXinQingNianTi
    }

    public static Typeface getTypeFace(FontType type) {
        return Typeface.DEFAULT;
    }

    public static void setFontType(TextView view, Typeface typeface) {
        if (view != null) {
            view.setTypeface(typeface);
        }
    }
}
