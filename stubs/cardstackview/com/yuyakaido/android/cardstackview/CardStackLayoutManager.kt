// Stand-in for CardStackView by yuyakaido (not served by any registry): only the members this app calls.
package com.yuyakaido.android.cardstackview

import android.content.Context
import android.view.View
import android.view.animation.Interpolator
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs
import kotlin.math.pow

/**
 * Lays the cards from the top position on top of each other, the next ones smaller and lower behind
 * the top card. Dragging moves and tilts the top card; letting go past the swipe threshold swipes it
 * away and shows the next card, otherwise it goes back. A full data set change starts over at the
 * first card.
 */
class CardStackLayoutManager(context: Context?, private val listener: CardStackListener) : RecyclerView.LayoutManager() {

    private val density = context?.resources?.displayMetrics?.density ?: 1f
    private var stackFrom = StackFrom.None
    private var visibleCount = 3
    private var translationInterval = 8f
    private var scaleInterval = 0.95f
    private var swipeThreshold = 0.3f
    private var maxDegree = 20f
    private var directions = Direction.HORIZONTAL
    private var canScrollHorizontal = true
    private var canScrollVertical = true
    private var swipeableMethod = SwipeableMethod.Manual
    private var topPosition = 0
    private var appearedPosition = -1
    private var dx = 0
    private var dy = 0

    fun setStackFrom(stackFrom: StackFrom) {
        this.stackFrom = stackFrom
    }

    fun setVisibleCount(count: Int) {
        visibleCount = count
    }

    /** The step between stacked cards, in dp. */
    fun setTranslationInterval(interval: Float) {
        translationInterval = interval
    }

    fun setScaleInterval(interval: Float) {
        scaleInterval = interval
    }

    /** The share of the width or height a card must be dragged to be swiped. */
    fun setSwipeThreshold(threshold: Float) {
        swipeThreshold = threshold
    }

    fun setMaxDegree(degree: Float) {
        maxDegree = degree
    }

    fun setDirections(directions: List<Direction>) {
        this.directions = directions
    }

    fun setCanScrollHorizontal(canScroll: Boolean) {
        canScrollHorizontal = canScroll
    }

    fun setCanScrollVertical(canScroll: Boolean) {
        canScrollVertical = canScroll
    }

    fun setSwipeableMethod(method: SwipeableMethod) {
        swipeableMethod = method
    }

    // This stand-in draws no overlay views, so the overlay interpolator has nothing to act on.
    fun setOverlayInterpolator(interpolator: Interpolator) {}

    override fun generateDefaultLayoutParams() =
        RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT)

    override fun canScrollHorizontally() = canScrollHorizontal && swipeableMethod != SwipeableMethod.None

    override fun canScrollVertically() = canScrollVertical && swipeableMethod != SwipeableMethod.None

    override fun onItemsChanged(recyclerView: RecyclerView) {
        topPosition = 0
        appearedPosition = -1
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        detachAndScrapAttachedViews(recycler)
        topPosition = topPosition.coerceAtMost(state.itemCount)
        val last = minOf(topPosition + visibleCount, state.itemCount) - 1
        for (position in last downTo topPosition) {
            val card = recycler.getViewForPosition(position)
            addView(card)
            measureChildWithMargins(card, 0, 0)
            layoutDecoratedWithMargins(card, paddingLeft, paddingTop, width - paddingRight, height - paddingBottom)
            place(card, position - topPosition)
        }
        if (last >= topPosition && appearedPosition != topPosition) {
            appearedPosition = topPosition
            getChildAt(childCount - 1)?.let { listener.onCardAppeared(it, topPosition) }
        }
    }

    private fun place(card: View, depth: Int) {
        val scale = scaleInterval.pow(depth)
        card.scaleX = scale
        card.scaleY = scale
        card.translationX = if (depth == 0) dx.toFloat() else 0f
        card.translationY = if (depth == 0) dy.toFloat() else if (stackFrom == StackFrom.Bottom) depth * translationInterval * density else 0f
        card.rotation = if (depth == 0 && width > 0) dx * maxDegree / width else 0f
    }

    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State) = drag(dx, 0, state)

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State) = drag(0, dy, state)

    private fun drag(dx: Int, dy: Int, state: RecyclerView.State): Int {
        if (topPosition >= state.itemCount) return 0
        this.dx -= dx
        this.dy -= dy
        getChildAt(childCount - 1)?.let { place(it, 0) }
        listener.onCardDragging(direction(), if (width > 0) abs(this.dx.toFloat() / width).coerceAtMost(1f) else 0f)
        return dx + dy
    }

    private fun direction() = if (dx < 0) Direction.Left else Direction.Right

    override fun onScrollStateChanged(state: Int) {
        if (state != RecyclerView.SCROLL_STATE_IDLE || (dx == 0 && dy == 0)) return
        val top = getChildAt(childCount - 1)
        val direction = direction()
        val swiped = abs(dx) > width * swipeThreshold && direction in directions
        dx = 0
        dy = 0
        if (swiped && top != null) {
            listener.onCardDisappeared(top, topPosition)
            topPosition++
            listener.onCardSwiped(direction)
        } else {
            listener.onCardCanceled()
        }
        requestLayout()
    }
}
