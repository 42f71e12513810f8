package eu.soldebex.android.app.common.presentation.extensions

import java.util.Locale

/**
 * The number with exactly [digits] decimals, e.g. 2.5.format(2) is "2.50".
 */
fun Number.format(digits: Int): String = String.format(Locale.ENGLISH, "%.${digits}f", toDouble())

/**
 * The number rounded to at most two decimals, without trailing zeros: 12.5 is "12.5".
 */
fun Double.roundWithFormat(): String = format(2).trimEnd('0').trimEnd('.')

fun Int.greaterThan(other: Int): Boolean = this > other

fun Int.lessThan(other: Int): Boolean = this < other

@JvmName("greaterThanOf")
fun greaterThan(first: Int, second: Int): Boolean = first > second
