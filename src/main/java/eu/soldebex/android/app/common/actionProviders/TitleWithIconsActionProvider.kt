/*
 * Builds a header row in code: a title stretched over the spare width, a help icon, and two icons
 * that have no image until setupIconI or setupIconII gives one. The title text and help tag are
 * kept in properties whose setters also update existing views, so they can be set at any time.
 * Icon setup and help visibility only reach views made by onCreateActionView, that is, after
 * onInitLiveData fires.
 */
package eu.soldebex.android.app.common.actionProviders

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.ActionProvider
import androidx.lifecycle.MutableLiveData
import eu.soldebex.android.app.R

/**
 * A tool bar header with a title, two action icons and a help icon. [onInitLiveData] emits once
 * the header's views exist; set the header up after that.
 */
class TitleWithIconsActionProvider(context: Context) : ActionProvider(context) {

    val onInitLiveData = MutableLiveData<Boolean>()

    /**
     * The help topic of this screen, kept on the help icon.
     */
    var helpWidgetTag: String? = null
        set(value) {
            field = value
            // Also applied in onCreateActionView, so a tag set before the view exists is not lost.
            helpImageView?.tag = value
        }

    var titleText: String = ""
        set(value) {
            field = value
            titleTextView?.text = value
        }

    private var onIconIClicked: () -> Unit = {}
    private var onIconIIClicked: () -> Unit = {}

    private var titleTextView: TextView? = null
    private var iconIImageView: ImageView? = null
    private var iconIIImageView: ImageView? = null
    private var helpImageView: ImageView? = null

    override fun onCreateActionView(): View = LinearLayout(context).apply {
        gravity = Gravity.CENTER_VERTICAL
        titleTextView = TextView(context).apply {
            text = titleText
            setTextColor(context.getColor(R.color.primaryTextColorDark))
        }.also { addView(it, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)) }
        helpImageView = ImageView(context).apply {
            setImageResource(R.drawable.ic_help)
            tag = helpWidgetTag
        }.also { addView(it) }
        // The two icons are added after the help icon, so they sit to its right in this order.
        iconIImageView = ImageView(context).apply { setOnClickListener { onIconIClicked() } }.also { addView(it) }
        iconIIImageView = ImageView(context).apply { setOnClickListener { onIconIIClicked() } }.also { addView(it) }
        onInitLiveData.postValue(true)
    }

    /**
     * Shows or hides the first icon; [iconRes] 0 keeps the current image.
     */
    fun setupIconI(iconRes: Int = 0, isVisible: Boolean) = setupIcon(iconIImageView, iconRes, isVisible)

    fun setupIconII(iconRes: Int = 0, isVisible: Boolean) = setupIcon(iconIIImageView, iconRes, isVisible)

    /**
     * A null icon means the view is not built yet, and the call is dropped. Example:
     * setupIconI(isVisible = false) hides the first icon and leaves its image as it was, because
     * iconRes defaults to 0.
     */
    private fun setupIcon(icon: ImageView?, iconRes: Int, isVisible: Boolean) {
        icon?.apply {
            if (iconRes != 0) setImageResource(iconRes)
            visibility = if (isVisible) View.VISIBLE else View.GONE
        }
    }

    fun setHelpWidgetVisibility(visible: Boolean) {
        helpImageView?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setOnIconIClicked(listener: () -> Unit) {
        onIconIClicked = listener
    }

    fun setOnIconIIClicked(listener: () -> Unit) {
        onIconIIClicked = listener
    }
}
