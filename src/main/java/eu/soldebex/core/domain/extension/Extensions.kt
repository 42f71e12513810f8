package eu.soldebex.core.domain.extension

import eu.soldebex.core.domain.datetime.FromServerDateTimeParser

fun String.takeIfNotBlank(): String? = takeIf { it.isNotBlank() }

/**
 * Blank values are sent as absent.
 */
fun String.valueOrNull(): String? = takeIfNotBlank()

/**
 * The server sends flags as "1"/"0" (or "true"/"false").
 */
fun String.toBoolean(): Boolean = this == "1" || equals("true", ignoreCase = true)

infix fun <T> T.equalsAnyOf(values: List<T>): Boolean = values.contains(this)

@JvmName("isEqualToAnyOf")
fun <T> equalsAnyOf(value: T, values: List<T>): Boolean = value equalsAnyOf values

/**
 * Same size and equal elements in the same order.
 */
fun <T> List<T>.deepEquals(other: List<T>): Boolean = size == other.size && zip(other).all { (a, b) -> a == b }

fun String.capitalizeFirstLetterOfAllWords(): String =
    split(" ").joinToString(" ") { word -> word.replaceFirstChar { it.uppercase() } }

@JvmName("capitalizeWords")
fun capitalizeFirstLetterOfAllWords(text: String): String = text.capitalizeFirstLetterOfAllWords()

/**
 * The permission reply as the server expects it.
 */
fun Boolean.toReplyText(): String = if (this) "yes" else "no"

/**
 * 0 when the date is missing or can't be parsed.
 */
fun String?.convertFromServerDate(parser: FromServerDateTimeParser): Long =
    this?.let { parser.convertFromServerDate(it) } ?: 0L
