/*
 * Shows a field's text as a run of one mask character of the same length, without changing the
 * text itself.
 */
package eu.soldebex.android.app.common.presentation.widgets

import android.text.method.PasswordTransformationMethod
import android.view.View

/**
 * Masks every character of the field with [maskChar].
 */
class PasswordFieldTransformationMethod(private val maskChar: Char) : PasswordTransformationMethod() {

    override fun getTransformation(source: CharSequence, view: View): CharSequence = MaskedText(source, maskChar)

    private class MaskedText(private val source: CharSequence, private val maskChar: Char) : CharSequence {
        // The length is read from source on each call, so the mask follows edits to it.
        override val length: Int get() = source.length

        // Every index maps to the mask, and sub sequences stay masked.
        override fun get(index: Int): Char = maskChar

        override fun subSequence(startIndex: Int, endIndex: Int): CharSequence =
            MaskedText(source.subSequence(startIndex, endIndex), maskChar)

        override fun toString(): String = maskChar.toString().repeat(length)
    }
}
