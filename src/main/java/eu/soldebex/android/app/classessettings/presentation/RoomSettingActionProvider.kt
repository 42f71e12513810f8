/*
 * Builds the header in code as a row with a title stretched over the spare width and a close icon.
 * The title is kept in a field and copied into the view when it is created, so title() works
 * before or after the view exists.
 */
package eu.soldebex.android.app.classessettings.presentation

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.view.ActionProvider

import eu.soldebex.android.app.R

/**
 * The room settings header: the room name and a close button.
 */
class RoomSettingActionProvider(context: Context) : ActionProvider(context) {

    /**
     * The JvmName keeps the property setter from clashing on the JVM with setOnCloseClicked, which
     * takes the same function type.
     */
    @set:JvmName("assignOnCloseClicked")
    var onCloseClicked: () -> Unit = {}

    private var title = ""
    private var titleTextView: TextView? = null

    override fun onCreateActionView(): View = LinearLayout(context).apply {
        gravity = Gravity.CENTER_VERTICAL
        titleTextView = TextView(context).apply {
            text = title
            setTextColor(context.getColor(R.color.primaryTextColorDark))
        }.also { addView(it, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)) }
        addView(ImageView(context).apply {
            setImageResource(R.drawable.ic_close_nav)
            setOnClickListener { onCloseClicked() }
        })
    }

    fun setOnCloseClicked(listener: () -> Unit) {
        onCloseClicked = listener
    }

    fun title(title: String) {
        this.title = title
        titleTextView?.text = title
    }
}
