/*
 * Binds each UserModelView to one row. The full name goes into the text view, and the avatar is
 * loaded circle-cropped at "100x100", with the default author drawable passed along to the loader.
 */
package eu.soldebex.android.app.newsfeed.likes.presentation

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.loadCircleCroppedImage
import eu.soldebex.android.app.entities.UserModelView

/**
 * One row per user (avatar and name), as listed by the likes and seen-by sheets.
 */
class NewsFeedUsersAdapter : BaseQuickAdapter<UserModelView, BaseViewHolder>(R.layout.item_newsfeed_user) {

    /**
     * Called by BaseQuickAdapter for every bound row. Both views are set on every bind, so a
     * recycled row never keeps the previous user's name or picture.
     */
    override fun convert(helper: BaseViewHolder, item: UserModelView) {
        helper.setText(R.id.user_name_text_view, item.fullName)
        helper.getView<ImageView>(R.id.user_avatar_image_view)
            .loadCircleCroppedImage(item.avatar, R.drawable.ic_author_user_default, size = "100x100")
    }
}
