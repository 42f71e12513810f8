/*
 * Binds group members to list rows that show a name, a text line, an admin label and a round
 * avatar, and passes taps on eligible rows to onItemClicked.
 */
package eu.soldebex.android.app.messaging.groupinfo

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soldebex.domain.entities.ConversationUser

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.loadCircleCroppedImage

class GroupParticipantsAdapter constructor(data: List<ConversationUser>,
                                           var isAdmin: Boolean,
                                           var userId: String,
                                           onItemClicked: (user: ConversationUser) -> Unit)
    : BaseQuickAdapter<ConversationUser, BaseViewHolder>(R.layout.conversation_member_item,
        data) {

    /**
     * A tap and a long press both call onItemClicked, but only while isAdmin is true and the row
     * is not the user whose id is userId. Both vars are read at click time, so changing them later
     * takes effect without rebuilding the adapter.
     */
    init {
        setOnItemLongClickListener { _, _, position ->
            getItem(position)?.let {
                if (isAdmin && it.id != userId) {
                    onItemClicked.invoke(it)
                }
            }
            // The long press counts as handled even when nothing was invoked.
            return@setOnItemLongClickListener true
        }

        setOnItemClickListener { _, _, position ->
            getItem(position)?.let {
                if (isAdmin && it.id != userId) {
                    onItemClicked.invoke(it)
                }
            }
        }
    }

    override fun convert(helper: BaseViewHolder?, item: ConversationUser) {
        helper?.apply {
            setText(R.id.user_name, item.fullName)

            setText(R.id.user_meta, item.textDisplay)

            // The admin label's visibility depends on item.isAdmin.
            setGone(R.id.admin_text_view, item.isAdmin)

            getView<ImageView>(R.id.avatar).loadCircleCroppedImage(item.avatar, size = "150x150")
        }
    }
}
