package eu.soldebex.android.app.common.presentation.widgets

import android.net.Uri
import android.widget.ImageView
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.loadCircleCroppedImage
import eu.soldebex.android.app.common.presentation.extensions.showSelectPopUp

/**
 * Shows an avatar in [avatarImageView]. While editing, a click offers to upload or capture a new
 * photo (select_image_options: position 0 uploads, 1 captures); an upload in progress dims the
 * avatar.
 */
class AvatarLayoutContainer(private val avatarImageView: ImageView) {

    var onUploadSelected: () -> Unit = {}
    var onCaptureSelected: () -> Unit = {}

    private var canEdit = true

    fun setCanEdit(canEdit: Boolean) {
        this.canEdit = canEdit
        if (!canEdit) endEdit()
    }

    fun edit() {
        if (!canEdit) return
        avatarImageView.setOnClickListener {
            it.showSelectPopUp(it.resources.getStringArray(R.array.select_image_options).toList()) { _, _, position ->
                if (position == 0) onUploadSelected() else onCaptureSelected()
            }
        }
    }

    fun endEdit() {
        avatarImageView.setOnClickListener(null)
        avatarImageView.isClickable = false
    }

    fun setAvatar(photo: String?, placeHolderRes: Int, errorRes: Int) =
        avatarImageView.loadCircleCroppedImage(photo, placeHolderRes, errorRes)

    fun setAvatar(photo: Uri?, placeHolderRes: Int, errorRes: Int) =
        avatarImageView.loadCircleCroppedImage(photo, placeHolderRes, errorRes)

    fun uploadStart() {
        avatarImageView.alpha = 0.5f
    }

    /**
     * [progress] in percent brings the avatar back from dimmed to full as the upload goes on.
     */
    fun updateProgress(progress: Int?) {
        avatarImageView.alpha = 0.5f + (progress ?: 0).coerceIn(0, 100) / 200f
    }

    fun uploadEnd() {
        avatarImageView.alpha = 1f
    }
}
