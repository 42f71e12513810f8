/*
 * Groups invoice summary items under one ad hoc heading with a count, a quantity label, a total
 * and an expandable state. The Builder gathers the values through chained setters and creates an
 * item that starts collapsed. After that, expand() and collapse() flip the mutable isExpanded
 * flag, and expanded() reports it. The heading text comes from titleWithQuantity.
 */
package eu.soldebex.android.app.entities

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import eu.soldebex.core.domain.entities.IBuilder
import org.jetbrains.anko.append

/**
 * A plain class rather than a data class, so two instances are equal only when they are the same
 * object.
 */
class AdHocSummaryItemView(val count: Int,
                           val quantityText: String,
                           val title: CharSequence,
                           val total: Double,
                           val totalDisplay: CharSequence,
                           val items: List<InvoiceSummaryItemView>,
                           val color: String? = null,
                           val icon: Int? = null,
                           var isExpanded: Boolean = false,
                           var type: String,
                           var pricingOptionView: PricingOptionView?) {

    /**
     * Cached on first read; quantityText is shown in bold and title is appended as given, so any
     * spans already in a Spanned title are carried over.
     */
    val titleWithQuantity: Spanned by lazy {
        SpannableStringBuilder().apply {
            append(quantityText, StyleSpan(Typeface.BOLD))
            append(" ")
            append(title)
        }
    }
    fun expanded(): Boolean {
        return isExpanded
    }

    fun expand() {
        isExpanded = true
    }

    fun collapse() {
        isExpanded = false
    }

    class Builder : IBuilder<AdHocSummaryItemView> {
        private var count = 0
        private var title: CharSequence = ""
        private var total = 0.0
        private var totalDisplay: CharSequence = ""
        private var items: List<InvoiceSummaryItemView> = emptyList()
        private var color: String? = null
        private var icon: Int? = null
        private var type = ""
        private var quantityText = ""
        private var pricingOption: PricingOptionView? = null

        fun count (count: Int) = apply { this.count = count }
        fun title (title: CharSequence) = apply { this.title = title }
        fun total (total: Double) = apply { this.total = total }
        fun totalDisplay (totalDisplay: CharSequence) = apply { this.totalDisplay = totalDisplay }
        fun items (items: List<InvoiceSummaryItemView>) = apply { this.items = items }
        fun color (color: String?) = apply { this.color = color }
        fun icon (icon: Int?) = apply { this.icon = icon }
        fun type (type: String) = apply { this.type = type }
        fun quantityText (quantityText: String) = apply { this.quantityText = quantityText }
        fun pricingOption (pricingOption: PricingOptionView?) = apply { this.pricingOption = pricingOption }

        /**
         * isExpanded is always passed as false here, so each built summary starts collapsed and
         * must be opened with expand().
         */
        override fun build() = AdHocSummaryItemView(count, quantityText, title, total, totalDisplay, items, color, icon, false, type, pricingOption)
    }
}
