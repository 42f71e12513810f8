/*
 * Builds the header view once, in onCreateActionView, and keeps every displayed value in fields.
 * Each setter stores its value and calls applyState, which writes all fields into the views when
 * they exist. Before the view is created the view references are null, so applyState does nothing
 * then, and the stored values are written when onCreateActionView calls it. Clicks on the back
 * icon and on the whole header are forwarded to listeners set through the setters.
 */
package eu.soldebex.android.app.messaging.conversation.presentation

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.view.ActionProvider

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.loadCircleCroppedImage
import eu.soldebex.android.app.common.presentation.extensions.visible

/**
 * The conversation's tool bar header: back, the avatar (or up to three member avatars of a group
 * without its own picture), the title and a meta line. Data set before the header is shown is
 * applied when it is created.
 */
class ConversationHeaderActionProvider(context: Context) : ActionProvider(context) {

    /**
     * Runs after the header view is created, posted so that it runs once onCreateActionView has
     * returned.
     */
    private var onInitialized: () -> Unit = {}
    private var onBackClicked: () -> Unit = {}
    private var onHeaderClicked: () -> Unit = {}
    private var backVisible = true
    private var title = ""
    private var meta = ""
    private var avatars: List<String> = listOf("")

    /**
     * These stay null until onCreateActionView runs, and applyState reaches each of them only
     * through ?. calls.
     */
    private var backImageView: ImageView? = null
    private var avatarsLayout: LinearLayout? = null
    private var titleTextView: TextView? = null
    private var metaTextView: TextView? = null

    override fun onCreateActionView(): View = LinearLayout(context).apply {
        gravity = Gravity.CENTER_VERTICAL
        backImageView = ImageView(context).apply {
            setImageResource(R.drawable.ic_back_yellow)
            setOnClickListener { onBackClicked() }
        }.also { addView(it) }
        avatarsLayout = LinearLayout(context).also { addView(it) }
        addView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            titleTextView = TextView(context).apply {
                setTextColor(context.getColor(R.color.primaryTextColorDark))
            }.also { addView(it) }
            metaTextView = TextView(context).also { addView(it) }
        }, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        setOnClickListener { onHeaderClicked() }
        applyState()
        // post queues the callback on the view's message queue, so the listener runs against a
        // view that has already been returned.
        post { onInitialized() }
    }

    fun setOnInitialized(listener: () -> Unit) {
        onInitialized = listener
    }

    fun setOnBackClicked(listener: () -> Unit) {
        onBackClicked = listener
    }

    fun setOnHeaderClicked(listener: () -> Unit) {
        onHeaderClicked = listener
    }

    fun setBackVisibility(visible: Boolean) {
        backVisible = visible
        applyState()
    }

    fun setData(title: String) {
        this.title = title
        applyState()
    }

    fun setMetaData(meta: String) {
        this.meta = meta
        applyState()
    }

    fun setAvatarData(avatar: String) {
        avatars = listOf(avatar)
        applyState()
    }

    /**
     * A group with its own picture shows that picture; otherwise the members' avatars are shown.
     */
    fun setGroupAvatarsData(membersAvatars: List<String>, groupAvatar: String, hasAvatar: Boolean) {
        // For example, hasAvatar false with three member URLs shows three avatars.
        avatars = if (hasAvatar) listOf(groupAvatar) else membersAvatars
        applyState()
    }

    private fun applyState() {
        backImageView?.visible(backVisible)
        titleTextView?.text = title
        metaTextView?.text = meta
        metaTextView?.visible(meta.isNotEmpty())
        avatarsLayout?.apply {
            // The avatar views are rebuilt on every call, so repeated setter calls don't stack
            // avatars.
            removeAllViews()
            // This is 32 dp in pixels, for example 64 at density 2.0.
            val size = (32 * context.resources.displayMetrics.density).toInt()
            avatars.forEach { avatar ->
                addView(ImageView(context).apply { loadCircleCroppedImage(avatar) }, LinearLayout.LayoutParams(size, size))
            }
        }
    }
}
