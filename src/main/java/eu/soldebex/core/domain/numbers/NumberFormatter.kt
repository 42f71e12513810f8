/*
 * Turns a Double into display text, which may be null.
 */
package eu.soldebex.core.domain.numbers

interface NumberFormatter {
    fun format(num: Double): CharSequence?
}
