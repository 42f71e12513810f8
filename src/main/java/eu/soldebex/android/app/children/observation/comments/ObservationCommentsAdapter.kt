/*
 * Renders an observation's comment thread in one row layout with two looks. A user comment shows
 * avatar, name, text, time and, on the current user's own comments, a delete icon. A status entry
 * shows the date in the name slot, the user's name followed by the status text, and a fixed icon
 * picked by status. Deleting is handed to the onItemRemoved callback with the row position and
 * model; the adapter removes nothing itself.
 */
package eu.soldebex.android.app.children.observation.comments

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soldebex.domain.entities.ObservationCommentModel

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.loadCircleCroppedImage

/**
 * currentUserId is compared with each comment's user id to decide whether its delete icon appears.
 */
class ObservationCommentsAdapter(
    var commentsList: List<ObservationCommentModel>,
    var context: Context,
    var onItemRemoved: (Int,ObservationCommentModel) -> Unit,
    var currentUserId: String
) : BaseQuickAdapter<ObservationCommentModel, BaseViewHolder>(
    R.layout.viewholder_review_comment,
    commentsList
) {
    /**
     * Both branches set the visibility of the time view and the delete icon explicitly, because
     * rows are recycled between the two types; a row that last held a status entry gets its time
     * shown again when it binds a comment.
     */
    override fun convert(viewHolder: BaseViewHolder, model: ObservationCommentModel) {
        when (model.type) {
            ObservationCommentModel.TYPE.COMMENT -> {
                // The avatar is loaded circle-cropped at 200x200; a missing user or avatar passes
                // an empty string.
                viewHolder.getView<ImageView>(R.id.ivCommentIcon)
                    .loadCircleCroppedImage(model.user?.avatar ?: "", size = "200x200")
                viewHolder.getView<TextView>(R.id.tvCommentUserName).text = model.user?.fullName
                viewHolder.getView<TextView>(R.id.tvCommentText).text = model.body
                viewHolder.getView<TextView>(R.id.tvCommentTime).visibility = View.VISIBLE
                viewHolder.getView<TextView>(R.id.tvCommentTime).text = model.dateTimeText

                // A comment with a null user never matches, so it shows no delete icon.
                if (model.user?.id == currentUserId){
                    viewHolder.getView<ImageView>(R.id.ivDeleteComment).visibility = View.VISIBLE
                    viewHolder.getView<ImageView>(R.id.ivDeleteComment).setOnClickListener {
                        // The position is read when the icon is clicked, not at bind time, so it
                        // stays current after earlier rows are inserted or removed.
                        onItemRemoved(viewHolder.adapterPosition, model)
                    }
                }else{
                    viewHolder.getView<ImageView>(R.id.ivDeleteComment).visibility = View.GONE
                }
            }

            ObservationCommentModel.TYPE.STATUS -> {
                // Status entries reuse the name view for the date and put the user's name plus the
                // status text into the body view.
                viewHolder.getView<TextView>(R.id.tvCommentUserName).text = model.dateTimeText
                viewHolder.getView<TextView>(R.id.tvCommentText).text =
                    model.user?.fullName + " " + model.statusText
                viewHolder.getView<TextView>(R.id.tvCommentTime).visibility = View.GONE
                viewHolder.getView<ImageView>(R.id.ivDeleteComment).visibility = View.GONE

                // Each status passes an empty URL and one drawable for both resource arguments;
                // NOTHING uses the same approved icon as APPROVE.
                when (model.status) {
                    ObservationCommentModel.STATUS.ASKED_FOR_REVIEW -> {
                        viewHolder.getView<ImageView>(R.id.ivCommentIcon).loadCircleCroppedImage(
                            "",
                            R.drawable.ic_observation_comment_asked_for_review,
                            R.drawable.ic_observation_comment_asked_for_review
                        )
                    }

                    ObservationCommentModel.STATUS.REQUEST_CHANGES -> {
                        viewHolder.getView<ImageView>(R.id.ivCommentIcon).loadCircleCroppedImage(
                            "",
                            R.drawable.ic_observation_comment_request_changed,
                            R.drawable.ic_observation_comment_request_changed
                        )
                    }

                    ObservationCommentModel.STATUS.APPROVE -> {
                        viewHolder.getView<ImageView>(R.id.ivCommentIcon).loadCircleCroppedImage(
                            "",
                            R.drawable.ic_observation_comment_approved,
                            R.drawable.ic_observation_comment_approved
                        )
                    }

                    ObservationCommentModel.STATUS.NOTHING -> {
                        viewHolder.getView<ImageView>(R.id.ivCommentIcon).loadCircleCroppedImage(
                            "",
                            R.drawable.ic_observation_comment_approved,
                            R.drawable.ic_observation_comment_approved
                        )
                    }

                    null -> {}
                }
            }

            null -> {}
        }
    }
}
