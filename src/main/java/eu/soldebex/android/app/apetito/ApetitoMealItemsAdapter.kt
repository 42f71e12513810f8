/*
 * Binds one row per meal item: the name, ingredients, symbol letters, bold-labelled allergy and
 * additive lines, the photo, and the markers for apetito items and notes. Tapping a row that has
 * ingredients flips the item's expanded state and rebinds just that row. Convert then shows or
 * hides the ingredients block and rotates the arrow to match.
 */
package eu.soldebex.android.app.apetito

import android.graphics.Typeface.BOLD
import android.text.SpannableStringBuilder
import android.text.Spanned.SPAN_INCLUSIVE_EXCLUSIVE
import android.text.style.StyleSpan
import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.loadImage
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.entities.ApetitoMealItemsModelView
import eu.soldebex.core.domain.lang.toCommaSeparated
import eu.soldebex.core.domain.lang.toSpaceSeparated
import eu.soldebex.core.domain.log.logDebug

class ApetitoMealItemsAdapter(items: List<ApetitoMealItemsModelView>) :
    BaseQuickAdapter<ApetitoMealItemsModelView, BaseViewHolder>(
        R.layout.layout_apetito_meal_item_list_item,
        items
    ) {
    init {
        setOnItemClickListener { _, _, position ->
            getItem(position)?.let {
                // Items without ingredients (null or empty) ignore taps, matching the arrow being
                // hidden for them.
                if ((it.itemIngredients?.size) ?: 0 > 0) {
                    if (it.isExpanded)
                        it.collapse()
                    else
                        it.expand()

                    notifyItemChanged(position)
                }
            }

        }
    }

    override fun convert(helper: BaseViewHolder, item: ApetitoMealItemsModelView) {
        helper.logDebug(item.itemName + " " + item.hasNote)
        helper.setText(
            R.id.meal_item_name_text_view,
            if (item.hasNote && item.isApetito) "${item.itemName} **"
            else item.itemName
        )

        // Ingredients
        helper.setText(
            R.id.ingredients_value_text_view,
            toCommaSeparated(item.itemIngredients)
        )

        // Symbols
        helper.setText(R.id.symbols_text_view, toSpaceSeparated(item.itemIcons))


        // Allergies
        val allergiesText = SpannableStringBuilder()
        // The builder is empty, so start is 0 and the bold span covers only the label and ": ".
        // With a 9-character label it spans 0 to 11, and the end-exclusive flag keeps the values
        // appended after it in normal weight.
        var start = allergiesText.length
        var traitSpan = StyleSpan(BOLD)
        allergiesText.append(mContext.getString(R.string.allergies_apetito))
        allergiesText.append(": ")
        allergiesText.setSpan(traitSpan, start, allergiesText.length, SPAN_INCLUSIVE_EXCLUSIVE)
        allergiesText.append(toCommaSeparated(item.allergies))
        helper.setText(R.id.allergies_text_view, allergiesText)

        // Additives
        val additivesText = SpannableStringBuilder()
        start = additivesText.length
        traitSpan = StyleSpan(BOLD)
        additivesText.append(mContext.getString(R.string.additives))
        additivesText.append(": ")
        additivesText.setSpan(traitSpan, start, additivesText.length, SPAN_INCLUSIVE_EXCLUSIVE)
        additivesText.append(toCommaSeparated(item.itemAdditives))
        helper.setText(R.id.additives_text_view, additivesText)


        // In this adapter's setGone the flag is the visibility: true shows the view and false
        // hides it, so each line appears only when it has values.
        helper.setGone(R.id.allergies_text_view, item.allergies.isNotEmpty())
        helper.setGone(R.id.additives_text_view, item.itemAdditives.isNotEmpty())

        // The apetito icon shows for apetito items without a note; noted ones get the asterisks on
        // the name instead.
        val hasApetito = item.isApetito && !item.hasNote
        helper.setGone(R.id.apetito_image_view, hasApetito)

        helper.getView<ImageView>(R.id.item_image_view).let {
            it.scaleType = ImageView.ScaleType.CENTER_CROP
            it.loadImage(item.mealPhoto, size = "140x105")
            // The image view is hidden when mealPhoto is empty.
            visible(it, item.mealPhoto.isNotEmpty())
        }

        helper.setGone(R.id.ingredients_layout, item.isExpanded)

        helper.getView<ImageView>(R.id.expand_item_image_view).let {
            // Turned upside down while expanded.
            it.rotation = if (item.isExpanded) 180f else 0f
            visible(it, item.itemIngredients.isNotEmpty())
        }
    }

}
