/*
 * Small conversions for null checks, joining iterables, 1/0 flags, truncation, index bounds and
 * locale parsing. Each @JvmName function forwards to the matching extension under a distinct JVM
 * name.
 */
package eu.soldebex.core.domain.lang

import java.util.Locale
import kotlin.contracts.ExperimentalContracts
import kotlin.contracts.contract

@OptIn(ExperimentalContracts::class)
fun Any?.isNotNull(): Boolean {
    // The contract lets the compiler smart-cast the receiver to non-null after a true result.
    contract { returns(true) implies (this@isNotNull != null) }
    return this != null
}

@OptIn(ExperimentalContracts::class)
@JvmName("isValueNotNull")
fun isNotNull(value: Any?): Boolean {
    contract { returns(true) implies (value != null) }
    return value != null
}

/**
 * Elements are joined by their toString; ["a", "b"] gives "a, b", and an empty iterable gives "".
 */
fun Iterable<*>.toCommaSeparated(): String = joinToString(", ")

@JvmName("toCommaSeparatedOf")
fun toCommaSeparated(items: Iterable<*>): String = items.toCommaSeparated()

fun Iterable<*>.toWithoutSpaceCommaSeparated(): String = joinToString(",")

@JvmName("toWithoutSpaceCommaSeparatedOf")
fun toWithoutSpaceCommaSeparated(items: Iterable<*>): String = items.toWithoutSpaceCommaSeparated()

fun Iterable<*>.toSpaceSeparated(): String = joinToString(" ")

@JvmName("toSpaceSeparatedOf")
fun toSpaceSeparated(items: Iterable<*>): String = items.toSpaceSeparated()

fun Iterable<*>.toLineSeparated(): String = joinToString("\n")

/**
 * Only exactly 1 is true; 2 or -1 give false.
 */
fun Int.toBoolean(): Boolean = this == 1

fun Boolean.toInt(): Int = if (this) 1 else 0

@JvmName("toIntOf")
fun toInt(value: Boolean): Int = value.toInt()

/**
 * The server sends flags as "1"/"0" (or "true"/"false").
 */
fun String.mapRemoteStringToBoolean(): Boolean = this == "1" || equals("true", ignoreCase = true)

/**
 * The inverse of mapRemoteStringToBoolean, so true goes to "1" and back to true.
 */
fun Boolean.mapRemoteBooleanToString(): String = if (this) "1" else "0"

/**
 * Cuts the text to maxLength characters, ending it with "..." when it was longer.
 */
fun String.truncate(maxLength: Int): String = if (length > maxLength) take(maxLength) + "..." else this

/**
 * A negative index or one at or past size gives false, including on an empty collection.
 */
fun Collection<*>.isIndexInBounds(index: Int): Boolean = index in indices

/**
 * Accepts "en", "en_US" or "en-US".
 */
fun getLocaleFromString(language: String): Locale {
    // Splits on both '_' and '-', so "en-US" becomes ["en", "US"] and then Locale("en", "US"). Any
    // third part is dropped.
    val parts = language.split('_', '-')
    return if (parts.size > 1) Locale(parts[0], parts[1]) else Locale(parts[0])
}
