// Stand-in for the host app's log tag extension (com.yy.appbase.extensions.TAG): the receiver's class name.
package com.yy.appbase.extensions

val Any.TAG: String
    get() = javaClass.simpleName
