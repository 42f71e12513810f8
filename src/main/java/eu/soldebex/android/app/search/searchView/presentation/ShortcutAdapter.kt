/*
 * Renders search shortcuts as rows with an activity icon, an optional child avatar and a text
 * label, and forwards row taps to onItemClicked. Whether the child part appears depends on
 * showChildIconAndName together with the child's id or name.
 */
package eu.soldebex.android.app.search.searchView.presentation

import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soldebex.domain.search.entities.ShortcutModel
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.loadCircleCroppedImage

class ShortcutAdapter(
    data: List<ShortcutModel>,
    private val onItemClicked: (ShortcutModel) -> Unit
) : BaseQuickAdapter<ShortcutModel, BaseViewHolder>(R.layout.item_shortcut_search, data) {

    init {
        // Inside init, data is the constructor parameter, so position indexes the list given when
        // the adapter was built.
        this.setOnItemClickListener { _, _, position ->
            onItemClicked(data[position])
        }
    }

    override fun convert(helper: BaseViewHolder, item: ShortcutModel) {
        // setGone shows the avatar only when childId is non-blank and showChildIconAndName is
        // true; otherwise the view is gone.
        helper.setGone(R.id.child_image, (!item.childId.isBlank() && item.showChildIconAndName))


        val imageView = helper.getView<ImageView>(R.id.child_image)
        imageView.loadCircleCroppedImage(item.childAvatar)

        // shortcutIcon is used as a drawable resource id.
        helper.getView<ImageView>(R.id.activity_image)
            .setImageDrawable(ContextCompat.getDrawable(mContext, item.shortcutIcon))


        helper.setText(
            R.id.shortcut_text_label,
            if (item.childName.isNotBlank() && item.showChildIconAndName) item.childName + "'s " + item.shortcutName else item.shortcutName
        )
    }
}
