/*
 * Binds each shared-document recipient to a row that shows its name, subtitle, avatar and
 * share-level icon, with a remove button and a popup for changing the level. convert fills the row
 * and wires its click handlers. setShareLevelIcon picks the drawable for a level and is used both
 * when the row is bound and right after a menu choice. Removals and level changes are not applied
 * to the list here; they are reported through the two constructor callbacks.
 */
package eu.soldebex.android.app.documents.share

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soldebex.domain.entities.SharedDocumentRecipient

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.loadCircleCroppedImage
import eu.soldebex.android.app.common.presentation.extensions.showMenuPopupWithIcon

class SharedRecipientsAdapter(
    var recipients: List<SharedDocumentRecipient>,
    var onRecipientRemoveClicked: (SharedDocumentRecipient) -> Unit,
    var onSharingLevelChanged: (String, SharedDocumentRecipient.ShareLevel) -> Unit
) : BaseQuickAdapter<SharedDocumentRecipient, BaseViewHolder>(R.layout.viewholder_shared_recipient, recipients) {

    override fun convert(helper: BaseViewHolder, item: SharedDocumentRecipient) {
        helper.getView<TextView>(R.id.tvRecipientName).text = item.recipientName
        // Falls back to recipientType only when description is an empty string.
        helper.getView<TextView>(R.id.tvRecipientClass).text =
            if (item.description.isNotEmpty()) item.description else item.recipientType
        val recipientAvatar = helper.getView<ImageView>(R.id.ivAvatar)
        recipientAvatar.loadCircleCroppedImage(item.avatar, size = "150x150")
        // The move icon's visibility and the level container's enabled state both depend on the
        // recipient offering more than one share level.
        helper.setGone(R.id.ivMove, item.shareLevels.size > 1)
        val shareLevelIcon = helper.getView<ImageView>(R.id.ivSharingLevel)
        setShareLevelIcon(shareLevelIcon, item.shareLevel)
        helper.getView<ImageView>(R.id.ivRemoveRecipient).setOnClickListener { onRecipientRemoveClicked(item) }
        val llSharingLevelContainer: LinearLayout = helper.getView(R.id.llSharingLevelContainer)
        // Android does not deliver clicks to a disabled view, so the level menu opens only for
        // recipients with two or more levels.
        llSharingLevelContainer.isEnabled = item.shareLevels.size > 1
        llSharingLevelContainer.setOnClickListener { view ->
            view.showMenuPopupWithIcon(R.menu.menu_sharing_level, onPrepareMenu = { popupMenu ->
                popupMenu.menu.findItem(R.id.level_own).let { mi ->
                    mi.isVisible = item.shareLevels.contains(SharedDocumentRecipient.ShareLevel.OWN)
                    // The ownership entry's title is rebuilt from two string resources each time
                    // the menu is prepared, with the second one wrapped in parentheses.
                    mi.title = "${
                        mContext.getString(
                            R.string.has_ownership
                        )
                    }" + "(${mContext.getString(R.string.staff_only)})"
                }
                popupMenu.menu.findItem(R.id.level_view).isVisible = item.shareLevels.contains(SharedDocumentRecipient.ShareLevel.VIEW)
            }) { id ->

                val newLevel = when (id.itemId) {
                    // Any menu item other than the ownership entry maps to VIEW.
                    R.id.level_own -> SharedDocumentRecipient.ShareLevel.OWN
                    else -> SharedDocumentRecipient.ShareLevel.VIEW
                }
                // Only this row's icon changes here; item.shareLevel stays as it was, so the
                // callback passes the recipient id and the chosen level for the caller to store.
                val shareLevelIcon = helper.getView<ImageView>(R.id.ivSharingLevel)
                setShareLevelIcon(shareLevelIcon, newLevel)
                onSharingLevelChanged.invoke(item.id, newLevel)
            }
        }
    }

    fun setShareLevelIcon(shareLevelIcon: ImageView, shareLevel: SharedDocumentRecipient.ShareLevel) {
        // Levels other than VIEW and OWN leave the current drawable untouched.
        when (shareLevel) {
            SharedDocumentRecipient.ShareLevel.VIEW -> {
                shareLevelIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_eye_icon))
            }
            SharedDocumentRecipient.ShareLevel.OWN -> {
                shareLevelIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_edit_material))
            }
            else -> {
            }
        }
    }
}
