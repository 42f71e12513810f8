/*
 * Describes one expandable group in a charges summary: a count, a quantity label, a title, a total
 * with its display text and the invoice summary lines under it, plus an optional color and icon.
 * Only the expand and exist flags can change after creation, and expand and collapse switch the
 * first of them. titleWithQuantity combines quantityText and title into one styled label. The
 * nested Builder collects values with chained setters and always creates the item collapsed.
 */
package eu.soldebex.android.app.entities

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import eu.soldebex.core.domain.entities.IBuilder
import org.jetbrains.anko.append

class ChargesSummaryItemView(
        val count: Int,
        val quantityText: String,
        val title: CharSequence,
        val total: Double,
        val totalDisplay: CharSequence,
        val items: List<InvoiceSummaryItemView>,
        val color: String? = null,
        val icon: Int? = null,
        var isExpanded: Boolean = false,
        var isExist: Boolean = true,
        var type: String
) {

    /**
     * Reads the current expand state that expand and collapse set.
     */
    fun expanded() = isExpanded

    fun expand() {
        isExpanded = true
    }

    fun collapse() {
        isExpanded = false
    }

    /**
     * Built on first access and then cached. Example: quantityText "3x" and title "Lunch" give "3x
     * Lunch", with only "3x" in bold. Both inputs are vals, so the cached label never goes out of
     * date.
     */
    val titleWithQuantity: Spanned by lazy {
        SpannableStringBuilder().apply {
            append(quantityText, StyleSpan(Typeface.BOLD))
            append(" ")
            append(title)
        }
    }

    /**
     * Each setter uses apply, so it returns this Builder for chaining. Unset fields fall back to
     * zero, empty text, an empty list or null.
     */
    class Builder : IBuilder<ChargesSummaryItemView> {
        private var color: String? = null
        private var count: Int = 0
        private var icon: Int? = null
        private var pricingOption: PricingOptionView? = null
        private var total: Double = 0.0
        private var title: CharSequence = ""
        private var totalDisplay: CharSequence = ""
        private var items: List<InvoiceSummaryItemView> = emptyList()
        private var type: String = ""
        private var quantityText: String = ""
        private var isExist: Boolean = true

        fun count(count: Int) = apply { this.count = count }

        fun title(title: CharSequence) = apply { this.title = title }

        fun total(total: Double) = apply { this.total = total }

        fun totalDisplay(totalDisplay: CharSequence) = apply { this.totalDisplay = totalDisplay }

        fun items(items: List<InvoiceSummaryItemView>) = apply { this.items = items }

        fun color(color: String?) = apply { this.color = color }

        fun icon(icon: Int?) = apply { this.icon = icon }

        fun type(type: String) = apply { this.type = type }

        fun quantityText(quantityText: String) = apply {
            this.quantityText = quantityText
        }

        fun pricingOption(pricingOption: PricingOptionView?) = apply { this.pricingOption = pricingOption }
        fun isExist(isExist: Boolean) = apply { this.isExist = isExist }

        /**
         * The first eight arguments are passed by position in constructor order, and type and
         * isExist are passed by name. isExpanded is left at its default, so every built item
         * starts collapsed.
         */
        override fun build() = ChargesSummaryItemView(count, quantityText, title, total, totalDisplay, items,
                color, icon, type = type, isExist = isExist)

    }

}
