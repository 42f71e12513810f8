/*
 * Binds one row per recipient reply in the tablet class view, showing the recipient's name, reply
 * date, circular avatar and a horizontal nested list of that recipient's answers. A tap on the row
 * and a tap on any answer cell both report the same recipient id through onRecipientClicked.
 */
package eu.soldebex.android.app.surveys.details.individual.presentation.tablet

import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soldebex.domain.entities.SurveyIndividualRecipientReplyModel

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.horizontalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.loadCircleCroppedImage

/**
 * The recipient items are passed to BaseQuickAdapter as its data, with the child list item layout
 * inflated for every row.
 */
class SurveyIndividualClassRecipientsTabletAdapter(
    val items: List<SurveyIndividualRecipientReplyModel>,
    val onRecipientClicked: (recipientId: String) -> Unit): BaseQuickAdapter<SurveyIndividualRecipientReplyModel, BaseViewHolder>(
    R.layout.layout_survey_child_list_item, items) {

    init {
        // getItem returns null for a position outside the data, and the let skips the callback in
        // that case.
        onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, i ->
            val itemClicked = getItem(i)
            itemClicked?.let {
                onRecipientClicked(it.recipientId)
            }
        }
    }

    override fun convert(helper: BaseViewHolder, item: SurveyIndividualRecipientReplyModel) {
        helper.setText(R.id.child_name_text_view, item.name)
        // The text is the localized replied label and the reply date joined by a single space.
        helper.setText(R.id.child_data_text_view,
            mContext.getString(R.string.replied) + " " + item.replyDate)
        // setGone shows the date view only when replyDate is non-empty, so a recipient without a
        // reply shows just the name.
        helper.setGone(R.id.child_data_text_view, item.replyDate.isNotEmpty())

        val avatarImageView = helper.getView<ImageView>(R.id.child_avatar_image_view)
        // The same large child placeholder drawable fills both drawable arguments, with a 150x150
        // size string.
        avatarImageView.loadCircleCroppedImage(
            item.avatar,
            R.drawable.ic_child_placeholder_large,
            R.drawable.ic_child_placeholder_large,
            "150x150"
        )

        val questionsRecyclerView = helper.getView<RecyclerView>(R.id.questions_recycler_view)
        questionsRecyclerView.layoutManager = questionsRecyclerView.horizontalLayoutManager()
        // A new answers adapter is built on every bind from a mutable copy of item.answers. Any
        // answer tap is forwarded as this row's recipientId.
        questionsRecyclerView.adapter = SurveyIndividualQuestionsTabletAdapter(
            item.answers.toMutableList()) {
            onRecipientClicked(item.recipientId)
        }
        // Nested scrolling is turned off so the inner answers list doesn't dispatch nested scroll
        // events to its scrolling parent.
        questionsRecyclerView.isNestedScrollingEnabled = false
    }
}
