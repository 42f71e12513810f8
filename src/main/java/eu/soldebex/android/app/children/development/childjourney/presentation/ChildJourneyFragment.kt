/*
 * Shows one child's development journey as a paged list of observations and assessments, driven by
 * ChildJourneyViewModel and routing all navigation through IChildDevelopmentFlow. onCreate builds
 * the view model and flow from Kodein factories, reads the ChildModelView argument into the view
 * model and registers LiveData observers tied to the fragment's lifecycle. initView builds the
 * adapter, whose click callbacks go either to the flow or to the view model. onResume subscribes
 * the Rx streams with addDisposable, starts the view model, loads permissions and requests the
 * first page only on the first resume. The next page to request is kept in pageNumber: the view
 * model's current-page stream advances it, load_previous uses it and refresh resets it to 1.
 */
package eu.soldebex.android.app.children.development.childjourney.presentation

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import com.soldebex.domain.entities.InstituteChild
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.dialogs.ConfirmActionDialog
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.showSelectPopUp
import eu.soldebex.android.app.common.presentation.extensions.showSnackbar
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.interfaces.addDisposable
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.children.development.flow.IChildDevelopmentFlow
import eu.soldebex.android.app.entities.ChildModelView
import io.reactivex.rxkotlin.subscribeBy
import kotlinx.android.synthetic.main.fragment_child_journey.*
import kotlinx.android.synthetic.main.fragment_child_journey.view.*
import org.jetbrains.anko.support.v4.dimen
import org.kodein.di.generic.factory

class ChildJourneyFragment : BaseFragment() {

    /**
     * Kodein factories that take the fragment (or its activity) and return an instance, so the
     * view model and flow are bound to this screen's owners.
     */
    private val viewModelProvider: (BaseFragment) -> ChildJourneyViewModel by factory()

    private val childDevelopmentFlowProvider: (BaseActivity) -> IChildDevelopmentFlow by factory()

    private lateinit var childDevelopmentFlow: IChildDevelopmentFlow

    private lateinit var childJourneyAdapter: ChildJourneyAdapter

    private lateinit var childJourneyViewModel: ChildJourneyViewModel

    /**
     * Set true in onCreate and cleared at the end of the first onResume, so the automatic
     * first-page load runs once for each creation of this fragment instance.
     */
    private var isFirstLoad = false

    /**
     * Copied from the child model in onCreate and passed to every journey load and to the
     * assessment editors.
     */
    private var childID: String = ""

    private var childModel = ChildModelView()

    /**
     * Next page to request. It starts at 1, becomes the current page plus one whenever
     * currentPageObservable emits, and returns to 1 on refresh; after page 1 is reported,
     * load_previous asks for page 2.
     */
    private var pageNumber = 1

    /**
     * Filled from the third element of hasTwoYearProgressObservable and opened by the view details
     * button; it stays empty until that stream emits.
     */
    private var newsFeedPostID = ""

    override fun getBaseViewModel(): BaseViewModel = childJourneyViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        childJourneyViewModel = viewModelProvider(this)

        childDevelopmentFlow = childDevelopmentFlowProvider(activity as BaseActivity)

        // Requires the fragment to be built through newInstance; if the argument is missing, the
        // null cannot be cast to the non-null type and this line throws.
        childModel = arguments?.get(CHILD_OBJ) as ChildModelView

        // The view model receives the child before any load or permission call, which happen later
        // in onResume.
        childJourneyViewModel.childModelView = childModel

        childID = childModel.id

        isFirstLoad = true

        // These LiveData observers are registered once per instance with the fragment as lifecycle
        // owner, so they are not added again on each resume.
        subscribeOpenEditAssessmentDialog()
        subscribeOpenEditTwoYearAssessmentDialog()
        subscribeToOpenEditObservation()
        observeDownloadMediaSettingLiveData()
        observeUnhideConfirmationMessage()
        observeOnUnhideObservationLiveData()
        subscribeToRefresh()
        subscribeAddEnabled()
        subscribeAddOptions()
        subscribeOnCanViewSummary()
    }

    private fun subscribeOpenEditAssessmentDialog() {
        childJourneyViewModel.openEditAssessmentDialog.observe(this) { nurseryObservation ->
            nurseryObservation?.let {
                childDevelopmentFlow.showEditAssessment(childID, it, "ChildProfileFragment")
            }
        }
    }

    private fun subscribeOpenEditTwoYearAssessmentDialog() {
        childJourneyViewModel.openEditTwoYearAssessmentDialog.observe(this) { twoYearsNurseryObservation ->
            twoYearsNurseryObservation?.let {
                childDevelopmentFlow.showEditTwoYearAssessment(
                    childID,
                    it,
                    "ChildProfileFragment"
                )
            }
        }
    }

    private fun subscribeToOpenEditObservation() {
        childJourneyViewModel.openEditObservation.observe(this) { observationModelView ->
            observationModelView?.let {
                // Editing needs only the observation id and the child's institution, unlike
                // adding, which builds a full InstituteChild in showChildAddObservation.
                childDevelopmentFlow.showAddEditObservation(
                    it.id,
                    childModel.institutionId,
                    "ChildProfileFragment"
                )
            }
        }
    }

    override fun initView(view: View) {
        super.initView(view)

        // capitalize upper-cases only the first character of the localized title.
        requireView().page_title_text_view.text = getString(R.string.portfolio).capitalize()

        with(requireView()) {
            summary.setOnClickListener {
                childDevelopmentFlow.openChildSummery(childModel)
            }
            view_details_button.setOnClickListener {
                childDevelopmentFlow.openPostDetails(newsFeedPostID)
            }
        }

        // Image and video clicks both open the gallery at the clicked position; delete is routed
        // through a confirmation dialog first. The permission flags passed here are the view
        // model's values at build time and are overwritten later by
        // subscribeCanUSerEditOrDeleteObservation.
        childJourneyAdapter = ChildJourneyAdapter(
            context = context!!,
            onImageClicked = { list, clickPosition ->
                childDevelopmentFlow.showGallery(list, clickPosition)
            },
            onVideoClicked = { list, clickPosition ->
                childDevelopmentFlow.showGallery(list, clickPosition)
            },
            onDocumentClicked = {
                childDevelopmentFlow.showDocumentViewer(it, getString(R.string.open_file))
            },
            onDeleteClicked = {
                showDeleteConfirmationDialog(it)
            },
            onEditClicked = { mediaModel, position ->
                childJourneyViewModel.onItemEditClicked(mediaModel, position)
            },
            canEditObservation = childJourneyViewModel.canEditObservation,
            canDeleteObservation = childJourneyViewModel.canDeleteObservationPost,
            ArrayList(),
            getScreenWidth(dimen(R.dimen.default_content_margin_padding) * 4),
            onMediaDownloadMedia = { childDevelopmentFlow.showMediaOptionSheet(it) },
            imageWidth = getScreenWidth(dimen(R.dimen.news_feed_margin) * 2),
            assessmentsEnabled = childJourneyViewModel.assessmentsEnabled,
            isHdlh = childJourneyViewModel.isHdlh,
            onUnhideOptionClicked = {
                childJourneyViewModel.onUnhideObservationClicked(it)
            }
        )

        // Nested scrolling is turned off so the list scrolls with its parent layout instead of on
        // its own.
        requireView().child_journey_recycler_view.apply {
            layoutManager = verticalLayoutManager()
            adapter = childJourneyAdapter
            isNestedScrollingEnabled = false
        }

        // Requests the page currently held in pageNumber, which the current-page stream has
        // already moved past the last page loaded.
        load_previous.setOnClickListener {
            childJourneyViewModel.loadChildJourney(childID, pageNumber)
        }
    }

    private fun observeDownloadMediaSettingLiveData() {
        childJourneyViewModel.canDownloadMediaLiveData.observe(this, Observer {
            childJourneyAdapter.apply {
                canDownloadMedia = it
                // The download permission affects every row, so the whole list is redrawn instead
                // of single items.
                notifyDataSetChanged()
            }
        })
    }

    /**
     * Builds an InstituteChild from the child model's id, name, photo, age in months and
     * institution for the add-observation editor.
     */
    internal fun showChildAddObservation() {
        val instituteChild = InstituteChild.Builder()
            .id(childModel.id)
            .fullName(childModel.fullName)
            .avatar(childModel.photo)
            .ageInMonths(childModel.ageInMonth)
            .instituteID(childModel.institutionId)
            .build()
        childDevelopmentFlow.showAddEditObservation(instituteChild, "ChildProfileFragment")
    }

    override fun onResume() {
        super.onResume()

        // The Rx streams are subscribed before start() and the first load so their first emissions
        // reach these handlers.
        subscribeOnChildJourneyLoaded()
        subscribeError(childJourneyViewModel)
        subscribeLoadingVisible(childJourneyViewModel)
        subscribeToShowTwoYearProgress()
        subscribeToShowLoadMore()
        subscribeOnCanContactAddObservation()
        subscribeOnDeleteObservation()
        subscribeOnChildJourneyMoreLoaded()
        subscribeToCurrentPageNumber()
        subscribeToShowEmptyState()
        subscribeToShowTwoYearDetailsBtn()
        subscribeCanUSerEditOrDeleteObservation()
        observeShowTwoYearsProgress()

        childJourneyViewModel.start()
        childJourneyViewModel.loadPermissions()

        // The journey is loaded only on the first resume
        if (isFirstLoad) {
            childJourneyViewModel.loadChildJourney(childID, pageNumber)
        }
        // Cleared after the check, so coming back from an editor or the gallery does not reload;
        // later reloads come from refreshObservable or load_previous.
        isFirstLoad = false
    }

    private fun subscribeCanUSerEditOrDeleteObservation() {
        // The emitted value is ignored; each emission copies the view model's current permission
        // and feature flags into the adapter and redraws every row.
        addDisposable(childJourneyViewModel.canEditDeleteObservationPostObservable.subscribeBy(
            onNext = {
                childJourneyAdapter.apply {
                    setCanUserDeleteObservationPost(childJourneyViewModel.canDeleteObservationPost)
                    setCanUserEditObservationPost(childJourneyViewModel.canEditObservation)
                    setAssessmentsEnabled(childJourneyViewModel.assessmentsEnabled)
                    setTwoYearsEnabled(childJourneyViewModel.twoYearsEnabled)
                    setAgeBandEnabled(childJourneyViewModel.showAgeBandEnabled)
                    isContactUser = childJourneyViewModel.isContactUser
                    isJourneyHiddenFromParent = childJourneyViewModel.journeyHiddenFromParent
                    notifyDataSetChanged()
                }
            }
        ))
    }

    private fun subscribeOnDeleteObservation() {
        // Any text from messageObservable is shown as a snackbar, whether or not it came from a
        // deletion.
        addDisposable(childJourneyViewModel.messageObservable.subscribeBy(onNext = {
            activity?.showSnackbar(it)
        }))
    }

    internal fun deleteObservation(observationID: String) {
        childJourneyViewModel.deleteObservation(observationID)
    }

    /**
     * A first load replaces the adapter's list, while loadMoreObservable in the next method
     * appends to it.
     */
    private fun subscribeOnChildJourneyLoaded() {
        addDisposable(
            childJourneyViewModel.firstLoadObservable
                .subscribeBy(onNext = {
                    childJourneyAdapter.setNewData(it.childJourneyModelList)
                })
        )
    }


    private fun subscribeOnChildJourneyMoreLoaded() {
        addDisposable(
            childJourneyViewModel.loadMoreObservable
                .subscribeBy(onNext = {
                    childJourneyAdapter.addData(it.childJourneyModelList)
                })
        )
    }

    /**
     * This stream and subscribeAddOptions both set the click listener of add_new, so whichever
     * emits last decides what a tap does.
     */
    private fun subscribeOnCanContactAddObservation() {
        addDisposable(childJourneyViewModel.canContactAddObservationObservable
            .subscribeBy(onNext = { can ->
                requireView().add_new.visible(can)
                requireView().add_new.setOnClickListener {
                    showChildAddObservation()
                }
            }))
    }

    /**
     * add_new visibility is also set by canContactAddObservationObservable; the most recent
     * emission of either wins.
     */
    private fun subscribeAddEnabled() {
        childJourneyViewModel.addEnabledObservable.observe(this) {
            requireView().add_new.visible(it)
        }
    }


    /**
     * The selected option opens the editor of its type: an assessment, a two-year check or an
     * observation.
     */
    private fun subscribeAddOptions() {
        // Each emission replaces the click listener so the popup always lists the latest options,
        // and the popup closes once an option is picked.
        childJourneyViewModel.addOptionsObservable.observe(this) { options ->
            requireView().add_new.setOnClickListener {
                requireView().add_new.showSelectPopUp(
                    options,
                    callback = { _, option, _ ->
                        when (option.id) {
                            ChildJourneyViewModel.OPTION_ASSESSMENT -> childDevelopmentFlow.showAddAssessment(childID, "ChildProfileFragment")
                            ChildJourneyViewModel.OPTION_TWO_YEARS_ASSESSMENT -> childDevelopmentFlow.showAddTwoYearNotice(childID, "ChildProfileFragment")
                            else -> showChildAddObservation()
                        }
                    },
                    dismissOnSelect = true
                )
            }
        }
    }

    private fun subscribeOnCanViewSummary() {
        childJourneyViewModel.canViewSummary.observe(this) {
            requireView().summary.visible(it)
        }
    }

    private fun subscribeToShowEmptyState() {
        // A true value shows the empty image and text and hides the list; false does the reverse.
        addDisposable(childJourneyViewModel.showEmptyStateObservable.subscribe {
            with(requireView()) {
                no_data_available_image.visible(it)
                no_data_text_view.visible(it)
                child_journey_recycler_view.visible(!it)
            }
        })
    }

    /**
     * Confirming deletes the observation through the view model and closes the dialog; cancelling
     * only closes it.
     */
    private fun showDeleteConfirmationDialog(observationID: String) {
        val dialog =
            ConfirmActionDialog(getString(R.string.delete_observation_confirmation_msg))
        dialog.apply {
            onConfirmClickedObservable.subscribeBy(
                onNext = {
                    deleteObservation(observationID)
                    dialog.dismiss()
                }
            )
            onCancelClickedObservable.subscribeBy(onNext = { dialog.dismiss() })
            show(this@ChildJourneyFragment.childFragmentManager, "error_dialog")
        }
    }

    /**
     * Besides the base handling, the error text is shown in a dialog.
     */
    override fun showError(error: String) {
        super.showError(error)

        errorDialog(error)
    }

    override fun setLoadingIndicatorVisible(visible: Boolean) {
        super.setLoadingIndicatorVisible(visible)

        // The screen's own loading view follows the same flag passed to the base class.
        requireView().loading_indicator_view.setLoading(visible)
    }

    /**
     * The triple holds an active flag that picks the icon, body text that is hidden when empty,
     * and the news feed post id used by the view details button.
     */
    private fun subscribeToShowTwoYearProgress() {
        addDisposable(
            childJourneyViewModel.hasTwoYearProgressObservable
                .subscribeBy(
                    onNext = {
                        requireView().two_year_body.text = it.second
                        requireView().two_year_body.visible(it.second.isNotEmpty())
                        if (it.first) {
                            requireView().two_year_image_view.setImageResource(R.drawable.ic_two_year_progress_active)
                        } else {
                            requireView().two_year_image_view.setImageResource(R.drawable.ic_two_year_progress_inactive)
                        }
                        newsFeedPostID = it.third
                    }
                )
        )
    }

    private fun subscribeToShowTwoYearDetailsBtn() {
        addDisposable(
            childJourneyViewModel.twoYearsDetailsObservable
                .subscribeBy(
                    onNext = {
                        requireView().view_details_button.visible(it)
                    }
                )
        )
    }


    private fun subscribeToShowLoadMore() {
        addDisposable(
            childJourneyViewModel.showLoadMoreObservable
                .subscribeBy(onNext = {
                    requireView().load_previous.visible(it)
                    requireView().load_previous_arrow.visible(it)
                })
        )
    }

    private fun subscribeToCurrentPageNumber() {
        addDisposable(
            childJourneyViewModel.currentPageObservable
                .subscribeBy(onNext = {
                    pageNumber = it + 1
                })
        )
    }

    private fun subscribeToRefresh() {
        childJourneyViewModel.refreshObservable.observe(this) {
            if (it) refresh()
        }
    }

    /**
     * Starts paging over from page 1; the result comes through firstLoadObservable or
     * loadMoreObservable depending on how the view model reports it.
     */
    override fun refresh() {
        super.refresh()
        pageNumber = 1
        childJourneyViewModel.loadChildJourney(childID, pageNumber)
    }

    private fun observeShowTwoYearsProgress() {
        // The two-year header and its separator are always shown or hidden together.
        childJourneyViewModel.showTwoYearsProgressHeader.observe(this, Observer {
            requireView().two_year_layout.visible(it)
            requireView().separator.visible(it)
        })
    }

    private fun observeUnhideConfirmationMessage() {
        // The pair holds the confirmation message first and the observation to unhide second; only
        // confirming calls unhideObservation.
        childJourneyViewModel.onShowUnhideObservationClicked.observe(this, Observer { pair ->
            val dialog = ConfirmActionDialog(pair.first)
            dialog.onConfirmClickedObservable.subscribe {
                childJourneyViewModel.unhideObservation(pair.second)
            }
            dialog.show(childFragmentManager, "")

        })
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_child_journey
    }

    private fun observeOnUnhideObservationLiveData() {
        // The text emitted after an unhide is shown as a snackbar.
        childJourneyViewModel.onUnhideObservationLiveData.observe(this, Observer {
            showSnackbar(it)
        })
    }

    companion object {
        private const val CHILD_OBJ = "child_object"

        /**
         * Stores the child model under CHILD_OBJ, which onCreate reads back and requires.
         */
        fun newInstance(childModel: ChildModelView): ChildJourneyFragment {
            return ChildJourneyFragment().apply {
                setArgs(CHILD_OBJ to childModel)
            }
        }
    }
}
