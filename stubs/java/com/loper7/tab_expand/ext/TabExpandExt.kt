// Stand-in for the tab_expand library (com.loper7.tab_expand): its Kotlin helpers (kept in Kotlin, since the app calls them as top-level and extension functions).
package com.loper7.tab_expand.ext

import android.content.res.Resources
import com.google.android.material.tabs.TabLayout
import com.loper7.tab_expand.indicator.LinearIndicator
import com.loper7.tab_expand.text.BaseText

/** This many dp, in pixels. */
fun Int.toPx(): Int = (this * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

/** The given dp, in pixels. */
@JvmName("dpToPx")
fun toPx(dp: Int): Int = dp.toPx()

/** A new indicator of type T bound to this TabLayout; configure it, then call bind(). */
inline fun <reified T : LinearIndicator> TabLayout.indicator(): T =
    T::class.java.newInstance().also { it.bindTabLayout(this) }

/** A new text styler of type T bound to this TabLayout; configure it, then call bind(). */
inline fun <reified T : BaseText> TabLayout.text(): T =
    T::class.java.newInstance().also { it.bindTabLayout(this) }
