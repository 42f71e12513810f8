/*
 * Hides the pending-status view when an animation ends; only the end callback acts, and the start,
 * repeat and cancel callbacks are empty.
 */
package eu.soldebex.android.app.newsfeed.list.presentation

import android.animation.Animator
import android.view.View
import android.widget.RelativeLayout
import eu.soldebex.android.app.R

internal class PendingStatusHideListener(
    private val fragment: NewsFeedFragment
) : Animator.AnimatorListener {

    override fun onAnimationRepeat(animator: Animator) {
    }

    override fun onAnimationEnd(animator: Animator) {
        // Runs after the animation, so the fragment view may already be gone here.
        val pendingStatusView = fragment.view?.findViewById<RelativeLayout>(R.id.pending_status_view) ?: return
        // GONE removes the view from layout, so surrounding views take its space rather than
        // leaving a blank gap.
        pendingStatusView.visibility = View.GONE
    }

    override fun onAnimationCancel(animator: Animator) {
    }

    override fun onAnimationStart(animator: Animator) {
    }
}
