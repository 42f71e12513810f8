/*
 * Supplies an image view as a menu item's action view and forwards its clicks to a callback that
 * can be set at any time.
 */
package eu.soldebex.android.app.classes.details.status.presentation

import android.content.Context
import android.view.View
import android.widget.ImageView

import androidx.core.view.ActionProvider

import eu.soldebex.android.app.R

/**
 * The close button in the status report header.
 */
class ClassStatusActionProvider(context: Context) : ActionProvider(context) {

    /**
     * Read at click time, not when the view is built, so setting it after onCreateActionView still
     * takes effect.
     */
    private var onCloseClicked: () -> Unit = {}

    override fun onCreateActionView(): View = ImageView(context).apply {
        setImageResource(R.drawable.ic_close_nav)
        setOnClickListener { onCloseClicked() }
    }

    fun setOnCloseClicked(listener: () -> Unit) {
        onCloseClicked = listener
    }
}
