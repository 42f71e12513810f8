/*
 * Binds one card per class on the tablet survey screen. Each card has three collapsible sections:
 * the room, its children and its staff. The expanded flags are stored on the model objects, not in
 * the adapter. Each arrow click flips a flag and calls notifyItemChanged, which runs convert again
 * and reapplies visibility and arrow rotation from the flags. Every bind builds fresh nested
 * adapters: vertical recipient lists that pass recipient ids up to onRecipientClicked, and
 * horizontal summary lists tinted per section.
 */
package eu.soldebex.android.app.surveys.details.individual.presentation.tablet

import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soldebex.domain.entities.SurveyIndividualClassModel

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.horizontalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.widgets.DividerItemDecorator

/**
 * onRecipientClicked receives the recipient ids reported by both nested recipient lists.
 */
class SurveyIndividualClassesTabletAdapter(
    val items: List<SurveyIndividualClassModel>,
    val onRecipientClicked: (recipientId: String) -> Unit): BaseQuickAdapter<SurveyIndividualClassModel, BaseViewHolder>(
    R.layout.layout_survey_individual_class_item, items) {
    override fun convert(helper: BaseViewHolder, item: SurveyIndividualClassModel) {
        val roomExpandCollapseImageView = helper.getView<ImageView>(R.id.room_expand_collapse_image_view)
        val childrenExpandCollapseImageView = helper.getView<ImageView>(R.id.children_expand_collapse_image_view)
        val staffExpandCollapseImageView = helper.getView<ImageView>(R.id.staff_expand_collapse_image_view)

        val roomSummaryRecyclerView = helper.getView<RecyclerView>(R.id.room_summary_recycler_view)
        val childrenSummaryRecyclerView = helper.getView<RecyclerView>(R.id.children_summary_recycler_view)
        val staffSummaryRecyclerView = helper.getView<RecyclerView>(R.id.staff_summary_recycler_view)

        // The room uses item.count, while the children and staff counts come from their own
        // groups, so the three numbers are set independently.
        helper.setText(R.id.room_name_text_view, item.title)
        helper.setText(R.id.room_replied_count_text_view, item.count.toString())
        helper.setText(R.id.children_replied_count_text_view, item.children.count.toString())
        helper.setText(R.id.staff_replied_count_text_view, item.staff.count.toString())

        // setGone hides the children label and summary when the children group has no recipients.
        // In the same way, staff_layout and the staff summary are hidden when the staff group is
        // empty.
        helper.setGone(R.id.children_label_text_view, item.children.recipients.isNotEmpty())
        helper.setGone(R.id.children_summary_recycler_view, item.children.recipients.isNotEmpty())
        helper.setGone(R.id.staff_layout, item.staff.recipients.isNotEmpty())
        helper.setGone(R.id.staff_summary_recycler_view, item.staff.recipients.isNotEmpty())

        // The recipient lists and the room data block are visible only while their isExpanded flag
        // is true. Because the flags live on the model, the state survives view recycling.
        helper.setGone(R.id.children_recipients_recycler_view, item.children.isExpanded)
        helper.setGone(R.id.staff_recipients_recycler_view, item.staff.isExpanded)
        helper.setGone(R.id.room_data_layout, item.isExpanded)

        // An expanded section rotates its arrow by 180 degrees and a collapsed one shows it at 0.
        // For example, a room that is open with its children closed gets 180f and 0f.
        val roomRotation = if (item.isExpanded) 180f else 0f
        val childrenRotation = if (item.children.isExpanded) 180f else 0f
        val studioRotation = if (item.staff.isExpanded) 180f else 0f

        roomExpandCollapseImageView.rotation = roomRotation
        childrenExpandCollapseImageView.rotation = childrenRotation
        staffExpandCollapseImageView.rotation = studioRotation

        // Each click inverts the flag on the bound model item and rebinds this position, so the
        // next convert applies the new visibility and rotation.
        childrenExpandCollapseImageView.setOnClickListener {
            item.children.isExpanded = !item.children.isExpanded
            notifyItemChanged(helper.adapterPosition)
        }

        staffExpandCollapseImageView.setOnClickListener {
            item.staff.isExpanded = !item.staff.isExpanded
            notifyItemChanged(helper.adapterPosition)
        }

        roomExpandCollapseImageView.setOnClickListener {
            item.isExpanded = !item.isExpanded
            notifyItemChanged(helper.adapterPosition)
        }

        val childrenRecipientsRecyclerView = helper.getView<RecyclerView>(R.id.children_recipients_recycler_view)
        // convert runs on every rebind, and every toggle triggers one, so the divider decoration
        // is added only when the RecyclerView has none yet.
        val childrenDivider = mContext.getDrawable(R.drawable.bg_list_divider)
        if (childrenRecipientsRecyclerView.itemDecorationCount == 0) childrenRecipientsRecyclerView.addItemDecoration(
            DividerItemDecorator(childrenDivider!!))
        // The layout manager and adapter are replaced on every bind, so the nested list always
        // reflects the current item.children.recipients.
        childrenRecipientsRecyclerView.layoutManager = childrenRecipientsRecyclerView.verticalLayoutManager()
        // Ids from the nested recipient adapter are passed straight to this adapter's callback.
        childrenRecipientsRecyclerView.adapter = SurveyIndividualClassRecipientsTabletAdapter(
            item.children.recipients.toMutableList()) {
            onRecipientClicked(it)
        }
        childrenRecipientsRecyclerView.isNestedScrollingEnabled = false

        val staffRecipientsRecyclerView = helper.getView<RecyclerView>(R.id.staff_recipients_recycler_view)
        val staffDivider = mContext.getDrawable(R.drawable.bg_list_divider)
        // The staff list uses the same guard as the children list, so repeated rebinds leave it
        // with only one divider decoration.
        if (staffRecipientsRecyclerView.itemDecorationCount == 0) staffRecipientsRecyclerView.addItemDecoration(
            DividerItemDecorator(staffDivider!!))
        staffRecipientsRecyclerView.layoutManager = staffRecipientsRecyclerView.verticalLayoutManager()
        // This is built the same way as the children list, but from the staff recipients.
        staffRecipientsRecyclerView.adapter = SurveyIndividualClassRecipientsTabletAdapter(
            item.staff.recipients.toMutableList()) {
            onRecipientClicked(it)
        }
        staffRecipientsRecyclerView.isNestedScrollingEnabled = false

        // The room summary uses the athens_gray colour resource, while both the children and staff
        // summaries below use dodger_blue_opacity.
        roomSummaryRecyclerView.layoutManager = roomSummaryRecyclerView.horizontalLayoutManager()
        roomSummaryRecyclerView.adapter = SurveyIndividualSummaryTabletAdapter(
            item.summary.toMutableList(),
            R.color.athens_gray)
        roomSummaryRecyclerView.isNestedScrollingEnabled = false

        // A fresh summary adapter gets a mutable copy of the group's summary on every bind. It is
        // not updated in place.
        childrenSummaryRecyclerView.layoutManager = childrenSummaryRecyclerView.horizontalLayoutManager()
        childrenSummaryRecyclerView.adapter = SurveyIndividualSummaryTabletAdapter(
            item.children.summary.toMutableList(),
            R.color.dodger_blue_opacity)
        childrenSummaryRecyclerView.isNestedScrollingEnabled = false

        staffSummaryRecyclerView.layoutManager = staffSummaryRecyclerView.horizontalLayoutManager()
        staffSummaryRecyclerView.adapter = SurveyIndividualSummaryTabletAdapter(
            item.staff.summary.toMutableList(),
            R.color.dodger_blue_opacity)
        staffSummaryRecyclerView.isNestedScrollingEnabled = false
    }
}
