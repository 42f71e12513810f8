/*
 * Binds child gallery entries into a list. Each row shows the item's icon as its background and
 * its text resource as a string, and it takes the item's isSelected flag as the row's selected
 * state. A row tap passes the tapped item to onItemSelected.
 */
package eu.soldebex.android.app.children.profile.presentation

import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import eu.soldebex.android.app.R
import eu.soldebex.android.app.entities.ChildGalleryItemModel

class ChildGalleryAdapter(items: MutableList<ChildGalleryItemModel>,
                          var onItemSelected: (ChildGalleryItemModel) -> Unit):
		BaseQuickAdapter<ChildGalleryItemModel, BaseViewHolder>(R.layout.child_gallery_list_item, items) {

	init {
		// A tap whose position gives no item from getItem is ignored.
		setOnItemClickListener { _,_, position ->
			getItem(position)?.let { this.onItemSelected(it) }
		}
	}

	override fun convert(helper: BaseViewHolder, item: ChildGalleryItemModel) {
		val galleryItemImageView: ImageView = helper.getView(R.id.gallery_item_image_view)
		val galleryItemTextView: TextView = helper.getView(R.id.gallery_item_text_view)

		galleryItemImageView.setBackgroundResource(item.icon)
		galleryItemTextView.text = mContext.getString(item.text)
		helper.itemView.isSelected = item.isSelected
	}
}
