/*
 * Binds a chat conversation list in which each MessageView is drawn with one of five layouts
 * chosen by its viewType: own messages, one-to-one incoming messages, group messages, date headers
 * and log lines. The three message binders share one pattern: pick a nested grid adapter for
 * attachments, show or hide text and media, then apply either the deleted-bubble style or the
 * normal style. Holders are recycled, so every visual property a branch may change is set again on
 * each bind. Group binding also reads neighbouring items to decide whether avatar, name and time
 * are repeated.
 */
package eu.soldebex.android.app.messaging.conversation.presentation

import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soldebex.domain.entities.MediaModel

import eu.soldebex.android.app.R
import eu.soldebex.android.app.children.profile.presentation.ChildDocumentsGridAdapter
import eu.soldebex.android.app.common.presentation.extensions.gridLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.loadCircleCroppedImage
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.entities.MediaModelView
import eu.soldebex.android.app.messaging.conversation.enitites.MessageView
import eu.soldebex.android.app.messaging.groupinfo.ConversationMediaAdapter

import org.jetbrains.anko.append
import org.jetbrains.anko.backgroundDrawable

/**
 * Adapter handle the chat bubble flow
 */
class ConversationAdapter(
    data: MutableList<MessageView>?,
    var onMessageLongClicked: (MessageView) -> Unit = {},
    private val onMediaClicked: (List<MediaModelView>, position: Int) -> Unit,
    private val onDocumentClicked: (MediaModelView) -> Unit
) :
    BaseMultiItemQuickAdapter<MessageView, BaseViewHolder>(data) {

    // The numbers registered here are the viewType values that convert dispatches on, so a new
    // layout needs both an entry here and a branch there.
    init {
        addItemType(0, R.layout.conversation_my_message_item)
        addItemType(1, R.layout.conversation_other_message_item)
        addItemType(2, R.layout.conversation_group_message_item)
        addItemType(3, R.layout.conversation_date_header)
        addItemType(4, R.layout.conversation_log_item)
        // Returning true consumes the long press. A null item compares as not false, so the
        // callback fires only for an existing message that is not deleted.
        setOnItemLongClickListener { _, _, position ->
            val item = getItem(position)
            if (item?.isDeleted == false) onMessageLongClicked(item)
            true
        }
    }

    override fun convert(helper: BaseViewHolder?, item: MessageView?) {
        if (helper != null && item != null) {
            // An unregistered viewType matches no branch and leaves the holder unbound.
            when (item.viewType) {
                0 -> {
                    convertMyMessage(helper, item)
                }
                1 -> {
                    convertOtherMessage(helper, item)
                }
                2 -> {
                    convertGroupMessage(helper, item)
                }
                3 -> {
                    convertSectionHeader(helper, item)
                }
                4 -> {
                    convertConversationLog(helper, item)
                }
            }
        }
    }

    private fun convertConversationLog(helper: BaseViewHolder, item: MessageView) {
        helper.setText(R.id.conversation_log, item.text)
    }

    // Binds the user's own message: attachments, text, timestamp, the delivery state indicator and
    // the bubble style.
    private fun convertMyMessage(helper: BaseViewHolder, item: MessageView) {
        val msgTV = helper.getView<TextView>(R.id.msg)
        // The whole attachment list is shown with the adapter chosen by its first entry only, so a
        // list starting with a document is rendered as a document grid.
        val adapter = if (item.mediaList.firstOrNull()?.fileType == MediaModel.FILE_TYPE_DOCUMENT) {
            ChildDocumentsGridAdapter(
                item.mediaList,
                onDocumentClicked,
                onItemLongClick = { onMessageLongClicked(item) }
            )
        } else {
            ConversationMediaAdapter(
                item.mediaList,
                { position -> onMediaClicked(item.mediaList, position) },
                onItemLongClick = { onMessageLongClicked(item) }
            )
        }
        // The adapter is built even for an empty list but attached only when there is media. The
        // grid has one column per item, capped at MEDIA_SPAN_COUNT: 2 items give 2 columns and 5
        // items give 3.
        if (item.mediaList.isNotEmpty()) {
            val rv = helper.getView<RecyclerView>(R.id.media_recyclerView)
            rv.adapter = adapter

            val mediaListSize = if (item.mediaList.size >= MEDIA_SPAN_COUNT) MEDIA_SPAN_COUNT
            else item.mediaList.size
            rv.layoutManager = rv.gridLayoutManager(mediaListSize)
        }
        msgTV.apply {
            text = item.text
            visible(item.text.isNotEmpty())
        }
        helper.setText(R.id.time_stamp, item.time)
        // In this adapter's view holder the boolean means visible, so the grid shows only for
        // undeleted messages that have media.
        helper.setGone(
            R.id.media_recyclerView,
            item.mediaList.isNotEmpty() && !item.isDeleted
        )

        // 0: still sending, 1-3: sent, delivered, seen
        when (item.messageStatus) {
            // While sending, the label replaces the status icon. The timestamp colour is left as
            // it is, and any status outside 0 to 3 changes neither view.
            0 -> {
                helper.getView<TextView>(R.id.sending).visibility = View.VISIBLE
                helper.getView<ImageView>(R.id.message_status).visibility = View.GONE
            }
            1, 2, 3 -> {
                helper.getView<ImageView>(R.id.message_status).visibility = View.VISIBLE
                helper.getView<ImageView>(R.id.message_status)
                    .setImageDrawable(getMessageStatusDrawable(item.messageStatus))
                helper.getView<TextView>(R.id.sending).visibility = View.GONE
                // Only status 3 (seen) gets the accent colour; sent and delivered use the primary
                // text colour.
                helper.setTextColor(R.id.time_stamp, getMessageStatusColor(item.messageStatus))
            }
        }
        if (item.isDeleted) {
            renderDeletedMessage(msgTV)
        } else {
            // Every property that renderDeletedMessage may have changed on this recycled view is
            // restored here. The compound drawables are cleared as well.
            msgTV
                .setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            msgTV.setTextColor(
                ContextCompat.getColor(
                    helper.itemView.context,
                    R.color.complementaryBlack
                )
            )
            msgTV.backgroundDrawable =
                ContextCompat.getDrawable(
                    helper.itemView.context,
                    R.drawable.my_speech_bubble
                )
        }
    }

    // Maps a status to a colour int: 3 gives the accent colour and every other value gives the
    // primary text colour.
    private fun getMessageStatusColor(messageStatus: Int): Int {
        return when (messageStatus) {
            3 -> ContextCompat.getColor(
                mContext,
                R.color.colorAccent
            )
            else -> ContextCompat.getColor(
                mContext,
                R.color.primaryTextColor
            )
        }
    }

    // Picks the icon for a status. convertMyMessage only calls this for 1 to 3, so the ic_check
    // branch covers other callers' values.
    private fun getMessageStatusDrawable(messageStatus: Int): Drawable? {
        return when (messageStatus) {
            1 -> {
                AppCompatResources.getDrawable(mContext, R.drawable.ic_sent)
            }
            2 -> {
                AppCompatResources.getDrawable(mContext, R.drawable.ic_deliverd)
            }
            3 -> {
                AppCompatResources.getDrawable(mContext, R.drawable.ic_seen)
            }
            else -> {
                AppCompatResources.getDrawable(mContext, R.drawable.ic_check)
            }
        }
    }

    // Deleted messages keep their text view but get white text on the deleted bubble. Compound
    // drawables are not touched here.
    private fun renderDeletedMessage(msgTextView: TextView) {
        msgTextView.setTextColor(ContextCompat.getColor(mContext, R.color.white))
        msgTextView.backgroundDrawable =
            ContextCompat.getDrawable(
                msgTextView.context,
                R.drawable.deleted_bubble
            )
    }

    // Sets the grouping flags on item by comparing its userId with the items before and after it
    // in the adapter data. The next-item check runs last and wins. With three messages in a row
    // from one user, the middle one gets showUserData true from the previous item and then false
    // from the next, while the last gets true and keeps it. The flags are written onto the item
    // itself and are only changed in these cases, never reset.
    private fun validateUserDataVisibility(item: MessageView, adapterPosition: Int) {
        val previousMessage = if (adapterPosition > 0) data[adapterPosition - 1]
        else null
        previousMessage?.let {
            if (previousMessage.userId == item.userId) {
                item.showUserData = true
                item.showUserAvatar = false
                // Time strings are compared as displayed, so two messages with the same formatted
                // minute show only the first timestamp.
                if (previousMessage.time == item.time) item.showTime = false
            }
        }
        val nextMessage = if (adapterPosition + 1 < data.size) data[adapterPosition + 1]
        else null
        nextMessage?.let {
            if (nextMessage.userId == item.userId) {
                item.showUserData = false
            }
        }
    }

    // Same flow as convertMyMessage without the delivery state, but timestamp visibility follows
    // item.showTime. This path never calls validateUserDataVisibility, so showTime here is
    // whatever the item already carries.
    private fun convertOtherMessage(helper: BaseViewHolder, item: MessageView) {
        val msgTV = helper.getView<TextView>(R.id.msg)
        val adapter = if (item.mediaList.firstOrNull()?.fileType == MediaModel.FILE_TYPE_DOCUMENT) {
            ChildDocumentsGridAdapter(
                item.mediaList,
                onDocumentClicked,
                onItemLongClick = { onMessageLongClicked(item) }
            )
        } else {
            ConversationMediaAdapter(
                item.mediaList,
                { position -> onMediaClicked(item.mediaList, position) },
                onItemLongClick = { onMessageLongClicked(item) }
            )
        }

        if (item.mediaList.isNotEmpty()) {
            val rv = helper.getView<RecyclerView>(R.id.media_recyclerView)
            rv.adapter = adapter
            val mediaListSize =
                if (item.mediaList.size < MEDIA_SPAN_COUNT) item.mediaList.size else MEDIA_SPAN_COUNT
            rv.layoutManager = rv.gridLayoutManager(mediaListSize)
        }
        msgTV.apply {
            visible(item.text.isNotEmpty())
            text = item.text
        }
        helper.setGone(
            R.id.media_recyclerView,
            item.mediaList.isNotEmpty() && !item.isDeleted
        )
        helper.setText(R.id.time_stamp, item.time)
        if (item.showTime) {
            helper.getView<TextView>(R.id.time_stamp).visibility = View.VISIBLE
        } else {
            helper.getView<TextView>(R.id.time_stamp).visibility = View.GONE
        }
        if (item.isDeleted) {
            renderDeletedMessage(msgTV)
        } else {
            msgTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            msgTV.setTextColor(
                ContextCompat.getColor(
                    helper.itemView.context,
                    R.color.complementaryBlack
                )
            )
            msgTV.backgroundDrawable =
                ContextCompat.getDrawable(
                    helper.itemView.context,
                    R.drawable.other_speech_bubble
                )
        }
    }

    // Binds a group message, which adds a styled sender line and an avatar whose visibility
    // depends on the neighbouring messages.
    private fun convertGroupMessage(helper: BaseViewHolder, item: MessageView) {
        helper.setText(R.id.msg, item.text)
        val rv = helper.getView<RecyclerView>(R.id.media_recyclerView)
        // The user name is bold at 12 dp, followed by a space and nameToDisplay at 10 dp, both in
        // the darker blue.
        val userName = SpannableStringBuilder().apply {
            append(item.userName,
                ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.blueDarker)),
                AbsoluteSizeSpan(12, true),
                StyleSpan(
                    Typeface.BOLD
                )
            )
            append(
                " ${item.nameToDisplay}",
                ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.blueDarker)),
                AbsoluteSizeSpan(10, true)
            )
        }
        helper.setText(R.id.user_name, userName)

        val adapter = if (item.mediaList.firstOrNull()?.fileType == MediaModel.FILE_TYPE_DOCUMENT) {
            ChildDocumentsGridAdapter(
                item.mediaList,
                onDocumentClicked,
                onItemLongClick = { onMessageLongClicked(item) }
            )
        } else {
            ConversationMediaAdapter(
                item.mediaList,
                { position -> onMediaClicked(item.mediaList, position) },
                onItemLongClick = { onMessageLongClicked(item) }
            )
        }

        if (item.mediaList.isNotEmpty()) {
            rv.adapter = adapter
            val mediaListSize =
                if (item.mediaList.size < MEDIA_SPAN_COUNT) item.mediaList.size else MEDIA_SPAN_COUNT
            rv.layoutManager = rv.gridLayoutManager(mediaListSize)
        }

        // The message text view is shown only when there is text.
        helper.setGone(R.id.msg, item.text.isNotEmpty())
        helper.setGone(
            R.id.media_recyclerView,
            item.mediaList.isNotEmpty() && !item.isDeleted
        )

        // Contacts and other users get different placeholder drawables while the avatar loads or
        // when it is missing.
        val userPlaceHolder = getUserPlaceHolder(item.isContact)

        helper.getView<ImageView>(R.id.avatar_imageView).loadCircleCroppedImage(
            item.avatar,
            userPlaceHolder, size = "150x150"
        )
        helper.setText(R.id.time_stamp, item.time)
        // This must run before the showTime, showUserAvatar and showUserData checks below, because
        // it sets those flags on the item.
        validateUserDataVisibility(item, helper.bindingAdapterPosition)
        if (item.showTime) {
            helper.getView<TextView>(R.id.time_stamp).visibility = View.VISIBLE
        } else {
            helper.getView<TextView>(R.id.time_stamp).visibility = View.GONE
        }
        // INVISIBLE keeps the avatar's space, so consecutive bubbles from one sender stay aligned.
        // The user_name visibility set here is overridden by the showUserData check that follows.
        if (item.showUserAvatar) {
            helper.getView<ImageView>(R.id.avatar_imageView).visibility = View.VISIBLE
            helper.getView<TextView>(R.id.user_name).visibility = View.VISIBLE
        } else {
            helper.getView<ImageView>(R.id.avatar_imageView).visibility = View.INVISIBLE
            helper.getView<TextView>(R.id.user_name).visibility = View.GONE
        }
        if (item.showUserData) {
            helper.getView<TextView>(R.id.user_name).visibility = View.VISIBLE
        } else {
            helper.getView<TextView>(R.id.user_name).visibility = View.GONE
        }

        if (item.isDeleted) {
            renderDeletedMessage(helper.getView(R.id.msg) as TextView)
        } else {
            // Like the one-to-one layouts, this branch resets the text colour, so a holder that
            // was last bound to a deleted message does not keep white text.
            helper.getView<TextView>(R.id.msg).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            helper.getView<TextView>(R.id.msg).setTextColor(
                ContextCompat.getColor(
                    helper.itemView.context,
                    R.color.complementaryBlack
                )
            )
            helper.getView<TextView>(R.id.msg)
                .backgroundDrawable =
                    ContextCompat.getDrawable(
                        helper.itemView.context,
                        R.drawable.other_speech_bubble
                    )
        }
    }

    // Date headers only carry the preformatted dateSectionHeader text.
    private fun convertSectionHeader(helper: BaseViewHolder, item: MessageView) {
        helper.setText(R.id.date_header_value, item.dateSectionHeader)
    }

    // Returns a drawable resource id, not a Drawable, as loadCircleCroppedImage takes here.
    private fun getUserPlaceHolder(isContact: Boolean) = if (isContact) {
        R.drawable.ic_user_placeholder_large
    } else {
        R.drawable.ic_staff_avatar_placeholder
    }

    companion object {
        /**
         * Upper limit on attachment grid columns in every message layout.
         */
        const val MEDIA_SPAN_COUNT = 3
    }
}
