package eu.soldebex.android.app.newsfeed.add.presentation

import com.soldebex.domain.entities.PostAuthor
import eu.soldebex.android.app.children.development.childjourney.presentation.ObservationViewExpandableAdapter
import eu.soldebex.android.app.children.observation.add.AddEditObservationViewModel
import eu.soldebex.android.app.children.observation.add.flow.AddObservationFlow
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.RecipientView
import eu.soldebex.android.app.newsfeed.add.flow.AddEditPostFlow
import org.kodein.di.generic.factory

class AddEditPostFragment : BaseFragment() {

    /**
     * Argument keys for the fragment bundle; the draft key keeps its existing spelling.
     */
    companion object {
        private const val ARG_POST_ID = "post_id"
        private const val ARG_OPENED_FROM = "opened_from"
        private const val ARG_CHILDREN_RECIPIENT_IDS = "children_ids"
        private const val ARG_IS_FULL_SCREEN = "full_screen"
        private const val ARG_CAN_ADD_OBSERVATION = "can_add_observation"
        private const val ARG_IS_EDITTING_DRAFT = "is_editting_draft"
    }

    lateinit var viewModel: AddEditPostViewModel
    lateinit var observationViewModel: AddEditObservationViewModel

    /**
     * Returns the lateinit viewModel, so reading it before viewModel is assigned throws.
     */
    override val baseViewModel: BaseViewModel
        get() = viewModel

    private var flow: AddEditPostFlow? = null
    private var observationFlow: AddObservationFlow? = null

    /**
     * Kodein factories: each call builds a new instance bound to the fragment or activity passed
     * in.
     */
    private val viewModelProvider: ((BaseFragment) -> AddEditPostViewModel) by factory()
    private val observationViewModelProvider: ((BaseFragment) -> AddEditObservationViewModel) by factory()
    private val flowProvider: ((BaseActivity) -> AddEditPostFlow) by factory()
    private val observationFlowProvider: ((BaseActivity) -> AddObservationFlow) by factory()

    private var recipientsList: List<RecipientView>? = null

    private var isPostAuthorsVisible: Boolean = false

    /**
     * Assigning a non-null author shows it and collapses the author list; assigning null only
     * clears the field and leaves the display as it is.
     */
    private var selectedPostAuthor: PostAuthor? = null
        set(value) {
            field = value
            if (value != null) {
                showPostAuthor(value)
                hidePostAuthors()
            }
        }

    private var dmAdapter: ObservationViewExpandableAdapter? = null
    private var eyoAdapter: ObservationViewExpandableAdapter? = null
    private var bt5Adapter: ObservationViewExpandableAdapter? = null
    private var coelAdapter: ObservationViewExpandableAdapter? = null
    private var inspirationsAdapter: AddPostInspirationsAdapter? = null

    /**
     * Picking an author goes through selectedPostAuthor, so the chosen author is shown and the
     * list closes in one step.
     */
    private val postAuthorsAdapter = PostAuthorsAdapter(ArrayList(), itemClick = { _, item ->
        selectedPostAuthor = item
    })

    /**
     * Remove, retry and error taps are forwarded to viewModel, which must be initialised before
     * any attachment row is tapped.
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

    private var uploadItems: List<String> = listOf()
    private var postOptions: List<String> = listOf()

    private var postID: String? = null
    private var openedFrom: String? = null
    /**
     * Full screen and observation adding default to true until fragment arguments override them.
     */
    private var isFullScreen: Boolean = true
    private var canAddObservation: Boolean = true

}
