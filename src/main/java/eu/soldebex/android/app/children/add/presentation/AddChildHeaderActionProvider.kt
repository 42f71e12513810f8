/*
 * Builds the tool bar header as a horizontal row made in code, with a close icon and a title that
 * takes the rest of the width.
 */
package eu.soldebex.android.app.children.add.presentation

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.view.ActionProvider

import eu.soldebex.android.app.R

/**
 * The add child screen's tool bar header: a close button and the screen title.
 */
class AddChildHeaderActionProvider(context: Context) : ActionProvider(context) {

    /**
     * Starts as a no-op. It is read at tap time, so it can be assigned after the view is created.
     */
    var onCloseClicked: () -> Unit = {}

    override fun onCreateActionView(): View = LinearLayout(context).apply {
        gravity = Gravity.CENTER_VERTICAL
        addView(ImageView(context).apply {
            setImageResource(R.drawable.ic_close_nav)
            setOnClickListener { onCloseClicked() }
        })
        addView(TextView(context).apply {
            setText(R.string.children_add_child_title)
            setTextColor(context.getColor(R.color.primaryTextColorDark))
        }, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
    }
}
