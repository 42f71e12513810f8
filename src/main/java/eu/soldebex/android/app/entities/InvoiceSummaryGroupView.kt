/*
 * An expandable invoice summary group whose private isExpanded flag changes only through expand
 * and collapse; expanded and isExpanded both return it.
 */
package eu.soldebex.android.app.entities

class InvoiceSummaryGroupView(
    val title: CharSequence = "",
    val count: String = "",
    val totalDisplay: CharSequence = "",
    val items: List<InvoiceSummaryItemView> = emptyList(),
    val color: String? = null,
    val icon: Int? = null,
    private var isExpanded: Boolean = false
) {

    fun expanded() = isExpanded

    fun isExpanded() = isExpanded

    fun expand() {
        isExpanded = true
    }

    fun collapse() {
        isExpanded = false
    }
}
