/*
 * Binds draft rows for a RecyclerView through the multi-item quick adapter, choosing a layout and
 * a bind routine from each item's integer type: 1 for news feed posts and 6 for observations. The
 * init block registers both layouts and sends taps and long presses to the caller's position
 * callbacks. convert hands every bind to convertPost or convertObservation. Both routines use
 * setSelectionMode to swap the select and discard buttons, and both fill the same view ids for
 * recipients, author, body, linked goals, update time and media. The items list is handed to the
 * base adapter, which renders from it.
 */
package eu.soldebex.android.app.newsfeed.draft.presentation

import android.content.Context
import android.webkit.WebView
import android.widget.ImageButton
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.loadHtml
import eu.soldebex.android.app.entities.DraftBaseItemModelView
import eu.soldebex.android.app.entities.MediaModelView
import eu.soldebex.android.app.entities.NewsFeedPostItemModelView
import eu.soldebex.android.app.newsfeed.list.presentation.InspirationMediaWidget
import eu.soldebex.core.domain.lang.toCommaSeparated

/**
 * The click callbacks receive the row's adapter position, and isTablet is copied into each row's
 * media widget on every bind.
 */
class DraftAdapter(val context: Context,
                   val items: MutableList<DraftBaseItemModelView>,
                   private var onDeletePostClicked: (position: Int) -> Unit,
                   private var onLongPressClicked: (position: Int) -> Unit,
                   private var onItemClicked: (position: Int) -> Unit,
                   private var onDocumentClicked: (media: MediaModelView) -> Unit,
                   private var onInspirationClicked: (tag: String) -> Unit,
                   private var imageWidth: Int = 0,
                   private var canDownloadMedia: Boolean,
                   private var onDownlodMediaClicked: (MediaModelView) -> (Unit),
                   private var isTablet: Boolean = false): BaseMultiItemQuickAdapter<DraftBaseItemModelView, BaseViewHolder>(items) {


    /**
     * These type numbers must match the ones convert dispatches on, or a registered layout would
     * be filled by the wrong routine.
     */
    init {
        addItemType(1, R.layout.item_post_draft)
        addItemType(6, R.layout.item_observation_draft)

        // Returning true consumes the long press, so it is not also delivered as an ordinary item
        // click.
        onItemLongClickListener = BaseQuickAdapter.OnItemLongClickListener { adapter, view, position ->
            onLongPressClicked.invoke(position)
            true
        }

        setOnItemClickListener { adapter, view, position ->
            onItemClicked.invoke(position)
        }
    }

    /**
     * An item whose type is neither 1 nor 6 falls through the when, so its recycled row keeps
     * whatever views it showed before.
     */
    override fun convert(viewHolder: BaseViewHolder, item: DraftBaseItemModelView) {
        when(item.type) {
            1 -> convertPost(viewHolder, item)
            6 -> convertObservation(viewHolder, item)
        }
    }

    /**
     * Fills an observation row from the item's observation model, then wires the select and
     * discard buttons to this row's current position.
     */
    private fun convertObservation(viewHolder: BaseViewHolder, draftItem: DraftBaseItemModelView) {
        setSelectionMode(viewHolder, draftItem.isSelectionMode)

        val model = draftItem.observationBaseItemModelView
        val linkedGoals = model.linkedGoals

        // Hiding views based on data
        viewHolder.setGone(R.id.links_layout, linkedGoals > 0)
        viewHolder.setGone(R.id.next_steps_layout, !model.nextSteps.isNullOrBlank())
        viewHolder.setGone(R.id.observation_layout, !model.body.isNullOrBlank())

        val descriptionWebView = viewHolder.getView<WebView>(R.id.post_text_tv)
        // The HTML is loaded even when it is blank, because the enclosing layout is already hidden
        // in that case.
        descriptionWebView.loadHtml(model.body)

        val nextStepWebView = viewHolder.getView<WebView>(R.id.next_steps_text_tv)
        nextStepWebView.loadHtml(model.nextSteps)

        viewHolder.getView<ImageButton>(R.id.select_post).setOnClickListener {
            // adapterPosition is read when the tap happens, not at bind time, so it follows items
            // that moved after binding; RecyclerView gives NO_POSITION (-1) if the row has left
            // the adapter.
            onItemClicked.invoke(viewHolder.adapterPosition)
        }

        // Check if the item is selected
        val isSelected = draftItem.isSelected
        viewHolder.getView<ImageButton>(R.id.select_post).isSelected = isSelected

        // capitalize upper-cases only the first letter of the localized word, and then the colon
        // and space are appended.
        viewHolder.getView<TextView>(R.id.to_title_tv).text = mContext.getString(R.string.to).capitalize() + ": "
        viewHolder.getView<TextView>(R.id.by_title_tv).text = mContext.getString(R.string.by).capitalize() + ": "

        val linkedGoalsTextView = viewHolder.getView<TextView>(R.id.linked_goals_tv)
        linkedGoalsTextView.text = linkedGoals.toString()

        val assigneeTextView = viewHolder.getView<TextView>(R.id.by_tv)
        assigneeTextView.text = model.observationCreator.name

        val toTextView = viewHolder.getView<TextView>(R.id.to_tv)

        // With no children the to text is cleared, so a recycled row does not keep the previous
        // row's value. For three children it shows the first name followed by ", +2".
        if (!model.childrenList.isNullOrEmpty()) {
            if (model.childrenList!!.size > 1) {
                toTextView.text = model.childrenList!!.first().fullName + ", +" + (model.childrenList!!.size - 1)
            } else {
                toTextView.text = model.childrenList!!.first().fullName
            }
        } else {
            toTextView.text = ""
        }

        val updatedAtTextView = viewHolder.getView<TextView>(R.id.updated_at_tv)
        updatedAtTextView.text = draftItem.updatedAt

        val discardImageButton = viewHolder.getView<ImageButton>(R.id.discard_post)
        discardImageButton.setOnClickListener {
            // Unlike the post row, this handler marks the draft as selected before it passes the
            // position to the delete callback.
            draftItem.isSelected = true
            onDeletePostClicked.invoke(viewHolder.adapterPosition)
        }

        val inspirationMediaWidget = viewHolder.getView<InspirationMediaWidget>(R.id.media_inspiration_widget)
        inspirationMediaWidget.isTablet = isTablet
        // Observations carry no inspiration tags, so the widget gets an empty list in their place.
        inspirationMediaWidget.setData(model.mediaList, emptyList())
    }

    private fun convertPost(
        viewHolder: BaseViewHolder,
        draftItem: DraftBaseItemModelView
    ) {
        // The cast throws ClassCastException for any other model type, so a type-1 item must carry
        // a NewsFeedPostItemModelView.
        val model = draftItem.newsFeedBaseItemModelView as NewsFeedPostItemModelView

        setSelectionMode(viewHolder, draftItem.isSelectionMode)

        // Hiding views based on data
        viewHolder.setGone(R.id.links_layout, model.newsfeed.curriculumView.linkedGoals > 0)

        viewHolder.getView<ImageButton>(R.id.select_post).setOnClickListener {
            onItemClicked.invoke(viewHolder.adapterPosition)
        }

        // Check if the item is selected
        val isSelected = draftItem.isSelected
        viewHolder.getView<ImageButton>(R.id.select_post).isSelected = isSelected

        // To View
        var toTextFormatted = ""

        // Up to three recipients are listed, each as its name with its type in parentheses; with
        // five recipients the text ends after the third entry with " +2". With no recipients the
        // text stays empty, which also clears any value left in a recycled row.
        if (!model.newsfeed.recipients.isNullOrEmpty()) {
            toTextFormatted = model.newsfeed.recipients!!.take(3).map {
                recipient ->
                "${recipient.name} (${recipient.typeText})"
            }.toCommaSeparated()

            if (model.newsfeed.recipients!!.size > 3) {
                toTextFormatted += " +${(model.newsfeed.recipients!!.size - 3)}"
            }
        }

        val toTextView = viewHolder.getView<TextView>(R.id.to_tv)
        toTextView.text = toTextFormatted

        viewHolder.getView<TextView>(R.id.to_title_tv).text = mContext.getString(R.string.to).capitalize() + ": "
        viewHolder.getView<TextView>(R.id.by_title_tv).text = mContext.getString(R.string.by).capitalize() + ": "

        val assigneeTextView = viewHolder.getView<TextView>(R.id.by_tv)
        assigneeTextView.text = draftItem.newsFeedBaseItemModelView.author.name

        // Description
        val descriptionWebView = viewHolder.getView<WebView>(R.id.post_text_tv)
        descriptionWebView.loadHtml(model.newsfeed.body)

        val updatedAtTextView = viewHolder.getView<TextView>(R.id.updated_at_tv)
        updatedAtTextView.text = draftItem.updatedAt

        val discardImageButton = viewHolder.getView<ImageButton>(R.id.discard_post)
        discardImageButton.setOnClickListener {
            onDeletePostClicked.invoke(viewHolder.adapterPosition)
        }

        val linkedGoalsTextView = viewHolder.getView<TextView>(R.id.linked_goals_tv)
        linkedGoalsTextView.text = model.newsfeed.curriculumView.linkedGoals.toString()

        val inspirationMediaWidget = viewHolder.getView<InspirationMediaWidget>(R.id.media_inspiration_widget)
        inspirationMediaWidget.isTablet = isTablet
        inspirationMediaWidget.setData(model.newsfeed.media, model.newsfeed.inspirationList)
    }

    /**
     * This only stores the flag; rows that are already bound are not rebound by this call.
     */
    fun setCanDownloadMediaSetting(canDownload: Boolean) {
        this.canDownloadMedia = canDownload
    }

    /**
     * In selection mode the select button shows and the discard button is hidden, and outside it
     * the reverse, so each row shows exactly one of the two.
     */
    private fun setSelectionMode(viewHolder: BaseViewHolder, isSelecMode: Boolean) {
        viewHolder.setGone(R.id.select_post, isSelecMode)
        viewHolder.setGone(R.id.discard_post, !isSelecMode)
    }
}
