package eu.soldebex.android.app.common.presentation.language

/**
 * Replaces every [placeHolder] (e.g. "{{name}}") in the string with [text].
 */
fun String.replacePlaceHolderWithText(placeHolder: String, text: String): String = replace(placeHolder, text)

/**
 * Replaces each place holder in [placeHolder] with the text at the same index in [text]; place
 * holders without a text stay as they are.
 */
fun String.replacePlaceHolderWithText(placeHolder: List<String>, text: List<String>): String =
    placeHolder.zip(text).fold(this) { result, (holder, value) -> result.replace(holder, value) }

@JvmName("replacePlaceHolderInTemplate")
fun replacePlaceHolderWithText(template: String, placeHolder: String, text: String): String =
    template.replacePlaceHolderWithText(placeHolder, text)

@JvmName("replacePlaceHoldersInTemplate")
fun replacePlaceHolderWithText(template: String, placeHolder: List<String>, text: List<String>): String =
    template.replacePlaceHolderWithText(placeHolder, text)

/**
 * Replaces digits of other scripts (e.g. Arabic-Indic) with the ASCII digits 0-9.
 */
fun String.normalizeDigits(): String = map { if (Character.isDigit(it)) Character.forDigit(Character.getNumericValue(it), 10) else it }
    .joinToString("")
