/*
 * Supplies ViewPager pages for a list of inspirations, one page per item, built from the
 * add-inspiration item layout. instantiateItem inflates and fills a page, adds it to the container
 * and returns the view itself as the page key. isViewFromObject and destroyItem rely on that key
 * being the view. A tap on a page reports that inspiration's id through onItemClicked.
 */
package eu.soldebex.android.app.newsfeed.list.presentation

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.loadRectangleRoundedImage
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.entities.InspirationModelView

class InspirationsPagerAdapter(
    val inspirationList: List<InspirationModelView>,
    val context: Context,
    val onItemClicked: (String) -> Unit
) : PagerAdapter() {

    override fun isViewFromObject(view: View, viewObject: Any): Boolean {
        return viewObject == view
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // attachToRoot is false because the page is added to the container explicitly further
        // down.
        val view = LayoutInflater.from(context).inflate(R.layout.layout_newsfeed_add_inspiration_item, container, false)
        val nameTextView = view.findViewById<TextView>(R.id.inspiration_name_text_view)
        val descriptionTextView = view.findViewById<TextView>(R.id.inspiration_description_text_view)
        val coverImageView = view.findViewById<ImageView>(R.id.inspiration_cover_image)

        val removeButton = view.findViewById<ImageView>(R.id.remove_draft_inspiration_image_view)
        val checkBoxImageView = view.findViewById<ImageView>(R.id.inspiration_check_box_image_view)
        val clickableView = view.findViewById<View>(R.id.clickableView)

        val currentOffer = inspirationList[position]

        nameTextView.text = currentOffer.name
        descriptionTextView.text = currentOffer.description
        coverImageView.loadRectangleRoundedImage(currentOffer.coverImage.url)

        // The shared layout's remove and check-box controls are switched off, since this pager
        // offers neither action.
        removeButton.visible(false)
        checkBoxImageView.visible(false)

        clickableView.setOnClickListener {
            // The listener captures this page's item, so a tap on page 2 reports the id of
            // inspirationList[2].
            onItemClicked.invoke(currentOffer.id)
        }

        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, view: Any) {
        // The cast holds because instantiateItem returns the inflated View as the key.
        container.removeView(view as View)
    }

    override fun getCount(): Int {
        return inspirationList.size
    }
}
