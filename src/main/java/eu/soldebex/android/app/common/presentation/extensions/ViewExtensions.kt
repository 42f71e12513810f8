package eu.soldebex.android.app.common.presentation.extensions

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.os.SystemClock
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListPopupWindow
import android.widget.PopupMenu
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout
import eu.soldebex.android.app.R
import it.sephiroth.android.library.xtooltip.ClosePolicy
import it.sephiroth.android.library.xtooltip.Tooltip

/**
 * Shows the view when [isVisible], otherwise removes it from the layout (GONE).
 */
fun View.visible(isVisible: Boolean = true) {
    visibility = if (isVisible) View.VISIBLE else View.GONE
}

@JvmName("visibleOf")
fun visible(view: View, isVisible: Boolean = true) = view.visible(isVisible)

/**
 * Hides the view but keeps its space (INVISIBLE) when [isInvisible], otherwise shows it.
 */
fun View.inVisible(isInvisible: Boolean = true) {
    visibility = if (isInvisible) View.INVISIBLE else View.VISIBLE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

fun View.gone() {
    visibility = View.GONE
}

fun View.isVisible(): Boolean = visibility == View.VISIBLE

/**
 * Sets the layout width to [width] pixels.
 */
fun View.fixedWidth(width: Int): View = apply { layoutParams?.let { it.width = width; layoutParams = it } }

/**
 * Like a click listener, but clicks within a second of the last handled one are ignored.
 */
fun View.setOnSingleClickListener(listener: (View) -> Unit) {
    var lastClick = 0L
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        if (now - lastClick >= 1000L) {
            lastClick = now
            listener(it)
        }
    }
}

fun View.hideKeyboard() {
    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
        .hideSoftInputFromWindow(windowToken, 0)
}

fun Fragment.hideKeyboard() {
    (view ?: activity?.currentFocus)?.hideKeyboard()
}

fun Activity.hideKeyboard() {
    (currentFocus ?: window.decorView).hideKeyboard()
}

/**
 * Tints the view's background with the color resource [colorRes].
 */
fun View.tint(colorRes: Int, context: Context) {
    backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(context, colorRes))
}

@JvmName("tintOf")
fun tint(view: View, colorRes: Int, context: Context) = view.tint(colorRes, context)

fun ImageView.imageTint(colorRes: Int, context: Context) {
    imageTintList = ColorStateList.valueOf(ContextCompat.getColor(context, colorRes))
}

fun Int.toPx(context: Context): Int = (this * context.resources.displayMetrics.density).toInt()

/**
 * Shows [value] beside the view, on the side given by [gravity], styled by [styleId]; a touch
 * anywhere closes it.
 */
fun View.showToolTip(
    context: Context,
    value: String?,
    gravity: Tooltip.Gravity = Tooltip.Gravity.BOTTOM,
    styleId: Int = R.style.Tooltip_Light,
    showArrow: Boolean = true,
    overlay: Boolean = false
) {
    Tooltip.Builder(context)
        .anchor(this)
        .text(value.orEmpty())
        .styleId(styleId)
        .arrow(showArrow)
        .overlay(overlay)
        .closePolicy(ClosePolicy.TOUCH_ANYWHERE_CONSUME)
        .create()
        .show(this, gravity)
}

@JvmName("showToolTipOn")
fun showToolTip(
    view: View,
    context: Context,
    value: String?,
    gravity: Tooltip.Gravity = Tooltip.Gravity.BOTTOM,
    styleId: Int = R.style.Tooltip_Light,
    showArrow: Boolean = true
) = view.showToolTip(context, value, gravity, styleId, showArrow)

/**
 * Shows [text] in a tooltip at the point ([x], [y]) of the view.
 */
fun View.showTooltip(text: CharSequence, x: Float, y: Float) {
    val content = TextView(context, null, 0, R.style.Tooltip_Light).apply { this.text = text }
    PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        .showAsDropDown(this, x.toInt(), y.toInt() - height)
}

@JvmName("showTooltipOn")
fun showTooltip(view: View, text: CharSequence, x: Float, y: Float) = view.showTooltip(text, x, y)

/**
 * Opens the menu [menuRes] from the view. [onPrepareMenu] can change the items before it shows;
 * [onItemClick] gets the chosen item.
 */
fun View.showMenuPopup(menuRes: Int, onPrepareMenu: (PopupMenu) -> Unit = {}, onItemClick: (MenuItem) -> Unit = {}) {
    PopupMenu(context, this).apply {
        inflate(menuRes)
        onPrepareMenu(this)
        setOnMenuItemClickListener {
            onItemClick(it)
            true
        }
        show()
    }
}

@JvmName("showMenuPopupOn")
fun showMenuPopup(view: View, menuRes: Int, onPrepareMenu: (PopupMenu) -> Unit = {}, onItemClick: (MenuItem) -> Unit = {}) =
    view.showMenuPopup(menuRes, onPrepareMenu, onItemClick)

/**
 * Like [showMenuPopup], with the items' icons shown beside their titles.
 */
fun View.showMenuPopupWithIcon(menuRes: Int, onPrepareMenu: (PopupMenu) -> Unit = {}, onItemClick: (MenuItem) -> Unit = {}) {
    PopupMenu(context, this).apply {
        inflate(menuRes)
        setForceShowIcon(true)
        onPrepareMenu(this)
        setOnMenuItemClickListener {
            onItemClick(it)
            true
        }
        show()
    }
}

/**
 * Lists [options] (by their text) in a popup under the view; [callback] gets the popup, the chosen
 * option and its position in [options]. [selectedItem] is shown selected, [showSearch] adds a
 * field that filters the list, and [dismissOnSelect] closes the popup after a choice.
 */
fun <T> View.showSelectPopUp(
    options: List<T>,
    selectedItem: T? = null,
    showSearch: Boolean = false,
    dismissOnSelect: Boolean = true,
    callback: (ListPopupWindow, T, Int) -> Unit = { _, _, _ -> }
): ListPopupWindow {
    val adapter = ArrayAdapter(context, R.layout.layout_popup_choice_item, options.toMutableList())
    return ListPopupWindow(context).apply {
        anchorView = this@showSelectPopUp
        setAdapter(adapter)
        isModal = true
        if (showSearch) {
            setPromptView(EditText(context).apply {
                setHint(R.string.search_hint)
                doAfterTextChanged { adapter.filter.filter(it) }
            })
        }
        setOnItemClickListener { _, _, position, _ ->
            adapter.getItem(position)?.let { option ->
                callback(this, option, options.indexOf(option))
                if (dismissOnSelect) dismiss()
            }
        }
        show()
        selectedItem?.let { setSelection(options.indexOf(it)) }
    }
}

/**
 * Calls [listener] with each tab that gets selected.
 */
fun TabLayout.onTabSelected(listener: (TabLayout.Tab) -> Unit) {
    addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab) = listener(tab)

        override fun onTabUnselected(tab: TabLayout.Tab) {
        }

        override fun onTabReselected(tab: TabLayout.Tab) {
        }
    })
}
