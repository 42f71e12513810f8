/*
 * Binds one row per survey recipient: name, reply date, avatar and an expandable nested list of
 * that recipient's answers. Expansion state lives on each model's isExpanded flag. The arrow click
 * flips the flag and asks the adapter to rebind the row, and convert then derives every visibility
 * and the arrow angle from that flag. Taps on the row itself report the recipient's id through
 * onItemClicked.
 */
package eu.soldebex.android.app.surveys.details.individual.presentation

import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soldebex.domain.entities.SurveyIndividualRecipientReplyModel
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.loadCircleCroppedImage
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager

class SurveyIndividualClassRecipientsAdapter(val items: List<SurveyIndividualRecipientReplyModel>, val onItemClicked: (id: String) -> Unit)
    : BaseQuickAdapter<SurveyIndividualRecipientReplyModel, BaseViewHolder>(R.layout.layout_survey_child_list_item, items) {

    init {
        // getItem yields null for a position outside the data, and in that case the tap is
        // ignored.
        onItemClickListener = OnItemClickListener { _, _, position ->
            getItem(position)?.let {
                onItemClicked.invoke(it.recipientId)
            }
        }
    }

    override fun convert(helper: BaseViewHolder, recipient: SurveyIndividualRecipientReplyModel) {

        helper.setText(R.id.child_name_text_view, recipient.name)
        helper.setText(R.id.child_data_text_view, mContext.getString(R.string.replied) + " " + recipient.replyDate)
        // In this library's setGone, true shows the view and false hides it, so the date line
        // disappears when replyDate is empty.
        helper.setGone(R.id.child_data_text_view, recipient.replyDate.isNotEmpty())
        // The timeline appears only when both conditions hold; for example, an expanded recipient
        // with no answers shows the list area but no timeline.
        helper.setGone(R.id.time_line_view, recipient.answers.isNotEmpty() && recipient.isExpanded)
        helper.setGone(R.id.questions_recycler_view, recipient.isExpanded)
        val expansionControlImageView = helper.getView<ImageView>(R.id.expand_collapse_image_view)
        // The arrow is turned 180 degrees so it points the other way while expanded.
        expansionControlImageView.rotation = if (recipient.isExpanded) 180f else 0f
        expansionControlImageView.setOnClickListener {
            recipient.isExpanded = !recipient.isExpanded
            // adapterPosition is read at click time, so the right row is rebound even if items
            // shifted after binding.
            notifyItemChanged(helper.adapterPosition)
        }

        val imageView: ImageView = helper.getView(R.id.child_avatar_image_view)

        imageView.loadCircleCroppedImage(
                recipient.avatar,
                R.drawable.ic_child_placeholder_large,
                R.drawable.ic_child_placeholder_large,
                "150x150"
        )

        val questionsRecyclerView: RecyclerView = helper.getView(R.id.questions_recycler_view)
        questionsRecyclerView.layoutManager = questionsRecyclerView.verticalLayoutManager()
        // A fresh adapter over a copy of the answers is built on every bind, so the nested list
        // always matches the recipient now bound to this recycled view.
        questionsRecyclerView.adapter = SurveyIndividualQuestionsAdapter(recipient.answers.toMutableList())
        // Nested scrolling is turned off so the outer list handles all scrolling instead of the
        // inner one.
        questionsRecyclerView.isNestedScrollingEnabled = false
    }
}
