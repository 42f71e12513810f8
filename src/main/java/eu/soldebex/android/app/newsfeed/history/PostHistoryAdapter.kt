/*
 * Binds each UserModelView in a post's history to one row of the history item layout.
 * BaseQuickAdapter inflates the layout and calls convert for every bound row, which fills in the
 * round avatar, the HTML action text and the date.
 */
package eu.soldebex.android.app.newsfeed.history

import android.os.Build
import android.text.Html
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.loadCircleCroppedImage
import eu.soldebex.android.app.entities.UserModelView

class PostHistoryAdapter(val items: List<UserModelView>) : BaseQuickAdapter<UserModelView, BaseViewHolder>(
    R.layout.layout_news_feed_history_item,
    items
) {

    override fun convert(viewHolder: BaseViewHolder, item: UserModelView) {
        val authorImageView = viewHolder.getView<ImageView>(R.id.author_avatar_image_view)
        authorImageView.loadCircleCroppedImage(item.avatar, R.drawable.ic_author_user_default, R.drawable.ic_author_user_default, "200x200")

        // actionText is parsed as HTML. API 24 and up need the flag overload, and older devices
        // use the single-argument form, whose behaviour FROM_HTML_MODE_LEGACY matches.
        viewHolder.setText(R.id.action_text_view, if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Html.fromHtml(item.actionText,
            Html.FROM_HTML_MODE_LEGACY) else Html.fromHtml(item.actionText))
        viewHolder.setText(R.id.action_date_text_view, item.dateText)
    }

}
