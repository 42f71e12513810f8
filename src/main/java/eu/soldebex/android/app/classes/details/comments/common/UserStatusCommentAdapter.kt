/*
 * Binds one row per user, showing a circle-cropped avatar, a name and a description. Each row also
 * contains a nested vertical list of that user's statuses, rendered by StatusCommentAdapter.
 */
package eu.soldebex.android.app.classes.details.comments.common

import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.loadCircleCroppedImage
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager

class UserStatusCommentAdapter(items: MutableList<UserStatusCommentModel>) : BaseQuickAdapter<UserStatusCommentModel,
        BaseViewHolder>(R.layout.item_class_status_comment_user, items) {

    override fun convert(helper: BaseViewHolder, item: UserStatusCommentModel) {

        val personImageView: ImageView = helper.getView(R.id.iv_person_image)
        personImageView.loadCircleCroppedImage(item.avatar)
        helper.setText(R.id.tv_person_name, item.name)
        helper.setText(R.id.tv_person_description, item.description)

        val recyclerView = helper.getView<RecyclerView>(R.id.rv_comments)
        // A new adapter is built on every bind from a fresh copy of this user's statuses, so a
        // recycled row never shows the previous user's entries. The separator check also counts
        // only this user's list.
        val nestedAdapter = StatusCommentAdapter(item.statuses.toMutableList())
        recyclerView.layoutManager = recyclerView.verticalLayoutManager()
        recyclerView.adapter = nestedAdapter
    }
}
