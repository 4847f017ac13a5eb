// Stand-in for the host app's Boolean helper (com.yy.appbase.extension.isTrue).
package com.yy.appbase.extension

fun Boolean?.isTrue(): Boolean = this == true
