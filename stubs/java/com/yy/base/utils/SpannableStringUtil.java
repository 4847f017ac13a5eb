// Stand-in for the host app's coloured text builder (com.yy.base.utils.SpannableStringUtil).
package com.yy.base.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

public class SpannableStringUtil {
    public static class SpannableStringBlock {
        final CharSequence text;
        final int color;

        public SpannableStringBlock(CharSequence text, int color) {
            this.text = text;
            this.color = color;
        }
    }

    public static CharSequence getSpannableString(SpannableStringBlock... blocks) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        for (SpannableStringBlock b : blocks) {
            int start = sb.length();
            sb.append(b.text);
            sb.setSpan(new ForegroundColorSpan(b.color), start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return sb;
    }
}
