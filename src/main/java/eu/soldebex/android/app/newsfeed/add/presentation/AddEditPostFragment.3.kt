/*
 * Sets up the screen for composing or editing a news post: initView finds each widget by id and
 * connects it to AddEditPostViewModel, AddEditPostFlow or one of the list adapters. Recipient
 * changes, the live meeting flag and inspiration removals go to the view model. Draft, inspiration
 * and inspiration-detail navigation goes through flow. The lateinit fields viewModel,
 * observationViewModel, flow and the four ObservationViewExpandableAdapter instances must be
 * assigned before initView runs, or reading them throws UninitializedPropertyAccessException. The
 * rich text editor gets input, focus and the soft keyboard only after its initial load callback
 * fires.
 */
package eu.soldebex.android.app.newsfeed.add.presentation

import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.soldebex.domain.entities.RecipientsSearchType
import eu.soldebex.android.app.R
import eu.soldebex.android.app.children.development.childjourney.presentation.ObservationViewExpandableAdapter
import eu.soldebex.android.app.children.observation.add.AddEditObservationViewModel
import eu.soldebex.android.app.common.presentation.extensions.gone
import eu.soldebex.android.app.common.presentation.extensions.horizontalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.widgets.ClickableSpan
import eu.soldebex.android.app.common.presentation.widgets.DividerItemDecorator
import eu.soldebex.android.app.common.presentation.widgets.RichEditor
import eu.soldebex.android.app.entities.RecipientView
import eu.soldebex.android.app.newsfeed.add.flow.AddEditPostFlow
import eu.soldebex.android.app.recipients.select.presentation.SelectRecipientsView

class AddEditPostFragment : BaseFragment() {

    /**
     * Tapping an author row calls the same handler as tapping the authors header, so both routes
     * behave alike.
     */
    private val postAuthorsAdapter = PostAuthorsAdapter(
        onItemClick = ::onPostAuthorsLayoutClick
    )
    private val attachmentsAdapter = AddAttachmentsAdapter()
    /**
     * When this is non-null, initView shows it in the recipients view instead of the list held by
     * the view model.
     */
    private var recipientsList: List<RecipientView>? = null
    private lateinit var inspirationsAdapter: AddPostInspirationsAdapter
    /**
     * Filled from a string array resource in initView, so it stays null until the view is set up.
     */
    private var uploadItems: List<String>? = null
    private var postOptions: List<String>? = null
    private lateinit var flow: AddEditPostFlow
    private var openedFrom: String? = null
    private var postID: String? = null

    /**
     * Read in initView with no check, so it must be assigned before the view is initialised.
     */
    internal lateinit var viewModel: AddEditPostViewModel

    internal lateinit var observationViewModel: AddEditObservationViewModel

    private lateinit var coelAdapter: ObservationViewExpandableAdapter

    override fun initView(view: View) {
        super.initView(view)

        postOptions = resources.getStringArray(R.array.news_post_options).toList()

        requireView().findViewById<ConstraintLayout>(R.id.post_authors_layout).setOnClickListener {
            onPostAuthorsLayoutClick()
        }
        // The authors list starts hidden, and only the header above it is shown at first.
        requireView().findViewById<RecyclerView>(R.id.post_authors_recycler_view).visible(false)
        requireView().findViewById<RecyclerView>(R.id.post_authors_recycler_view).apply {
            isNestedScrollingEnabled = false
            layoutManager = verticalLayoutManager()
            adapter = postAuthorsAdapter
            addItemDecoration(
                DividerItemDecorator(
                    ContextCompat.getDrawable(requireContext(), R.drawable.bg_list_divider)!!
                )
            )
        }

        // Chooses the starting recipients: the fragment's own list if set, otherwise the view
        // model's list, and an empty list if the view model returns null.
        if (recipientsList == null) {
            requireView().findViewById<SelectRecipientsView>(R.id.select_recipients_view)
                .setSelectedRecipients(viewModel.getRecipientsList() ?: arrayListOf())
        } else if (recipientsList != null) {
            requireView().findViewById<SelectRecipientsView>(R.id.select_recipients_view)
                .setSelectedRecipients(recipientsList!!)
        }
        requireView().findViewById<SelectRecipientsView>(R.id.select_recipients_view)
            .setSearchType(RecipientsSearchType.NEWSFEED)
        requireView().findViewById<SelectRecipientsView>(R.id.select_recipients_view)
            .setLabel("${getString(R.string.to_recipient).capitalize()}: ")
        // Each change clears any error shown on the recipients view and copies the current
        // selection into the view model, so the view model always holds what the user picked.
        requireView().findViewById<SelectRecipientsView>(R.id.select_recipients_view)
            .setOnRecipientsChangedListener {
                requireView().findViewById<SelectRecipientsView>(R.id.select_recipients_view)
                    .error(null)

                viewModel.setRecipientsList(
                    requireView().findViewById<SelectRecipientsView>(R.id.select_recipients_view)
                        .getSelectedRecipients()
                )
            }

        // The inline add-post bar and its options arrow exist only in the tablet layout path;
        // phones get no listeners here.
        if(isTablet()) {
            requireView().findViewById<LinearLayout>(R.id.add_post_layout).visible()
            requireView().findViewById<TextView>(R.id.add_post_button)
                .setOnClickListener {
                    onAddPostClick()
                }
            // The arrow and its separator show only for a new post (postID is null) or while
            // editing a draft, which hides the posting options when editing an existing post.
            requireView().findViewById<ImageView>(R.id.arrow_btn)
                .visible(postID == null || viewModel.isEdittingDraft())
            requireView().findViewById<View>(R.id.separator)
                .visible(postID == null || viewModel.isEdittingDraft())
            requireView().findViewById<ImageView>(R.id.arrow_btn)
                .setOnClickListener {
                    showPostingOptions()
                }
        }

        uploadItems = resources.getStringArray(R.array.add_post_upload_items).toList()
        requireView().findViewById<ImageView>(R.id.upload_files_button)
            .setOnClickListener {
                onUploadFilesClick()
            }

        requireView().findViewById<RecyclerView>(R.id.attachments_recycler_view).apply {
            layoutManager = horizontalLayoutManager()
            adapter = attachmentsAdapter
        }

        // The flag is cleared in the view model before the indicator is redrawn, so the indicator
        // reads the new false value.
        requireView().findViewById<ImageView>(R.id.cancel_live_meeting_image_view)
            .setOnClickListener {
                viewModel.setZoomMeeting(false)
                showLiveMeetingIndicator()
            }
        requireView().findViewById<ConstraintLayout>(R.id.make_live_meeting_layout)
            .setOnClickListener {
                viewModel.onMakeLiveMeetingClicked()
            }
        ClickableSpan().setOnClick {
            viewModel.logInToZoom()
        }
        // Visibility comes from the view model once at setup; it changes later only through
        // showLiveMeetingIndicator.
        requireView().findViewById<LinearLayout>(R.id.live_meeting_indicator_layout)
            .visible(viewModel.isZoomMeeting())

        // The click lambda reads inspirationsAdapter, which is assigned just below; this works
        // because the lambda runs only on a later click, after initView has finished.
        requireView().findViewById<ConstraintLayout>(R.id.add_inspiration_layout)
            .setOnClickListener {
                flow.openInspirationFragment(inspirationsAdapter.getData())
            }
        // The adapter is built over the view model's inspirationsList, with removal sent to the
        // view model and item taps sent to the flow for details.
        inspirationsAdapter =
            AddPostInspirationsAdapter(
                viewModel.inspirationsList,
                onRemoveItemClicked = {
                    viewModel.onRemoveInspirationClicked(it)
                },
                onInspirationClicked = {
                    flow.openInspirationDetails(it)
                },
                allowRemoving = true
            )
        requireView().findViewById<RecyclerView>(R.id.inspirations_recycler_view).apply {
            adapter = inspirationsAdapter
            layoutManager = verticalLayoutManager()
            isNestedScrollingEnabled = false
        }
        requireView().findViewById<TextView>(R.id.draft_count_tv)
            .setOnClickListener {
                flow.openDraftList(openedFrom)
            }

        // The image's selected state is the on/off switch for comments; the message is shown for
        // the state after the toggle.
        requireView().findViewById<ImageView>(R.id.comments_enabled_image_view)
            .setOnClickListener {
                it.isSelected = !it.isSelected
                showCommentsEnabledMsg(it.isSelected)
            }

        requireView().findViewById<RecyclerView>(R.id.rvEyo).apply {
            layoutManager = verticalLayoutManager()
            adapter = eyoAdapter
        }
        requireView().findViewById<RecyclerView>(R.id.rvDm).apply {
            layoutManager = verticalLayoutManager()
            adapter = dmAdapter
        }
        requireView().findViewById<RecyclerView>(R.id.rvBt5).apply {
            layoutManager = verticalLayoutManager()
            adapter = bt5Adapter
        }
        // The status is set on the adapter before it is attached to its RecyclerView, so the first
        // bind already sees it.
        coelAdapter.updateHdlhStatus(observationViewModel.isHdlh())
        requireView().findViewById<RecyclerView>(R.id.rvCoel).apply {
            layoutManager = verticalLayoutManager()
            adapter = coelAdapter
        }

        // gone removes the warning from layout, so the space it took is freed rather than left
        // blank.
        requireView().findViewById<ImageView>(R.id.close_warning).setOnClickListener {
            requireView().findViewById<LinearLayout>(R.id.warning_layout).gone()
        }

        requireView().findViewById<RichEditor>(R.id.post_body_edit_text)
            .setPlaceholder(getString(R.string.write_your_post_here))
        // Dimensions are read as floats and truncated to whole pixels for setPadding.
        val padding_4 = resources.getDimension(R.dimen.dp_4).toInt()
        val padding_default = resources.getDimension(R.dimen.default_content_margin_padding).toInt()
        val drawablePadding = resources.getDimension(R.dimen.default_drawable_padding).toInt()
        // View.setPadding takes left, top, right, bottom, so the editor gets the small dp_4 inset
        // on the left and the default content margin at the bottom.
        requireView().findViewById<RichEditor>(R.id.post_body_edit_text).setPadding(
            padding_4,
            drawablePadding,
            drawablePadding,
            padding_default
        )
        requireView().findViewById<RichEditor>(R.id.post_body_edit_text).focusEditor()
        // Input, focus and the keyboard are applied only once the editor reports its initial load,
        // and the earlier focusEditor call runs before that. SHOW_FORCED opens the soft keyboard
        // even though the user did not tap the field.
        requireView().findViewById<RichEditor>(R.id.post_body_edit_text)
            .setOnInitialLoadListener {
                requireView().findViewById<RichEditor>(R.id.post_body_edit_text)
                    .setInputEnabled(true)
                requireView().findViewById<RichEditor>(R.id.post_body_edit_text).requestFocus()
                ContextCompat.getSystemService(requireContext(), InputMethodManager::class.java)
                    ?.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
            }
        initTextEditorStyles()
    }

    /**
     * These adapters are used in initView above, so they must be set before it runs, even though
     * they are declared after it.
     */
    private lateinit var eyoAdapter: ObservationViewExpandableAdapter
    private lateinit var dmAdapter: ObservationViewExpandableAdapter
    private lateinit var bt5Adapter: ObservationViewExpandableAdapter
}
