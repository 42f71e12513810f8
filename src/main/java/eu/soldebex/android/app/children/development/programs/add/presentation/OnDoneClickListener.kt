package eu.soldebex.android.app.children.development.programs.add.presentation

/**
 * Called when the links of a sub-area are done with.
 */
interface OnDoneClickListener {
    fun onDoneClick()
}
