package cn.net.eldatia.liantigou.economist.utils

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan

/** The text with range.first until range.last (end exclusive) in the colour. */
fun String.toColorSpan(range: IntRange, color: Int): CharSequence {
    val span = SpannableString(this)
    span.setSpan(ForegroundColorSpan(color), range.first, minOf(range.last, length), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    return span
}
