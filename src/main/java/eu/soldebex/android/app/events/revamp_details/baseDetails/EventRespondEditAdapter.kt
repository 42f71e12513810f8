/*
 * Binds one editable reply per row: the name, a round avatar, and two spinners for adults and
 * children, each hidden when its flag is false. A spinner choice writes the count straight into
 * the row's EventReplies item, marks it answered and then calls onCountsChanged. The owner can
 * therefore recount from the adapter's own data, which holds the form's state. No copy is kept;
 * the items passed in or set later are mutated in place.
 */
package eu.soldebex.android.app.events.revamp_details.baseDetails

import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.Spinner
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soldebex.domain.entities.EventReplies
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.loadCircleCroppedImage
import eu.soldebex.android.app.common.presentation.extensions.visible

/**
 * One row per reply being edited, with the numbers of adults and children it brings (0 to 10).
 * A chosen number marks the reply as answered.
 */
class EventRespondEditAdapter(
    replies: MutableList<EventReplies>,
    private val showAdults: Boolean,
    private val showChildren: Boolean,
    private val onCountsChanged: () -> Unit
) : BaseQuickAdapter<EventReplies, BaseViewHolder>(R.layout.event_respond_edit_item, replies) {

    /**
     * Eleven labels, "0" to "10". A position in this list equals the count it shows, which is why
     * onItemSelected passes the position straight through as the count.
     */
    private val counts = (0..MAX_COUNT).map { it.toString() }

    override fun convert(helper: BaseViewHolder, item: EventReplies) {
        helper.setText(R.id.attendee_name_text_view, item.name)
        helper.getView<ImageView>(R.id.attendee_avatar_image_view).loadCircleCroppedImage(item.avatar, size = "200x200")
        bindCount(helper.getView(R.id.adults_spinner), showAdults, item.totalAdult) {
            item.totalAdult = it
            onAnswered(item)
        }
        bindCount(helper.getView(R.id.children_spinner), showChildren, item.totalChildren) {
            item.totalChildren = it
            onAnswered(item)
        }
    }

    private fun bindCount(spinner: Spinner, isShown: Boolean, count: Int, onSelected: (Int) -> Unit) {
        spinner.visible(isShown)
        // The listener is cleared before the adapter and selection change. Otherwise rebinding a
        // recycled row could report the new selection to the previous item's callback.
        spinner.onItemSelectedListener = null
        spinner.adapter = ArrayAdapter(mContext, android.R.layout.simple_spinner_dropdown_item, counts)
        // Out-of-range counts are only clamped for display: 12 shows as 10 and -1 as 0. The item
        // keeps its value until the user picks one.
        spinner.setSelection(count.coerceIn(0, MAX_COUNT), false)
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) = onSelected(position)
            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }

    private fun onAnswered(item: EventReplies) {
        item.hasReply = true
        item.isReplied = true
        // A reply with 0 adults and 0 children is still marked as replied but not attending. For
        // example, 1 adult and 0 children gives 1 > 0, so it counts as attending.
        item.isAttending = item.totalAdult + item.totalChildren > 0
        onCountsChanged()
    }

    companion object {
        private const val MAX_COUNT = 10
    }
}
