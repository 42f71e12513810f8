/*
 * Sets up the screen for creating or editing a post: onCreate obtains a post view model, an
 * observation view model and two flows from providers, then reads launch options from the fragment
 * arguments. It builds four expandable observation adapters whose remove callbacks edit the
 * observation view model. It then registers every observer and setup step, and only after that
 * calls start on both view models. The two view models are shared state that the adapters, the
 * observers and the start calls all use.
 */
package eu.soldebex.android.app.newsfeed.add.presentation

import android.os.Bundle
import eu.soldebex.android.app.children.development.childjourney.presentation.ObservationViewExpandableAdapter
import eu.soldebex.android.app.children.observation.add.AddEditObservationViewModel
import eu.soldebex.android.app.children.observation.add.flow.AddObservationFlow
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.entities.RecipientView
import eu.soldebex.android.app.newsfeed.add.flow.AddEditPostFlow

class AddEditPostFragment : BaseFragment() {

    private lateinit var flow: AddEditPostFlow
    private var postID: String? = null
    private var recipientsList: List<RecipientView>? = null
    private var isFullScreen: Boolean = false
    private var openedFrom: String? = null
    /**
     * Comes only from the "can_add_observation" argument; onCreate does not read it after storing
     * it.
     */
    private var canAddObservation = false
    /**
     * Assigned as the first statement in onCreate after super, so it must not be read before
     * onCreate runs.
     */
    lateinit var viewModel: AddEditPostViewModel

    private lateinit var observationFlow: AddObservationFlow
    lateinit var observationViewModel: AddEditObservationViewModel
    /**
     * Each of the four adapters is bound to one category list of observationViewModel, and its
     * callbacks remove entries from that same list.
     */
    private lateinit var coelAdapter: ObservationViewExpandableAdapter
    private lateinit var eyoAdapter: ObservationViewExpandableAdapter
    private lateinit var dmAdapter: ObservationViewExpandableAdapter
    private lateinit var bt5Adapter: ObservationViewExpandableAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewModel = viewModelProvider.invoke(this)
        observationViewModel = observationViewModelProvider.invoke(this)
        // The host activity must be a BaseActivity, or this cast throws ClassCastException.
        flow = flowProvider.invoke(activity as BaseActivity)
        observationFlow = observationFlowProvider.invoke(activity as BaseActivity)

        // A null postID leaves setPostID uncalled, and start then receives a null "post" value.
        postID = arguments?.getString("post_id")
        recipientsList = arguments?.getParcelableArrayList("children_ids")
        // Each Boolean argument is read with an unsafe cast, so the arguments bundle must be
        // present. A null bundle turns the expression into null, and casting null to Boolean
        // throws.
        isFullScreen = arguments?.getBoolean("full_screen") as Boolean
        viewModel.setEdittingDraft(arguments?.getBoolean("is_editting_draft") as Boolean)
        postID?.let { viewModel.setPostID(it) }
        openedFrom = arguments?.getString("opened_from")
        canAddObservation = arguments?.getBoolean("can_add_observation") as Boolean
        // Set before the adapters are built and before start, so the observation view model is
        // told it serves a post when its category lists are read.
        observationViewModel.setComingFromPost(true)

        // Item selection callbacks are not used while composing a post
        coelAdapter = ObservationViewExpandableAdapter(
            requireContext(),
            observationViewModel.getCoelModelViewCategories(),
            true, { categoryResponseId: String, subCategoryResponseId: String ->
                observationViewModel.removeCoelSubCategory(categoryResponseId, subCategoryResponseId)
            }, { _: String, _: String, _: String -> }, { categoryResponseId: String, subCategoryResponseId: String, groupResponseId: String ->
                observationViewModel.removeCoelGroup(
                    categoryResponseId,
                    subCategoryResponseId,
                    groupResponseId
                )
            },
            hdlh = observationViewModel.isHdlh()
        )

        // In the EYO, DM and BT5 adapters the second three-argument callback removes an age band
        // and the third is a no-op. The COEL adapter swaps these, so its second is a no-op and its
        // third removes a group.
        eyoAdapter = ObservationViewExpandableAdapter(
            requireContext(),
            observationViewModel.getEyoModelViewCategories(),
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
            observationViewModel.getDmModelViewCategories(),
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
            observationViewModel.getBt5ModelViewCategories(),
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

        // Every observer is registered before viewModel.start and observationViewModel.start run
        // at the end, so whatever those calls publish already has subscribers.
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
        // The four model views are set up after their adapters exist, because the adapters are
        // lateinit and must be assigned first.
        setupCoelModelsView()
        setupEyoModelsView()
        setupDmModelsView()
        setupBT5ModelsView()
        observeOnDraftCount()
        observeOnPostData()
        subscribePost(viewModel)

        // Starts the post view model with a one-entry map, for example "post" mapped to the id, or
        // to null for a new post; the observation view model starts next.
        viewModel.start(mapOf("post" to postID))
        observationViewModel.start()
    }

}
