/*
 * Binds each activity to a row of a BaseQuickAdapter list: title, a short recipients summary, a
 * bold creator name, the published date and three reply counters. Every tap goes back through the
 * lambdas given to the constructor, and the adapter changes no data itself. The row click, the
 * three counters, the recipients text and the delete menu entry each call their own callback with
 * the bound item. canDelete is mutable and is read when a row is bound and again when its menu
 * opens.
 */
package eu.soldebex.android.app.activities.view.list.presentation

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.showMenuPopupWithIcon
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.entities.ActivitiesModelView
import eu.soldebex.android.app.entities.RecipientView
import eu.soldebex.core.domain.lang.toCommaSeparated

import org.jetbrains.anko.append

class ActivitiesAdapter constructor(
        items: List<ActivitiesModelView>,
        var canDelete: Boolean = false,
        val onDeleteClicked: (ActivitiesModelView, Int) -> Unit,
        val onRecipientsClicked: (List<RecipientView>) -> Unit,
        private val onActivityClicked: (ActivitiesModelView, Int) -> Unit,
        private val onPendingClicked: (ActivitiesModelView) -> Unit,
        private val onDoneClicked: (ActivitiesModelView) -> Unit,
        private val onDidnotReplyClicked: (ActivitiesModelView) -> Unit
) : BaseQuickAdapter<ActivitiesModelView, BaseViewHolder>(R.layout.layout_child_actitivities_list_item, items) {

    init {
        // The click position i indexes data, so the backing list must match what is displayed. The
        // same position is returned with the item.
        setOnItemClickListener { _, _, i -> onActivityClicked.invoke(data[i], i) }
    }

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: ActivitiesModelView) {
        val titleTextView = helper.getView<TextView>(R.id.activity_title_text_view)
        val recipientNameTextView = helper.getView<TextView>(R.id.recipient_name_text_view)
        val creatorTextView = helper.getView<TextView>(R.id.creator_text_view)
        val publishedDateTextView = helper.getView<TextView>(R.id.published_date_text_view)
        val doneAction = helper.getView<TextView>(R.id.done_action_text_view)
        val pendingAction = helper.getView<TextView>(R.id.pending_action_text_view)
        val didNotReplyAction = helper.getView<TextView>(R.id.did_not_reply_action_text_view)
        val activityActionsMenu = helper.getView<ImageView>(R.id.action_menu)

        titleTextView.text = item.title

        // ~~ Recipients ~~
        val mSpannableStringBuilder = SpannableStringBuilder()
        // Only the first two recipients are written out. For example, five recipients give the
        // first two names followed by a blue " +3", since 5 - 2 = 3.
        mSpannableStringBuilder.append(item.recipientsList.take(2).toCommaSeparated())
        if (item.recipientsList.size > 2) {
            mSpannableStringBuilder.append(" +${item.recipientsList.size - 2}", ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.blueRegular)))
        }
        recipientNameTextView.text = mSpannableStringBuilder

        // Creator name
        val mSpannableStringCreator = SpannableStringBuilder()
        mSpannableStringCreator.append(mContext.getString(R.string.activity_created_by))
        // The leading space separates the label from the name, and only the name carries the bold
        // span.
        mSpannableStringCreator.append(" ${item.postedByModel.name}", StyleSpan(Typeface.BOLD))
        creatorTextView.text = mSpannableStringCreator

        publishedDateTextView.text = item.publishedDate

        // Listeners are set again on every bind, replacing those left by the recycled holder's
        // previous item, so each tap reports the item now shown.
        pendingAction.setOnClickListener {
            onPendingClicked.invoke(item)
        }

        doneAction.setOnClickListener {
            onDoneClicked.invoke(item)
        }

        didNotReplyAction.setOnClickListener {
            onDidnotReplyClicked.invoke(item)
        }

        // Each counter puts the count before its localized label. For example, a doneRepliesCount
        // of 3 gives "3 " followed by the done string.
        doneAction.text = "${item.repliesStats.doneRepliesCount} ${mContext.getString(R.string.done)}"
        pendingAction.text = "${item.repliesStats.pendingRepliesCount} ${mContext.getString(R.string.pending)}"
        didNotReplyAction.text = "${item.repliesStats.notRepliedCount} ${mContext.getString(R.string.did_not_reply)}"

        // The menu icon follows canDelete as it was at bind time, so rows already bound change
        // only when they are rebound.
        activityActionsMenu.visible(canDelete)
        activityActionsMenu.setOnClickListener {
            activityActionsMenu.showMenuPopupWithIcon(R.menu.activities_actions_menu,
                    { popupMenu ->
                        val clearItem = popupMenu.menu.findItem(R.id.action_delete)
                        // The delete entry is checked again when the menu opens, so it is hidden
                        // if canDelete has turned false since the row was bound.
                        clearItem.isVisible = canDelete
                    }, {
                // adapterPosition is read at tap time, not at bind time, so it reflects inserts or
                // removals made since then. It may be RecyclerView.NO_POSITION while the row is
                // being removed.
                onDeleteClicked.invoke(item, helper.adapterPosition)
            })
        }
        recipientNameTextView.setOnClickListener {
            onRecipientsClicked.invoke(item.recipientsList)
        }
    }
}
