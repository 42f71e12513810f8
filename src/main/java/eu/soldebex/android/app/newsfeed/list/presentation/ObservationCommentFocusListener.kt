/*
 * On click, moves focus to an observation's comment input by calling requestToFocus on the
 * InputView, and ignores the clicked view.
 */
package eu.soldebex.android.app.newsfeed.list.presentation

import android.view.View

import eu.soldebex.android.app.messaging.customviews.InputView

internal class ObservationCommentFocusListener(
        private val commentInputView: InputView
) : (View) -> Unit {

    override fun invoke(it: View) {
        commentInputView.requestToFocus()
    }
}
