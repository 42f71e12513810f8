/*
 * One summary row with a title, count text, price text and an optional icon.
 */
package eu.soldebex.android.app.entities

data class InvoiceSummaryItemView(
    val title: CharSequence = "",
    val count: String = "",
    val priceDisplay: CharSequence = "",
    val icon: Int? = null
)
