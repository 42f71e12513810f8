/*
 * Binds the search bar's suggestion list and picks a row layout from each SearchbarModelView's
 * numeric type. The init block registers one layout per type. convert then hands each item to a
 * helper that fills that layout's views, and every row passes its item to onItemClickListener when
 * tapped. Types 1 and 4 share a layout and the same binding path.
 */
package eu.soldebex.android.app.search.searchbarList.presentation

import android.widget.ImageView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.loadCircleCroppedImage
import eu.soldebex.android.app.common.presentation.extensions.loadImage
import eu.soldebex.android.app.search.searchbarList.entities.SearchbarModelView

class SearchbarAdapter (data: MutableList<SearchbarModelView>,private val onItemClickListener: (SearchbarModelView) -> Unit):
    BaseMultiItemQuickAdapter<SearchbarModelView, BaseViewHolder>(data) {

    init {
        // 0: profile, 1 and 4: group / room, 2: search in newsfeed, 3: search for text
        addItemType(0, R.layout.item_class_view_reply)
        addItemType(1, R.layout.item_search_group_room)
        addItemType(4, R.layout.item_search_group_room)
        addItemType(2, R.layout.item_shortcut_search)
        addItemType(3, R.layout.item_search_for_text)
    }

    override fun convert(helper: BaseViewHolder, item: SearchbarModelView) {
        // Only 0, 2 and 3 are matched explicitly, so 1, 4 and any type not registered fall through
        // to convertCategory.
        when (item.type) {

            0 -> {
                convertProfile(helper, item)
            }
            2 -> {
                convertSearchForNewsFeed(helper, item)
            }
            3 -> {
                convertSearchForText(helper, item)
            }
            else -> {
                convertCategory(helper, item)
            }
        }

        // The listener is set again on every bind, so a recycled row reports the item it now
        // shows, not the one it held before.
        helper.itemView.setOnClickListener {
            onItemClickListener.invoke(item)
        }
    }

    private fun convertSearchForNewsFeed(
        helper: BaseViewHolder,
        item: SearchbarModelView
    ) {
        // Hides child_image in this layout, and the icon comes from the fixed newsfeed drawable
        // rather than from the item.
        helper.setGone(R.id.child_image,false)

        val child = helper.getView<ImageView>(R.id.activity_image)
        child.setImageDrawable(mContext.getDrawable(R.drawable.ic_search_newsfeed))

        helper.setText(R.id.shortcut_text_label, mContext.getString(R.string.search_newsfeed_for))

        // toString() turns a null keyword into the text "null", while convertSearchForText passes
        // the keyword as it is.
        helper.setText(R.id.shortcut_text, item.keyword.toString())

    }

    private fun convertCategory(helper: BaseViewHolder, item: SearchbarModelView) {
        val image = helper.getView<ImageView>(R.id.activity_image)
        image.loadImage(item.image)

        helper.setText(R.id.shortcut_text_label, item.name)
    }

    private fun convertSearchForText(helper: BaseViewHolder, item: SearchbarModelView) {
        helper.setText(R.id.search_text, item.keyword)

    }



    private fun convertProfile(
        helper: BaseViewHolder,
        item: SearchbarModelView
    ) {
        val image = helper.getView<ImageView>(R.id.user_avatar_image_view)
        image.loadCircleCroppedImage(item.image)

        helper.setText(R.id.user_name_text_view, item.name)

        helper.setText(R.id.user_status_text_view, item.desc)

    }
}
