/*
 * Binds one card per class in an individual survey. Each card shows the class title with its
 * count, plus two sections for children and staff, each with its own counter, arrow and nested
 * recipient list. Three independent flags decide what is shown: the class's isExpanded and the
 * isExpanded of its children and staff groups. Each arrow flips its own flag and rebinds the whole
 * card through notifyItemChanged. Nested lists are SurveyIndividualClassRecipientsAdapter
 * instances, whose recipient taps are forwarded unchanged to onRecipientClicked with the
 * recipient's id.
 */
package eu.soldebex.android.app.surveys.details.individual.presentation

import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soldebex.domain.entities.SurveyIndividualClassModel
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.widgets.DividerItemDecorator
import org.jetbrains.anko.append

class SurveyIndividualClassesAdapter(val items: List<SurveyIndividualClassModel>,
                                     val onRecipientClicked: (id: String) -> Unit)
    : BaseQuickAdapter<SurveyIndividualClassModel, BaseViewHolder>(R.layout.layout_survey_individual_class_item, items) {

    override fun convert(helper: BaseViewHolder, recipientClass: SurveyIndividualClassModel) {
        val classViewArrow: ImageView = helper.getView(R.id.room_expand_collapse_image_view)
        val childrenArrow: ImageView = helper.getView(R.id.children_expand_collapse_image_view)
        val staffArrow: ImageView = helper.getView(R.id.staff_expand_collapse_image_view)

        // The plain title set here is replaced further down by the styled title-plus-count text.
        helper.setText(R.id.room_name_text_view, recipientClass.title)
        helper.setText(R.id.children_count_text_view, recipientClass.children.count.toString())
        helper.setText(R.id.staff_count_text_view, recipientClass.staff.count.toString())
        // A section with no recipients is hidden completely, counter and arrow included.
        helper.setGone(R.id.children_layout, recipientClass.children.recipients.isNotEmpty())
        helper.setGone(R.id.staff_layout, recipientClass.staff.recipients.isNotEmpty())
        helper.setGone(R.id.children_recycler_view, recipientClass.children.isExpanded)
        helper.setGone(R.id.staff_recycler_view, recipientClass.staff.isExpanded)
        // Collapsing the class hides its whole data area, whatever the children and staff flags
        // say.
        helper.setGone(R.id.room_data_layout, recipientClass.isExpanded)

        //Set class name and count text

        val className = SpannableStringBuilder()
        // Anko's append applies the given spans only to the text it just appended, so title and
        // count get separate color and size. applyDimension turns sp into pixels using the
        // device's scaled density; for example, 15sp at a scale of 2.0 gives 30 px. toInt drops
        // any fraction, and AbsoluteSizeSpan's int constructor reads the value as pixels.
        className.append(
                recipientClass.title,
                ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.primaryTextColorDark)),
                AbsoluteSizeSpan(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15f, mContext.resources.displayMetrics).toInt())
        )
        // The count follows two spaces at 12sp in the subtitle color; for example, a title "Room
        // A" with count 12 reads "Room A  12", where the 12 is smaller (24 px at a scale of 2.0).
        className.append(
                "  " + recipientClass.count,
                ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.subTitleTextColor)),
                AbsoluteSizeSpan(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12f, mContext.resources.displayMetrics).toInt())
        )
        helper.setText(R.id.room_name_text_view, className)

        //Rotate Arrow

        val roomViewRotation = if (recipientClass.isExpanded) 180f else 0f
        val childrenViewRotate = if (recipientClass.children.isExpanded) 180f else 0f
        val staffViewRotate = if (recipientClass.staff.isExpanded) 180f else 0f
        classViewArrow.rotation = roomViewRotation
        childrenArrow.rotation = childrenViewRotate
        staffArrow.rotation = staffViewRotate


        //OnClickListeners
        childrenArrow.setOnClickListener {
            recipientClass.children.isExpanded = !recipientClass.children.isExpanded
            // The whole card is rebound because the toggled flag drives visibility, arrow rotation
            // and the nested list together.
            notifyItemChanged(helper.adapterPosition)
        }
        staffArrow.setOnClickListener {
            recipientClass.staff.isExpanded = !recipientClass.staff.isExpanded
            notifyItemChanged(helper.adapterPosition)
        }
        classViewArrow.setOnClickListener {
            recipientClass.isExpanded = !recipientClass.isExpanded
            notifyItemChanged(helper.adapterPosition)
        }

        //Setup Children RecyclerView
        val childrenRecyclerView = helper.getView<RecyclerView>(R.id.children_recycler_view)
        // Decorations persist on recycled views, so the divider is added only when none is
        // present; without this check each rebind would stack another divider. The drawable is
        // forced non-null, so a missing resource throws here.
        if (childrenRecyclerView.itemDecorationCount == 0) childrenRecyclerView.addItemDecoration(DividerItemDecorator(this.mContext.getDrawable(R.drawable.bg_list_divider)!!))
        childrenRecyclerView.layoutManager = childrenRecyclerView.verticalLayoutManager()
        // Each bind builds a new adapter over a new list holding the same recipient models, so
        // expansion toggles inside the nested rows change those shared models and survive
        // rebinding.
        val childrenAdapter = SurveyIndividualClassRecipientsAdapter(recipientClass.children.recipients.toMutableList()) { onRecipientClicked(it) }
        childrenRecyclerView.adapter = childrenAdapter
        // Nested scrolling is disabled so the card's outer list does all the scrolling.
        childrenRecyclerView.isNestedScrollingEnabled = false

        //Setup Staff RecyclerView
        val staffRecyclerView = helper.getView<RecyclerView>(R.id.staff_recycler_view)
        // The staff list uses the same guard as the children list, for the same reason: recycled
        // views keep their decorations.
        if (staffRecyclerView.itemDecorationCount == 0) staffRecyclerView.addItemDecoration(DividerItemDecorator(this.mContext.getDrawable(R.drawable.bg_list_divider)!!))
        staffRecyclerView.layoutManager = staffRecyclerView.verticalLayoutManager()
        val staffAdapter = SurveyIndividualClassRecipientsAdapter(recipientClass.staff.recipients.toMutableList()) { onRecipientClicked(it) }
        staffRecyclerView.adapter = staffAdapter
        staffRecyclerView.isNestedScrollingEnabled = false
    }
}
