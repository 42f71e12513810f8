/*
 * Runs the screen for composing a new post, or editing a post or a draft, and sends the result to
 * AddEditPostViewModel. onCreate gets two view models and two navigation flows from factories,
 * reads the fragment arguments, builds the observation adapters, registers the LiveData observers
 * and then starts both view models. initView wires the widgets to those objects. Data moves from
 * the view models into widgets through observers, and widget events call back into a view model or
 * a flow. Submitting, saving a draft and leaving all pass through onAddPostClick, showWarning and
 * goBack. goBack finishes the host activity only in full-screen mode.
 */
package eu.soldebex.android.app.newsfeed.add.presentation

import android.Manifest
import android.Manifest.permission.CAMERA
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.view.animation.OvershootInterpolator
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import android.widget.ListPopupWindow
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.observe
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.instabug.library.logging.InstabugLog
import com.soldebex.domain.entities.AttachableLinkPreviewData
import com.soldebex.domain.entities.PostAuthor
import com.soldebex.domain.entities.RecipientsSearchType
import com.tbruyelle.rxpermissions.RxPermissions
import eu.soldebex.android.app.R
import eu.soldebex.android.app.children.development.childjourney.presentation.ObservationViewExpandableAdapter
import eu.soldebex.android.app.children.observation.add.AddEditObservationViewModel
import eu.soldebex.android.app.children.observation.add.flow.AddObservationFlow
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.dialogs.ConfirmActionDialog
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.dialogs.retryErrorDialog
import eu.soldebex.android.app.common.presentation.dialogs.showConfirmDialog
import eu.soldebex.android.app.common.presentation.extensions.gone
import eu.soldebex.android.app.common.presentation.extensions.hideKeyboard
import eu.soldebex.android.app.common.presentation.extensions.horizontalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.loadCircleCroppedImage
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.showSelectPopUp
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.interfaces.addDisposable
import eu.soldebex.android.app.common.presentation.language.replacePlaceHolderWithText
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.widgets.ClickableSpan
import eu.soldebex.android.app.common.presentation.widgets.DividerItemDecorator
import eu.soldebex.android.app.common.presentation.widgets.HTMLTextEditorStylesView
import eu.soldebex.android.app.common.presentation.widgets.LoadingIndicatorView
import eu.soldebex.android.app.common.presentation.widgets.RichEditor
import eu.soldebex.android.app.entities.NewsFeedPostItemModelView
import eu.soldebex.android.app.entities.RecipientView
import eu.soldebex.android.app.entities.ValidationError
import eu.soldebex.android.app.newsfeed.add.flow.AddEditPostFlow
import eu.soldebex.android.app.newsfeed.draft.presentation.DraftsWarningDialog
import eu.soldebex.android.app.recipients.select.presentation.SelectRecipientsView
import eu.soldebex.apps.android.rxfileselector.RxFileSelector
import eu.soldebex.core.domain.lang.isNotNull
import eu.soldebex.core.domain.log.logDebug
import org.jetbrains.anko.editText
import org.jetbrains.anko.find
import org.kodein.di.generic.factory

/**
 * Screen for composing a new post or editing an existing post or draft, with optional observation
 * framework tags attached.
 *
 * Screen for adding or editing a news post. It covers recipients, authors, attachments, a live
 * meeting, inspirations, observation lists and a rich text body.
 */
class AddEditPostFragment : BaseFragment() {

    /**
     * Argument keys and the factory. newInstance writes string literals with these same values,
     * and onCreate reads them back by the same values.
     */
    companion object {
        private const val ARG_POST_ID = "post_id"
        private const val ARG_OPENED_FROM = "opened_from"
        private const val ARG_CHILDREN_RECIPIENT_IDS = "children_ids"
        private const val ARG_IS_FULL_SCREEN = "full_screen"
        private const val ARG_CAN_ADD_OBSERVATION = "can_add_observation"
        private const val ARG_IS_EDITTING_DRAFT = "is_editting_draft"

        private const val FULL_SCREEN = "full_screen"

        /**
         * Packs every setting into the arguments through setArgs. A null post means a new post. A
         * non-null id is handed to the view model in onCreate and sent to start as the "post"
         * entry. isFullScreen has no default and must always be given.
         */
        fun newInstance(
            post: String? = null,
            recipients: List<RecipientView>? = null,
            isFullScreen: Boolean,
            isEdittingDraft: Boolean = false,
            canAddObservation: Boolean = false,
            openedFrom: String? = null
        ): AddEditPostFragment {
            return AddEditPostFragment().apply {
                setArgs(
                    "post_id" to post,
                    "children_ids" to recipients,
                    FULL_SCREEN to isFullScreen,
                    "is_editting_draft" to isEdittingDraft,
                    "opened_from" to openedFrom,
                    "can_add_observation" to canAddObservation
                )
            }
        }
    }

    /**
     * Both view models are lateinit and assigned in onCreate. getBaseViewModel and every observer
     * therefore throw UninitializedPropertyAccessException if reached before onCreate.
     */
    lateinit var viewModel: AddEditPostViewModel
    /**
     * Holds the four observation category lists shown by the COEL, EYO, DM and BT5 adapters.
     * onAddPostClick sends its category sets along with the post.
     */
    lateinit var observationViewModel: AddEditObservationViewModel

    override fun getBaseViewModel(): BaseViewModel = viewModel

    /**
     * Navigation for inspirations, inspiration details, the drafts list and external links. It is
     * built with the host activity, which must be a BaseActivity or the cast in onCreate throws.
     */
    private lateinit var flow: AddEditPostFlow
    /**
     * Opens the observation link pickers from the subscribeShowAdd*Links handlers.
     */
    private lateinit var observationFlow: AddObservationFlow

    /**
     * Kodein factories. Each takes the owning fragment or activity and is invoked exactly once, in
     * onCreate.
     */
    private val viewModelProvider: ((BaseFragment) -> AddEditPostViewModel) by factory()
    private val observationViewModelProvider: ((BaseFragment) -> AddEditObservationViewModel) by factory()
    private val flowProvider: ((BaseActivity) -> AddEditPostFlow) by factory()
    private val observationFlowProvider: ((BaseActivity) -> AddObservationFlow) by factory()

    /**
     * Recipients passed in the arguments. When non-null, initView shows these instead of the view
     * model's own list.
     */
    private var recipientsList: List<RecipientView>? = null

    /**
     * Whether the author dropdown is open. Only showPostAuthors and hidePostAuthors change it, and
     * onPostAuthorsLayoutClick reads it to decide which of them to call.
     */
    private var isPostAuthorsVisible: Boolean = false

    /**
     * Setting a non-null author shows it in the header and collapses the list. Setting null only
     * stores the value and leaves the view as it was. onAddPostClick does nothing while this is
     * null.
     */
    private var selectedPostAuthor: PostAuthor? = null
        set(value) {
            field = value
            if (value != null) {
                showPostAuthor(value)
                hidePostAuthors()
            }
        }

    /**
     * These adapters are created in onCreate and attached to their RecyclerViews in initView, so
     * initView must run after onCreate.
     */
    private lateinit var dmAdapter: ObservationViewExpandableAdapter
    private lateinit var eyoAdapter: ObservationViewExpandableAdapter
    private lateinit var bt5Adapter: ObservationViewExpandableAdapter
    private lateinit var coelAdapter: ObservationViewExpandableAdapter
    private lateinit var inspirationsAdapter: AddPostInspirationsAdapter

    /**
     * Tapping an author assigns selectedPostAuthor, and its setter then displays the author and
     * closes the list.
     */
    private val postAuthorsAdapter = PostAuthorsAdapter(ArrayList(), itemClick = { _, item ->
        selectedPostAuthor = item
    })

    /**
     * Every action forwards the tapped attachment to the view model. The adapter's contents are
     * replaced wholesale by subscribeAttachments and refreshed in place by
     * subscribeAttachmentsState.
     */
    private val attachmentsAdapter = AddAttachmentsAdapter(
        ArrayList(),
        removeAction = {
            viewModel.removeAttachment(it)
        }, retryAction = {
            viewModel.retryAttachment(it)
        }, errorAction = {
            viewModel.showAttachmentError(it)
        }
    )

    /**
     * Popup labels for the upload button. onUploadFilesClick maps their positions: 0 captures
     * media, 1 picks media and 2 picks files.
     */
    private var uploadItems: List<String> = listOf()
    /**
     * Labels for the posting options menu. Starts empty, is filled in initView and is replaced
     * whenever post settings arrive. Both showPostingOptions and next match entries by their
     * displayed text.
     */
    private var postOptions: List<String> = listOf()

    private var postID: String? = null
    private var openedFrom: String? = null
    /**
     * The default is overwritten in onCreate from the "full_screen" argument. goBack checks it
     * before finishing the activity.
     */
    private var isFullScreen: Boolean = true
    private var canAddObservation: Boolean = true

    /**
     * Order matters here. View models and flows come first because the adapters and observers read
     * them, and adapters come before initView because initView attaches them. The two start calls
     * run last, so the view models start with every LiveData observer already registered. The
     * observers use the fragment as lifecycle owner, so they deliver only once the fragment is
     * started, after its view exists.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewModel = viewModelProvider.invoke(this)
        observationViewModel = observationViewModelProvider.invoke(this)
        flow = flowProvider.invoke(activity as BaseActivity)
        observationFlow = observationFlowProvider.invoke(activity as BaseActivity)

        // arguments is nullable, but the Boolean reads below cast the result with as Boolean. A
        // fragment created without arguments therefore throws here. A Bundle missing only a
        // boolean key yields false.
        postID = arguments?.getString("post_id")
        recipientsList = arguments?.getParcelableArrayList("children_ids")
        isFullScreen = arguments?.getBoolean("full_screen") as Boolean
        viewModel.isEdittingDraft = arguments?.getBoolean("is_editting_draft") as Boolean
        // The id is pushed into the view model only when present, so a new post keeps the view
        // model's own default.
        postID?.let { viewModel.postID = it }
        openedFrom = arguments?.getString("opened_from")
        canAddObservation = arguments?.getBoolean("can_add_observation") as Boolean
        // This flag is passed to every observationFlow call so that the link pickers know they
        // were opened from a post.
        observationViewModel.isComingFromPost = true

        // Item selection callbacks are not used while composing a post
        coelAdapter = ObservationViewExpandableAdapter(
            requireContext(),
            observationViewModel.coelModelViewCategories,
            true, { categoryResponseId: String, subCategoryResponseId: String ->
                observationViewModel.removeCoelSubCategory(categoryResponseId, subCategoryResponseId)
            }, { _: String, _: String, _: String -> }, { categoryResponseId: String, subCategoryResponseId: String, groupResponseId: String ->
                observationViewModel.removeCoelGroup(
                    categoryResponseId,
                    subCategoryResponseId,
                    groupResponseId
                )
            },
            isHdlh = observationViewModel.isHdlh
        )

        // The EYO, DM and BT5 adapters put their age-band remover in the second callback slot and
        // a no-op in the third. COEL does the reverse, with a group remover in the third. Only
        // COEL gets isHdlh, and it is refreshed later through updateHdlhStatus.
        eyoAdapter = ObservationViewExpandableAdapter(
            requireContext(),
            observationViewModel.eyoModelViewCategories,
            true, { categoryResponseId: String, subCategoryResponseId: String ->
                observationViewModel.removeEyoSubCategory(categoryResponseId, subCategoryResponseId)
            }, { categoryResponseId: String, subCategoryResponseId: String, groupResponseId: String ->
                observationViewModel.removeEyoAgeBand(
                    categoryResponseId,
                    subCategoryResponseId,
                    groupResponseId
                )
            }, { _: String, _: String, _: String -> }
        )

        dmAdapter = ObservationViewExpandableAdapter(
            requireContext(),
            observationViewModel.dmModelViewCategories,
            true, { categoryResponseId: String, subCategoryResponseId: String ->
                observationViewModel.removeDMSubCategory(categoryResponseId, subCategoryResponseId)
            }, { categoryResponseId: String, subCategoryResponseId: String, groupResponseId: String ->
                observationViewModel.removeDMAgeBand(
                    categoryResponseId,
                    subCategoryResponseId,
                    groupResponseId
                )
            }, { _: String, _: String, _: String -> }
        )

        bt5Adapter = ObservationViewExpandableAdapter(
            requireContext(),
            observationViewModel.bt5ModelViewCategories,
            true, { categoryResponseId: String, subCategoryResponseId: String ->
                observationViewModel.removeBT5SubCategory(categoryResponseId, subCategoryResponseId)
            }, { categoryResponseId: String, subCategoryResponseId: String, groupResponseId: String ->
                observationViewModel.removeBT5AgeBand(
                    categoryResponseId,
                    subCategoryResponseId,
                    groupResponseId
                )
            }, { _: String, _: String, _: String -> }
        )

        // From here on onCreate only registers observers. None of them touches the view until its
        // LiveData delivers.
        viewModel.observerError(this)
        viewModel.observeLoadingVisible(this)
        observeToLoadPostAuthors(viewModel)
        observeOnPostAuthorsEnabled(viewModel)
        observeOnAddPostSuccess(viewModel)

        observeOnCanCreateLiveMeeting()
        observeOnCreateMeetingClicked()
        observeToLogInToZoom()

        observeCanAddInspiration()

        observeOnInspirationSelected()

        observeOnCommentsEnabled()

        subscribeAddLinksOptions()
        subscribeCanAddLinks()
        setupCoelModelsView()
        setupEyoModelsView()
        setupDmModelsView()
        setupBT5ModelsView()
        observeOnDraftCount()
        observeOnPostData()
        subscribePost(viewModel)

        // Editing passes the id under "post". For example, postID "42" gives mapOf("post" to
        // "42"), while a new post gives an empty map.
        viewModel.start(postID?.let { mapOf("post" to it) } ?: emptyMap())
        observationViewModel.start()
    }

    /**
     * Binds the inflated layout. It relies on the view models, flows and observation adapters
     * created in onCreate. Rx subscriptions are not made here but in onResume.
     */
    override fun initView(view: View) {
        super.initView(view)

        postOptions = resources.getStringArray(R.array.news_post_options).toList()

        requireView().findViewById<ConstraintLayout>(R.id.post_authors_layout).setOnClickListener {
            onPostAuthorsLayoutClick()
        }
        // Starts hidden to agree with isPostAuthorsVisible being false.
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

        // Recipients from the arguments win. Otherwise the view model's list is used, or an empty
        // list when that is null.
        if (recipientsList == null) {
            requireView().findViewById<SelectRecipientsView>(R.id.select_recipients_view)
                .setSelectedRecipients(viewModel.recipientsList ?: arrayListOf())
        } else if (recipientsList != null) {
            requireView().findViewById<SelectRecipientsView>(R.id.select_recipients_view)
                .setSelectedRecipients(recipientsList!!)
        }
        requireView().findViewById<SelectRecipientsView>(R.id.select_recipients_view)
            .setSearchType(RecipientsSearchType.NEWSFEED)
        requireView().findViewById<SelectRecipientsView>(R.id.select_recipients_view)
            .setLabel("${getString(R.string.to_recipient).capitalize()}: ")
        // On every change, any recipient error is cleared and the widget's current selection is
        // copied into viewModel.recipientsList, keeping the two in step.
        requireView().findViewById<SelectRecipientsView>(R.id.select_recipients_view)
            .setOnRecipientsChangedListener {
                requireView().findViewById<SelectRecipientsView>(R.id.select_recipients_view)
                    .error(null)

                viewModel.recipientsList = (
                    requireView().findViewById<SelectRecipientsView>(R.id.select_recipients_view)
                        .getSelectedRecipients()
                )
            }

        // Only tablets show the inline add button and its options arrow. The arrow and separator
        // appear only when postID is null or a draft is being edited. Editing a published post,
        // with an id set and isEdittingDraft false, hides them.
        if(isTablet()) {
            requireView().findViewById<LinearLayout>(R.id.add_post_layout).visible()
            requireView().findViewById<TextView>(R.id.add_post_button)
                .setOnClickListener {
                    onAddPostClick()
                }
            requireView().findViewById<ImageView>(R.id.arrow_btn)
                .visible(postID == null || viewModel.isEdittingDraft)
            requireView().findViewById<View>(R.id.separator)
                .visible(postID == null || viewModel.isEdittingDraft)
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

        // Cancelling a live meeting clears the flag, and showLiveMeetingIndicator then hides the
        // indicator.
        requireView().findViewById<ImageView>(R.id.cancel_live_meeting_image_view)
            .setOnClickListener {
                viewModel.isZoomMeeting = false
                showLiveMeetingIndicator()
            }
        requireView().findViewById<ConstraintLayout>(R.id.make_live_meeting_layout)
            .setOnClickListener {
                viewModel.onMakeLiveMeetingClicked()
            }
        ClickableSpan().setOnClick {
            viewModel.logInToZoom()
        }
        // Reflects the meeting flag as it stands when the view is built. Afterwards the indicator
        // changes only through showLiveMeetingIndicator.
        requireView().findViewById<LinearLayout>(R.id.live_meeting_indicator_layout)
            .visible(viewModel.isZoomMeeting)

        // Hands the inspirations currently in the adapter to the flow. The lambda reads
        // inspirationsAdapter only when tapped, by which time the assignment below has run.
        requireView().findViewById<ConstraintLayout>(R.id.add_inspiration_layout)
            .setOnClickListener {
                flow.openInspirationFragment(inspirationsAdapter.getData())
            }
        // The adapter is given viewModel.inspirationsList and is later refreshed only with
        // notifyDataSetChanged in observeOnInspirationSelected, never with setNewData.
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

        // The image's selected state is the comments switch itself. onAddPostClick reads it as
        // isCommentsEnabled, and observeOnCommentsEnabled sets it from the view model.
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
        // Brings the COEL adapter's isHdlh up to date before it is attached.
        // subscribeShowAddCOELLinks repeats this before opening the COEL picker.
        coelAdapter.updateHdlhStatus(observationViewModel.isHdlh)
        requireView().findViewById<RecyclerView>(R.id.rvCoel).apply {
            layoutManager = verticalLayoutManager()
            adapter = coelAdapter
        }

        // Closing hides the warning only until the next category update. Each setup*ModelsView
        // observer recomputes its visibility.
        requireView().findViewById<ImageView>(R.id.close_warning).setOnClickListener {
            requireView().findViewById<LinearLayout>(R.id.warning_layout).gone()
        }

        requireView().findViewById<RichEditor>(R.id.post_body_edit_text)
            .setPlaceholder(getString(R.string.write_your_post_here))
        val padding_4 = resources.getDimension(R.dimen.dp_4).toInt()
        val padding_default = resources.getDimension(R.dimen.default_content_margin_padding).toInt()
        val drawablePadding = resources.getDimension(R.dimen.default_drawable_padding).toInt()
        // setPadding takes left, top, right and bottom in that order, so the editor gets 4dp on
        // the left, the drawable padding on the top and right, and the default content padding at
        // the bottom.
        requireView().findViewById<RichEditor>(R.id.post_body_edit_text).setPadding(
            padding_4,
            drawablePadding,
            drawablePadding,
            padding_default
        )
        requireView().findViewById<RichEditor>(R.id.post_body_edit_text).focusEditor()
        // The editor loads asynchronously. Input is enabled, focus is taken and the soft keyboard
        // is forced open only once its initial load completes.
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
     * Each post-settings emission copies the loaded post into the screen state: selected
     * inspirations, the meeting flag, the option labels and the observation lists. A null post
     * gives no inspirations, a false meeting flag and the full option set, since a null status
     * code never equals "pending".
     */
    private fun observeOnPostData() {
        viewModel.postSettingsLiveData.observe(this) {
            viewModel.setSelectedInspirations(viewModel.post?.newsfeed?.inspirationList ?: emptyList())

            // A post counts as a zoom meeting if it carries meeting data or is flagged as one
            viewModel.isZoomMeeting = viewModel.post?.newsfeed?.zoomMeeting?.isNotNull() == true ||
                    viewModel.post?.newsfeed?.isZoomMeeting == true

            // Pending posts get a reduced set of options
            postOptions = if (viewModel.post?.postStatus?.code == "pending") {
                resources.getStringArray(R.array.news_post_only_options).toList()
            } else {
                resources.getStringArray(R.array.news_post_options).toList()
            }

            prepareObservationEditMode(viewModel.post)
        }
    }

    /**
     * Connects each toolbar button to the matching RichEditor command. It uses view!!, so it must
     * run while the view exists; initView calls it.
     */
    private fun initTextEditorStyles() {
        view!!.findViewById<HTMLTextEditorStylesView>(R.id.html_style_controller).setOnBoldClicked {
            view!!.findViewById<RichEditor>(R.id.post_body_edit_text).setBold()
        }

        view!!.findViewById<HTMLTextEditorStylesView>(R.id.html_style_controller).setOnItalicClicked {
            view!!.findViewById<RichEditor>(R.id.post_body_edit_text).setItalic()
        }

        view!!.findViewById<HTMLTextEditorStylesView>(R.id.html_style_controller).setOnBulletsClicked {
            view!!.findViewById<RichEditor>(R.id.post_body_edit_text).setBullets()
        }

        view!!.findViewById<HTMLTextEditorStylesView>(R.id.html_style_controller).setOnNumberingClicked {
            view!!.findViewById<RichEditor>(R.id.post_body_edit_text).setNumbers()
        }

        view!!.findViewById<HTMLTextEditorStylesView>(R.id.html_style_controller).setOnIndentClicked {
            view!!.findViewById<RichEditor>(R.id.post_body_edit_text).setIndent()
        }

        view!!.findViewById<HTMLTextEditorStylesView>(R.id.html_style_controller).setOnOutdentClicked {
            view!!.findViewById<RichEditor>(R.id.post_body_edit_text).setOutdent()
        }

        // The toolbar callback delivers the title first, but insertLink takes the link value
        // first, so the arguments are swapped here.
        view!!.findViewById<HTMLTextEditorStylesView>(R.id.html_style_controller)
            .setOnHyperLinkClicked { hyperLinkTitle: String, hyperLinkValue: String ->
                view!!.findViewById<RichEditor>(R.id.post_body_edit_text).insertLink(hyperLinkValue, hyperLinkTitle)
            }

        view!!.findViewById<HTMLTextEditorStylesView>(R.id.html_style_controller).setOnJustifyLeftClicked {
            view!!.findViewById<RichEditor>(R.id.post_body_edit_text).setAlignLeft()
        }

        view!!.findViewById<HTMLTextEditorStylesView>(R.id.html_style_controller).setOnJustifyRightClicked {
            view!!.findViewById<RichEditor>(R.id.post_body_edit_text).setAlignRight()
        }
    }

    /**
     * Splits the post's observation list by observationType into the four frameworks, and entries
     * of any other type are dropped. For example, types eyo, eyo and coel give two EYO, one COEL
     * and empty DM and BT5 lists. Every framework is always notified, with an empty list when the
     * post, its curriculum view or the list is null.
     */
    private fun prepareObservationEditMode(post: NewsFeedPostItemModelView?) {
        val eyoCategories =
            post?.newsfeed?.curriculumView?.observationList?.filter { it.observationType == "eyo_observation" }
                ?.toMutableList() ?: arrayListOf()
        observationViewModel.notifyViewWithEyoCategories(eyoCategories)

        val coelCategories =
            post?.newsfeed?.curriculumView?.observationList?.filter { it.observationType == "coel_observation" }
                ?.toMutableList() ?: arrayListOf()
        observationViewModel.notifyViewWithCoelCategories(coelCategories)
        val dmCategories =
            post?.newsfeed?.curriculumView?.observationList?.filter { it.observationType == "dm_observation" }
                ?.toMutableList() ?: arrayListOf()
        observationViewModel.notifyViewWithDmCategories(dmCategories)
        val bt5Categories =
            post?.newsfeed?.curriculumView?.observationList?.filter { it.observationType == "bt5_observation" }
                ?.toMutableList() ?: arrayListOf()
        observationViewModel.notifyViewWithBT5Categories(bt5Categories)
    }

    /**
     * Opens the preview URL with ACTION_VIEW through a chooser titled with the preview title.
     * Nothing happens when the fragment has no activity.
     */
    private fun openPreviewLink(previewData: AttachableLinkPreviewData) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(previewData.url)
        activity?.startActivity(Intent.createChooser(intent, previewData.title))
    }

    /**
     * The Rx subscriptions are made on every resume and registered with addDisposable. Afterwards
     * focus moves to the main content container.
     */
    override fun onResume() {
        super.onResume()
        subscribeValidationErrors(viewModel)
        subscribeShowConfirmRemoveAttachments(viewModel)
        subscribeShowSelectMedia(viewModel)
        subscribeShowCaptureMedia(viewModel)
        subscribeShowSelectFiles(viewModel)
        subscribeAttachments(viewModel)
        subscribeAttachmentsState(viewModel)
        subscribeAddPostEnabled(viewModel)
        subscribeClose(viewModel)
        subscribeShowAddEYOLinks()
        subscribeShowAddDMLinks()
        subscribeShowAddBT5Links()
        subscribeShowAddCOELLinks()
        view!!.findViewById<ConstraintLayout>(R.id.main_content).requestFocus()

    }

    /**
     * Hides the keyboard whenever the screen leaves the foreground.
     */
    override fun onPause() {
        super.onPause()

        hideKeyboard()
    }

    /**
     * The regular loading state hides the whole form behind the indicator. The full-screen variant
     * below only toggles the indicator and leaves the content as it is.
     */
    override fun setLoadingIndicatorVisible(visible: Boolean) {
        view!!.find<LoadingIndicatorView>(R.id.loading_indicator_view).setLoading(visible)
        view!!.find<ConstraintLayout>(R.id.main_content).visible(!visible)
    }

    override fun setFullScreenLoadingIndicatorVisible(visible: Boolean) {
        view!!.find<LoadingIndicatorView>(R.id.loading_indicator_view).setLoading(visible)

    }

    override fun showError(error: String) {
        errorDialog(error)
    }

    override fun showErrorWithRetry(error: String) {
        retryErrorDialog(error)
    }

    /**
     * Each error is routed by its name. Names other than these three are ignored, and several
     * attachment errors each open their own dialog.
     */
    override fun onValidationErrors(errors: List<ValidationError>) {
        for (error in errors) {
            when (error.name) {

                "post_body" -> {

                    val editText = view!!.findViewById<RichEditor>(R.id.post_body_edit_text)
                    // The rich editor has no error display of its own, so a plain EditText is added to it to show the error
                    editText.editText().setError(error.error)

                }

                "post_recipients" -> {
                    view!!.find<SelectRecipientsView>(R.id.select_recipients_view)
                            .error(error.error)

                }

                "post_attachments" -> errorDialog(error.error)


            }
        }
    }

    /**
     * Replaces the author list each time the view model emits.
     */
    private fun observeToLoadPostAuthors(viewModel: AddEditPostViewModel) {
        viewModel.postAuthorsLiveData.observe(this) { authors ->
            postAuthorsAdapter.setNewData(authors)
        }
    }

    /**
     * The view model decides whether the author can be changed. setPostAuthorsEnabled applies that
     * to the adapter, the header and the indicator.
     */
    private fun observeOnPostAuthorsEnabled(viewModel: AddEditPostViewModel) {
        viewModel.postAuthorsEnabledLiveData.observe(this) { enabled ->

            setPostAuthorsEnabled(enabled)

        }
    }

    /**
     * A successful add or save leaves through goBack, which does nothing unless the screen is full
     * screen.
     */
    private fun observeOnAddPostSuccess(viewModel: AddEditPostViewModel) {

        viewModel.addPostLiveData.observe(this) { post ->

            goBack()
        }

    }

    /**
     * The view model can also ask the screen to close. It takes the same goBack path.
     */
    private fun subscribeClose(viewModel: AddEditPostViewModel) {

        addDisposable(viewModel.closeObservable.subscribe {

            goBack()
        })


    }


    /**
     * Enables the add button from the view model's validation state.
     */
    private fun subscribeAddPostEnabled(viewModel: AddEditPostViewModel) {

        addDisposable(viewModel.addPostEnabledObservable.subscribe { enabled ->

            view!!.find<TextView>(R.id.add_post_button).isEnabled = enabled

        })
    }

    /**
     * Fills the form from the loaded post. For the author, a choice the user already made wins
     * over the emitted one. If the user picked A and the view model emits B, A stays. If both are
     * null, nothing is selected and posting does nothing.
     */
    private fun subscribePost(viewModel: AddEditPostViewModel) {

        viewModel.postAuthorLiveData.observe(this) { postAuthor ->

            selectedPostAuthor = selectedPostAuthor ?: postAuthor
        }

        // Both branches of the expression evaluate to true, so recipients stay deletable whatever
        // the edit state.
        viewModel.isEditLiveData.observe(this) {edit ->
            view!!.find<SelectRecipientsView>(R.id.select_recipients_view).setCanDelete(
                    if(viewModel.isEdittingDraft) viewModel.isEdittingDraft
                    else true)
        }

        viewModel.postRecipientsLiveData.observe(this) { recipients ->

            view!!.find<SelectRecipientsView>(R.id.select_recipients_view)
                    .setSelectedRecipients(recipients)
        }

        // Loads the emitted HTML into the editor, replacing whatever it held.
        viewModel.postBodyLiveData.observe(this) { postBody ->

            view!!.findViewById<RichEditor>(R.id.post_body_edit_text).setHtml(postBody)
        }

    }


    /**
     * Shows the observation-type button only when the view model allows links to be added.
     */
    private fun subscribeCanAddLinks() {

        observationViewModel.canAddLinksToPostObservable.observe(this) {

            view!!.findViewById<RelativeLayout>(R.id.btnObservationType).visible(it)
        }
    }

    /**
     * Each emission of options replaces the click listener, so the popup always offers the latest
     * list. The chosen option is handed back to the view model.
     */
    private fun subscribeAddLinksOptions() {
        observationViewModel.addLinksOptionsObservable.observe(this) { options ->


            view!!.findViewById<RelativeLayout>(R.id.btnObservationType).setOnClickListener {

                view!!.findViewById<RelativeLayout>(R.id.btnObservationType)
                        .showSelectPopUp(
                                options,
                                dismissOnSelect = true,
                                callback = { _, option, _ ->
                                    // The chosen option tells the view model which framework links to open.
                                    observationViewModel.showLinkOption(option)
                                })
            }

        }
    }

    /**
     * Each emitted triple is passed to the flow with its third element first, followed by the
     * first and second. EYO, DM and BT5 all use showAddEYOLinks and differ only in the boolean
     * flags: DM sets the first flag, BT5 sets the second and EYO sets neither.
     */
    private fun subscribeShowAddEYOLinks() {
        addDisposable(observationViewModel.showAddEYOLinksObservable.subscribe {
            observationFlow.showAddEYOLinks(it.third, listOf(),
                    it.first,
                    it.second, false,
                    false, false, observationViewModel.isComingFromPost)
        })
    }

    /**
     * Same call as for EYO, with the first boolean flag set to true.
     */
    private fun subscribeShowAddDMLinks() {
        addDisposable(observationViewModel.showAddDMLinksObservable.subscribe {
            observationFlow.showAddEYOLinks(it.third, listOf(),
                    it.first,
                    it.second, true,
                    false, false, observationViewModel.isComingFromPost)
        })
    }

    /**
     * Same call as for EYO, with the second boolean flag set to true.
     */
    private fun subscribeShowAddBT5Links() {
        addDisposable(observationViewModel.showAddBT5LinksObservable.subscribe {
            observationFlow.showAddEYOLinks(it.third, listOf(),
                    it.first,
                    it.second, false,
                    true, false, observationViewModel.isComingFromPost)
        })
    }

    /**
     * Refreshes the COEL adapter's isHdlh before opening the COEL picker with the emitted value.
     */
    private fun subscribeShowAddCOELLinks() {
        addDisposable(observationViewModel.showAddCOELLinksObservable.subscribe {
            coelAdapter.updateHdlhStatus(observationViewModel.isHdlh)
            observationFlow.showAddCOELLinks(it, false, observationViewModel.isComingFromPost)
        })
    }

    /**
     * On each COEL update the adapter is reloaded from the view model's list through an unchecked
     * cast. The warning is then shown when any of the four framework lists is non-empty. For
     * example, an empty COEL list with one EYO category still shows it.
     */
    private fun setupCoelModelsView() {
        observationViewModel.coelCategoriesUpdateObservable.observe(this, Observer {
            coelAdapter.setNewData(observationViewModel.coelModelViewCategories as List<MultiItemEntity>)
            coelAdapter.notifyDataSetChanged()
            val warningLayout: LinearLayout = view!!.findViewById(R.id.warning_layout)
            warningLayout.visible(observationViewModel.coelModelViewCategories.isNullOrEmpty().not()
                    || observationViewModel.eyoModelViewCategories.isNullOrEmpty().not()
                    || observationViewModel.dmModelViewCategories.isNullOrEmpty().not()
                    || observationViewModel.bt5ModelViewCategories.isNullOrEmpty().not())
        })
    }

    /**
     * Same as the COEL handler, for the EYO list. The warning rule is identical across all four
     * frameworks.
     */
    private fun setupEyoModelsView() {
        observationViewModel.eyoCategoriesUpdatedObservable.observe(this, Observer {
            eyoAdapter.setNewData(observationViewModel.eyoModelViewCategories as List<MultiItemEntity>)
            eyoAdapter.notifyDataSetChanged()
            val warningLayout: LinearLayout = view!!.findViewById(R.id.warning_layout)
            warningLayout.visible(observationViewModel.eyoModelViewCategories.isNullOrEmpty().not()
                    || observationViewModel.coelModelViewCategories.isNullOrEmpty().not()
                    || observationViewModel.dmModelViewCategories.isNullOrEmpty().not()
                    || observationViewModel.bt5ModelViewCategories.isNullOrEmpty().not())
        })
    }

    /**
     * Same reload-and-warning pattern for BT5.
     */
    private fun setupBT5ModelsView() {
        observationViewModel.bt5CategoriesUpdatedObservable.observe(this) {
            bt5Adapter.setNewData(observationViewModel.bt5ModelViewCategories as List<MultiItemEntity>)
            bt5Adapter.notifyDataSetChanged()
            requireView().findViewById<LinearLayout>(R.id.warning_layout).visible(!observationViewModel.eyoModelViewCategories.isNullOrEmpty() || !observationViewModel.coelModelViewCategories.isNullOrEmpty() ||
                    !observationViewModel.dmModelViewCategories.isNullOrEmpty() || !observationViewModel.bt5ModelViewCategories.isNullOrEmpty())
        }
    }

    /**
     * Same reload-and-warning pattern for DM.
     */
    private fun setupDmModelsView() {
        observationViewModel.dmCategoriesUpdatedObservable.observe(this) {
            dmAdapter.setNewData(observationViewModel.dmModelViewCategories as List<MultiItemEntity>)
            dmAdapter.notifyDataSetChanged()
            requireView().findViewById<LinearLayout>(R.id.warning_layout).visible(!observationViewModel.eyoModelViewCategories.isNullOrEmpty() || !observationViewModel.coelModelViewCategories.isNullOrEmpty() ||
                    !observationViewModel.dmModelViewCategories.isNullOrEmpty() || !observationViewModel.bt5ModelViewCategories.isNullOrEmpty())
        }
    }

    /**
     * Each request opens its own confirm dialog. Confirming calls confirmRemoveAttachments, and
     * cancelling does nothing.
     */
    private fun subscribeShowConfirmRemoveAttachments(viewModel: AddEditPostViewModel) {
        addDisposable(viewModel.showConfirmRemoveAttachments.subscribe { message ->
            ConfirmActionDialog(message).let { dialog ->
                dialog.onConfirmClickedObservable.subscribe(confirmRemoveAttachmentsCallback(viewModel))
                dialog.onCancelClickedObservable.subscribe(confirmRemoveAttachmentsCancelCallback())
                dialog.show(childFragmentManager, "")
            }
        })
    }

    /**
     * Asks for read storage permission. The filter lets only a grant through, so the multi-select
     * media picker opens only when permission is given, and results go to onMediaSelected.
     */
    private fun subscribeShowSelectMedia(viewModel: AddEditPostViewModel) {
        addDisposable(viewModel.showSelectMediaObservable.subscribe {
            (activity as BaseActivity).let {
                RxPermissions(it).request(Manifest.permission.READ_EXTERNAL_STORAGE).filter(selectMediaPermissionFilter()).subscribe(selectMediaPermissionHandler(it, this))
            }
        })
    }

    /**
     * Shows the capture choices on the upload button. Positions are handled by
     * subscribeShowCaptureMediaCallback.
     */
    private fun subscribeShowCaptureMedia(viewModel: AddEditPostViewModel) {
        addDisposable(viewModel.showCaptureMediaObservable.subscribe {
            requireView().findViewById<ImageView>(R.id.upload_files_button).showSelectPopUp(
                resources.getStringArray(R.array.capture_media_options).toList(),
                null, false, true,
                subscribeShowCaptureMediaCallback(this)
            )
        })
    }

    /**
     * The emitted list is the set of MIME types passed to the document picker once read permission
     * is granted.
     */
    private fun subscribeShowSelectFiles(viewModel: AddEditPostViewModel) {
        addDisposable(viewModel.showSelectFilesObservable.subscribe { list ->
            activity?.let {
                RxPermissions(it).request(Manifest.permission.READ_EXTERNAL_STORAGE).filter(selectFilesPermissionFilter()).subscribe(selectFilesPermissionHandler(it, list, this))
            }
        })
    }

    /**
     * Replaces the adapter's data with each emitted list and logs its size.
     */
    private fun subscribeAttachments(viewModel: AddEditPostViewModel) {
        addDisposable(viewModel.attachmentsObservable.subscribe { attachments ->
            attachmentsAdapter.setNewData(attachments)
            InstabugLog.d("AttachmentsSize: ${attachments.size}")
            if (attachments.isNullOrEmpty().not()) {
            }
        })
    }

    /**
     * Both dialog callbacks ignore the Boolean they receive. Only confirmation has an effect.
     */
    private fun confirmRemoveAttachmentsCallback(viewModel: AddEditPostViewModel): (Boolean) -> Unit =
        { viewModel.confirmRemoveAttachments() }

    private fun confirmRemoveAttachmentsCancelCallback(): (Boolean) -> Unit = { }

    /**
     * Identity filter that passes through only true, that is, a granted permission.
     */
    private fun selectMediaPermissionFilter(): (Boolean) -> Boolean = { granted -> granted }

    /**
     * Opens the media picker with multiple selection enabled and sends the picked URIs to
     * onMediaSelected.
     */
    private fun selectMediaPermissionHandler(activity: FragmentActivity, fragment: AddEditPostFragment): (Boolean) -> Unit =
        { RxFileSelector.selectMedia(activity, true) { fragment.onMediaSelected(it) } }

    // Positions follow capture_media_options: 0 takes a photo, 1 records a video.
    private fun subscribeShowCaptureMediaCallback(fragment: AddEditPostFragment): (ListPopupWindow, String, Int) -> Unit =
        { _, _, position ->
            when (position) {
                0 -> fragment.onCapturePhotoClick()
                1 -> fragment.onCaptureVideoClick()
            }
        }

    private fun selectFilesPermissionFilter(): (Boolean) -> Boolean = { granted -> granted }

    /**
     * Opens the document picker limited to the given MIME types and sends the result to
     * onDocumentsSelected.
     */
    private fun selectFilesPermissionHandler(activity: FragmentActivity, mimeTypes: List<String>, fragment: AddEditPostFragment): (Boolean) -> Unit =
        { RxFileSelector.selectDocuments(activity, true, mimeTypes) { fragment.onDocumentsSelected(it) } }

    /**
     * State changes such as upload progress redraw the existing items without replacing the list.
     */
    private fun subscribeAttachmentsState(viewModel: AddEditPostViewModel) {
        addDisposable(viewModel.attachmentsStateChangedObservable.subscribe {
            attachmentsAdapter.notifyDataSetChanged()
        })
    }

    /**
     * The draft counter shows only when there is at least one draft and a draft is not being
     * edited. Three drafts on a new post show "3", while the same count while editing a draft
     * stays hidden.
     */
    private fun observeOnDraftCount() =
            viewModel.notifyDraftCountLiveData.observe(this, Observer {
                requireView().findViewById<TextView>(R.id.draft_count_tv).visible(it.postsCount > 0 && !viewModel.isEdittingDraft)
                requireView().findViewById<TextView>(R.id.draft_count_tv).text = it.postsCount.toString()
            })


    /**
     * Collects the body, recipients, comments switch and the four observation category sets, and
     * sends them to addPost. It does nothing when no author is selected. A null body is sent as an
     * empty string. isDraft is true only on the save-as-draft paths.
     */
    private fun onAddPostClick(isDraft: Boolean = false) {
        hideKeyboard()
        requireView().findViewById<SelectRecipientsView>(R.id.select_recipients_view).error(null)
        selectedPostAuthor?.let {
            viewModel.addPost(body = requireView().findViewById<RichEditor>(R.id.post_body_edit_text).getHtml().orEmpty(), recipients =
            requireView().findViewById<SelectRecipientsView>(R.id.select_recipients_view).getSelectedRecipients(),
                    postAuthor = it, isDraft = isDraft, isCommentsEnabled = requireView().findViewById<ImageView>(R.id.comments_enabled_image_view).isSelected,
                    eyoCategries = observationViewModel.eyoCategories,
                    coelCategries = observationViewModel.coelCategories,
                    dmCategries =  observationViewModel.dmCategories,
                    bt5Categries = observationViewModel.bt5Categories)
        }
    }

    /**
     * Routes the upload popup by position. Any index other than 0, 1 or 2 is ignored.
     */
    private fun onUploadFilesClick() {
        requireView().findViewById<ImageView>(R.id.upload_files_button).showSelectPopUp(options = uploadItems,
                showSearch = true) { _, _, index ->
            when (index) {
                0 -> onCaptureMediaClick()
                1 -> onSelectMediaClick()
                2 -> onSelectFileClick()
            }
        }
    }

    private fun onCaptureMediaClick() {
        viewModel.onCaptureMediaClick()
    }

    private fun onSelectMediaClick() {
        viewModel.onSelectMediaClick()
    }

    /**
     * Entry point for the capture callbacks, which pass the URI of the captured file.
     */
    fun onMediaCaptured(uri: Uri) =
        viewModel.onMediaCaptured(uri)

    /**
     * Logs every URI and then the count before handing the list to the view model.
     */
    fun onMediaSelected(mediaUriList: List<Uri>) {
        mediaUriList.forEach { InstabugLog.d("Uri: $it") }
        InstabugLog.d("UrisList: ${mediaUriList.size}")
        viewModel.onMediaSelected(mediaUriList)
    }

    fun onDocumentsSelected(documentsUriList: List<Uri>) =
        viewModel.onDocumentsSelected(documentsUriList)

    /**
     * Requests storage and camera together, and the filter continues only when the request reports
     * a grant. It also checks that some app can handle ACTION_IMAGE_CAPTURE, so nothing happens on
     * devices without a camera app.
     */
    fun onCapturePhotoClick() {
        activity?.run {
            RxPermissions(this)
                .request(WRITE_EXTERNAL_STORAGE, CAMERA)
                .filter { granted -> granted }
                .subscribe {
                    val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    if (intent.resolveActivity(packageManager) != null) {
                        // The capture is written to a new MediaStore entry, whose URI is attached.
                        RxFileSelector.captureImage(this, { onMediaCaptured(it) })
                    }
                }
        }
    }

    /**
     * Same permission and capability checks as photo capture, for ACTION_VIDEO_CAPTURE. The
     * captured video goes through onMediaCaptured as well.
     */
    fun onCaptureVideoClick() {
        activity?.run {
            RxPermissions(this)
                    .request(WRITE_EXTERNAL_STORAGE, CAMERA)
                    .filter { granted -> granted }
                    .subscribe {
                        val intent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
                        if (intent.resolveActivity(packageManager) != null) {
                            RxFileSelector.captureVideo(this) { onMediaCaptured(it) }
                        }
                    }
        }
    }

    private fun onSelectFileClick() {
        viewModel.onSelectFilesClick()
    }

    /**
     * Loads the avatar cropped to a circle at the "100x100" size string and shows the author's
     * name.
     */
    private fun showPostAuthor(author: PostAuthor) {
        requireView().findViewById<ImageView>(R.id.post_author_avatar_image_view).loadCircleCroppedImage(author.avatar, size = "100x100")
        requireView().findViewById<TextView>(R.id.post_author_name_text_view).text = author.name
    }

    /**
     * Header tap toggles the author list according to isPostAuthorsVisible.
     */
    private fun onPostAuthorsLayoutClick() =
            if (isPostAuthorsVisible) hidePostAuthors() else showPostAuthors()

    /**
     * Shows the list and turns the indicator 180 degrees over 500 ms with an overshoot. The
     * animator starts on its own, without an explicit start call.
     */
    private fun showPostAuthors() {
        requireView().findViewById<RecyclerView>(R.id.post_authors_recycler_view).visible(true)
        requireView().findViewById<AppCompatImageView>(R.id.post_authors_open_indicator)
                .animate()
                .rotation(180F)
                .setDuration(500)
                .setInterpolator(OvershootInterpolator())
        isPostAuthorsVisible = true
    }

    /**
     * Reverses showPostAuthors: hides the list and turns the indicator back to 0 degrees.
     */
    private fun hidePostAuthors() {
        requireView().findViewById<RecyclerView>(R.id.post_authors_recycler_view).visible(false)
        requireView().findViewById<AppCompatImageView>(R.id.post_authors_open_indicator)
                .animate()
                .rotation(0F)
                .setDuration(500)
                .setInterpolator(OvershootInterpolator())
        isPostAuthorsVisible = false
    }

    /**
     * Disabling stops the adapter from selecting, collapses the list, makes the header unclickable
     * and hides the indicator. Enabling restores clickability and the indicator but leaves the
     * list closed.
     */
    private fun setPostAuthorsEnabled(enabled: Boolean) {
        postAuthorsAdapter.setCanSelect(enabled)
        if (!enabled) {
            hidePostAuthors()
            requireView().findViewById<ConstraintLayout>(R.id.post_authors_layout).isClickable = false
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.post_authors_layout).isClickable = true
        }
        requireView().findViewById<AppCompatImageView>(R.id.post_authors_open_indicator).visible(enabled)
    }


    /**
     * Returning true consumes the back press because the warning is now showing. Returning false
     * lets navigation continue. Only drafts or new posts are checked at all. canGoBack is read
     * right after the call, so only a callback that validateToNavigateBack runs synchronously can
     * change the result. Editing a published post returns false at once.
     */
    override fun onBackButtonPressed(): Boolean {
        var canGoBack = false
        if (viewModel.isEdittingDraft || (viewModel.post == null)) {
            viewModel.validateToNavigateBack(
                    requireView().findViewById<RichEditor>(R.id.post_body_edit_text).getHtml().orEmpty(),
                    requireView().findViewById<SelectRecipientsView>(R.id.select_recipients_view).getSelectedRecipients()) {
                canGoBack = true
            }
        }

        if (canGoBack) if (viewModel.checkIfThereIsChanges(requireView().findViewById<RichEditor>(R.id.post_body_edit_text).getHtml().orEmpty(),
                        requireView().findViewById<SelectRecipientsView>(R.id.select_recipients_view).getSelectedRecipients(),
                        selectedPostAuthor)) {
            showWarning()
            return true
        }
        return false
    }

    /**
     * Mirrors onBackButtonPressed for the toolbar up button, with the same checks and return
     * meaning.
     */
    override fun onUpClick(): Boolean {
        var canGoBack = false
        if (viewModel.isEdittingDraft || (viewModel.post == null)) {
            viewModel.validateToNavigateBack(
                    requireView().findViewById<RichEditor>(R.id.post_body_edit_text).getHtml().orEmpty(),
                    requireView().findViewById<SelectRecipientsView>(R.id.select_recipients_view).getSelectedRecipients()) {
                canGoBack = true
            }
        }

        if (canGoBack) if (viewModel.checkIfThereIsChanges(requireView().findViewById<RichEditor>(R.id.post_body_edit_text).getHtml().orEmpty(),
                        requireView().findViewById<SelectRecipientsView>(R.id.select_recipients_view).getSelectedRecipients(),
                        selectedPostAuthor)) {
            showWarning()
            return true
        }
        return false
    }

    override fun getLayoutResId(): Int = R.layout.fragment_add_post
    override fun getNavTag(): String = "add_post"


    /**
     * When content was added, the drafts warning is shown instead of leaving. Otherwise goBack
     * runs. Any exception, such as the host not being a BaseActivity, is caught and printed.
     */
    fun onBackPressed() {
        try {
            val baseActivity = activity as BaseActivity

            if (viewModel.isContentAdded) {
                showWarning()
                return
            } else {
                goBack()
            }
        } catch (ignore: Exception) {
            ignore.printStackTrace()
        }
    }

    /**
     * The dialog's first action discards: it finishes the host activity with RESULT_CANCELED
     * whatever the screen mode. Its second action saves the post as a draft through
     * onAddPostClick(true).
     */
    private fun showWarning() {
        DraftsWarningDialog.newInstance({
            val baseActivity = activity as BaseActivity
            baseActivity.setResult(Activity.RESULT_CANCELED)
            baseActivity.finish()
        }, {

            onAddPostClick(true)

        }).show(childFragmentManager, DraftsWarningDialog.javaClass.simpleName)
    }

    /**
     * Finishes the host activity with RESULT_OK only in full-screen mode. Otherwise this does
     * nothing.
     */
    private fun goBack() {
        if (isFullScreen) {
            val baseActivity = activity as BaseActivity
            logDebug(this,"openedFrom$openedFrom")
            baseActivity.setResult(Activity.RESULT_OK)
            baseActivity.finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }



    /**
     * Shows the live meeting option when the view model allows one.
     */
    private fun observeOnCanCreateLiveMeeting() {
        viewModel.createLiveVideoLiveData.observe(this) {
            requireView().findViewById<ConstraintLayout>(R.id.make_live_meeting_layout).visible(it)
        }
    }

    /**
     * After confirmation, the meeting flag is set and the indicator shown. The flag goes to the
     * view model and is not sent by onAddPostClick itself.
     */
    private fun showConfirmationToMakeLiveVideo() {
        val message = getString(R.string.live_meeting_confirmation_msg)
        showConfirmDialog(message, continueBntTitle = R.string.continue_key, listener = {
            viewModel.isZoomMeeting = true
            showLiveMeetingIndicator()
        })
    }

    private fun showLiveMeetingIndicator() {

        requireView().findViewById<LinearLayout>(R.id.live_meeting_indicator_layout).visible(viewModel.isZoomMeeting)
    }


    /**
     * A true emission asks for confirmation only when the loaded post has no meeting yet. A false
     * emission shows a one-entry popup whose message has its {{log_in}} placeholder replaced by
     * the login label, and choosing it starts login.
     */
    private fun observeOnCreateMeetingClicked() {
        viewModel.createZoomClickedLiveData.observe(this) {
            if (it) {
                val meeting = viewModel.post?.newsfeed?.zoomMeeting

                if (meeting == null) {
                    showConfirmationToMakeLiveVideo()
                }
            } else {
                var message = getString(R.string.login_to_zoom_account_mob)
                val positiveBtnTitle: String = getString(R.string.login)
                message = message.replacePlaceHolderWithText("{{log_in}}", positiveBtnTitle)

                val options = listOf(message)
                requireView().findViewById<ConstraintLayout>(R.id.make_live_meeting_layout).showSelectPopUp(options = options, dismissOnSelect = true, callback = { _, _, _ ->
                    viewModel.logInToZoom()
                })

            }
        }
    }

    /**
     * The view model supplies the login link, which the flow opens.
     */
    private fun observeToLogInToZoom() {
        viewModel.logInToZoomLinkLiveData.observe(this) {
            flow.openLink(it)
        }
    }

    /**
     * Shows the add-inspiration entry when the view model allows it.
     */
    private fun observeCanAddInspiration() {
        viewModel.canAddInspirationLiveData.observe(this) {
            requireView().findViewById<ConstraintLayout>(R.id.add_inspiration_layout).visible(it)
        }
    }

    /**
     * Inspiration changes only redraw the adapter, which was built over
     * viewModel.inspirationsList.
     */
    private fun observeOnInspirationSelected() {
        viewModel.notifySelectedInspirations.observe(this) {
            inspirationsAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Only an option whose text equals the save_as_draft string acts, saving a draft. Any other
     * choice just dismisses the popup.
     */
    private fun showPostingOptions() {
        requireView().findViewById<TextView>(R.id.add_post_button).apply {

            showSelectPopUp(options = postOptions, dismissOnSelect = true) { _, s, _ ->
                if (s == getString(R.string.save_as_draft)) {
                    onAddPostClick(true)
                }

            }
        }
    }


    /**
     * Copies the options into an ArrayList for the sheet. Options are matched by their displayed
     * text: save_as_draft saves a draft, open_post publishes, and any choice dismisses the sheet.
     * The option string arrays must therefore contain exactly these resource texts.
     */
    override fun next() {
        hideKeyboard()
        val arrayList = ArrayList<String>()
        for ( option  in postOptions) {
            arrayList.add(option)
        }
        val addPostOptionsSheetDialogFragment =    AddPostOptionsSheetDialogFragment.newInstance(arrayList)
        addPostOptionsSheetDialogFragment.setOnOptionClicked {
           if(it == getString(R.string.save_as_draft)){
               onAddPostClick(true)
           }
            else if(it == getString(R.string.open_post)){
                onAddPostClick()
           }


            addPostOptionsSheetDialogFragment.dismiss()
        }
        addPostOptionsSheetDialogFragment.show(childFragmentManager, "AddPostOptionsSheetDialogFragment")
    }



    /**
     * Sets the comments switch from the view model, which overrides any earlier tap.
     */
    private fun observeOnCommentsEnabled() {

        viewModel.commentsEnabledLiveData.observe(this) {
            requireView().findViewById<ImageView>(R.id.comments_enabled_image_view).isSelected = it
        }
    }

    /**
     * Shows a short toast for the new switch state, and only while the fragment is attached to a
     * context.
     */
    private fun showCommentsEnabledMsg(isSelected: Boolean) {

        val message = if (isSelected)
            getString(R.string.comments_enabled)
        else
            getString(R.string.comments_disabled)

        context?.let {
            android.widget.Toast.makeText(it, message, android.widget.Toast.LENGTH_SHORT).show()
        }
    }
}
