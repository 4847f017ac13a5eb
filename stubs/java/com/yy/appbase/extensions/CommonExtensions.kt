// Stand-in for the host app's Kotlin helpers (com.yy.appbase.extensions: getTAG, dp2Px, isNotNullOrEmpty, setGone, setVisible).
package com.yy.appbase.extensions

import android.content.res.Resources
import android.view.View

fun Any.getTAG(): String = javaClass.simpleName

fun dp2Px(dp: Number): Int = (dp.toFloat() * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

fun CharSequence?.isNotNullOrEmpty(): Boolean = !isNullOrEmpty()

fun View.setGone() {
    visibility = View.GONE
}

fun View.setVisible() {
    visibility = View.VISIBLE
}
