/*
 * Builds a report filter screen whose key worker, gender, show, date range, progress type, room,
 * child and author controls feed selections into DetailedReportingViewModel, and whose view model
 * LiveData is mirrored back into the labels. onCreate must obtain the view model and flow before
 * registering the observers and calling start(), because every subscriber reads
 * detailedReportingViewModel. initView then wires click handlers, fills the show and progress type
 * lists and resets the filters to defaults. A child ReportsTableFragment is created when the
 * curriculum flag arrives; it gets the current filter when the filter button is pressed and gets
 * downward scroll deltas once the outer scroll view reaches its bottom.
 */
package eu.soldebex.android.app.children.observation.manage.reports.presentation

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.google.android.material.button.MaterialButton
import eu.soldebex.android.app.R
import eu.soldebex.android.app.children.observation.manage.flow.ManageObservationsFlow
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.dialogs.showDatePicker
import eu.soldebex.android.app.common.presentation.extensions.showSelectPopUp
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.core.domain.date.now
import org.kodein.di.generic.factory

class DetailedReportingFragment : BaseFragment() {

    /**
     * Kodein factories: the view model is built from this fragment and the flow from the hosting
     * activity.
     */
    private val viewModeProvider: (Fragment) -> DetailedReportingViewModel by factory()

    private val flowProvider: (BaseActivity) -> ManageObservationsFlow by factory()

    companion object {

        fun newInstance() = DetailedReportingFragment()
    }

    /**
     * Assigned first thing in onCreate, so getBaseViewModel and every subscriber must run after
     * that point.
     */
    lateinit var detailedReportingViewModel: DetailedReportingViewModel
    private lateinit var flow: ManageObservationsFlow
    /**
     * Stays null until isHdlhLiveData first emits, so the filter button and scroll forwarding do
     * nothing before then.
     */
    private var reportsTableFragment: ReportsTableFragment? = null
    /**
     * Replaced wholesale on each keyWorkersLoadedLiveData emission and shown by the key worker
     * popup, which passes the chosen position, not the text, to the view model.
     */
    private var keyWorkersList: List<String> = listOf()

    override fun getBaseViewModel(): BaseViewModel = detailedReportingViewModel

    override fun getLayoutResId() = R.layout.fragment_detailed_reporting

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        detailedReportingViewModel = viewModeProvider(this)
        // The hosting activity must be a BaseActivity, or this cast throws.
        flow = flowProvider(activity as BaseActivity)
        subscribeOnKeyWorkersLoaded()
        subscribeOnDateSelected()
        subscribeOnToDateSelected()
        subscribeOnShowProgressType()
        subscribeOnShowToDate()
        subscribeOnDateTitleText()
        subscribeOnShowText()
        subscribeOnProgressText()
        subscribeOnGenderText()
        observeOnFilterUpdatedLiveData()
        subscribeLoadingVisible(detailedReportingViewModel)
        subscribeError(detailedReportingViewModel)
        observeOnCurriculumType()
        // Called only after every observer above is registered.
        detailedReportingViewModel.start()
    }

    override fun initView(view: View) {
        super.initView(view)
        // Only the position goes to the view model, and the label is set here directly, because no
        // observer in this class writes the key worker text.
        this.view!!.findViewById<TextView>(R.id.key_worker_spinner).setOnClickListener {
            it.showSelectPopUp(
                options = keyWorkersList,
                showSearch = true
            ) { _, item, position ->
                detailedReportingViewModel.onKeyWorkerSelected(position)
                this.view!!.findViewById<TextView>(R.id.key_worker_spinner).text = item
            }
        }
        this.view!!.findViewById<TextView>(R.id.gender_spinner).setOnClickListener {
            it.showSelectPopUp(
                detailedReportingViewModel.gendersList,
                showSearch = true
            ) { _, item, _ ->
                detailedReportingViewModel.onGenderSelected(item)
            }
        }
        this.view!!.findViewById<TextView>(R.id.shows_spinner).setOnClickListener {
            it.showSelectPopUp(
                detailedReportingViewModel.showsList,
                showSearch = true
            ) { _, item, _ ->
                detailedReportingViewModel.onShowSelected(item)
            }
        }
        // Both date pickers open on the view model's current selection and use today as maxDate,
        // so a future date can't be picked.
        this.view!!.findViewById<TextView>(R.id.date_text_view).setOnClickListener {
            showDatePicker(
                date = detailedReportingViewModel.getSelectedProgressDate(),
                maxDate = now()
            ) { _, _, _, date ->
                detailedReportingViewModel.onFromDateSelected(date)
            }
        }
        this.view!!.findViewById<TextView>(R.id.to_date_text_view).setOnClickListener {
            showDatePicker(
                date = detailedReportingViewModel.getSelectedToDate(),
                maxDate = now()
            ) { _, _, _, date ->
                detailedReportingViewModel.onToDateSelected(date)
            }
        }
        this.view!!.findViewById<TextView>(R.id.progress_type_spinner).setOnClickListener {
            it.showSelectPopUp(
                detailedReportingViewModel.progressTypeList,
                showSearch = true
            ) { _, item, _ ->
                detailedReportingViewModel.onProgressAsTypeSelected(item)
            }
        }
        // Sends the filter as it stands at click time; the safe call skips this while the table
        // fragment does not yet exist.
        this.view!!.findViewById<MaterialButton>(R.id.filter_btn).setOnClickListener {
            reportsTableFragment?.filter(detailedReportingViewModel.childDevelopmentReportsFilter)
        }
        this.view!!.findViewById<TextView>(R.id.to_date_title_text_view).text =
            getString(R.string.to).capitalize()
        this.view!!.findViewById<MaterialButton>(R.id.filter_btn).text =
            getString(R.string.filter).capitalize()
        // Has to run before initFilterValues, which calls first() on showsList and gendersList,
        // and first() throws on an empty list.
        detailedReportingViewModel.buildShowAndProgressTypesData()
        initFilterValues()
        this.view!!.findViewById<NestedScrollView>(R.id.report_nested_scroll_view).setOnScrollChangeListener(object :
            NestedScrollView.OnScrollChangeListener {
            override fun onScrollChange(
                v: NestedScrollView?,
                scrollX: Int,
                scrollY: Int,
                oldScrollX: Int,
                oldScrollY: Int
            ) {
                // The last child's measured height minus the scroll view's own height is the
                // largest scroll offset. With content 2400 px tall in a 1800 px viewport, diff is
                // 600. A move from scrollY 600 to 610 passes both checks and calls onScroll(0,
                // 10). Upward moves and scrolling above the bottom are not forwarded.
                val view = v?.getChildAt(v.childCount - 1)
                view?.let {
                    val diff: Int = (it.measuredHeight - v.measuredHeight)
                    if (scrollY >= diff) {
                        if (scrollY > oldScrollY) {
                            val diffX = scrollX - oldScrollX
                            val diffY = scrollY - oldScrollY
                            reportsTableFragment?.onScroll(diffX, diffY)
                        }
                    }
                }
            }
        })
        this.view!!.findViewById<TextView>(R.id.room_text_view)?.setOnClickListener {
            flow.openRoomsFilter()
        }
        // When a room filter is set, the children filter opens for that room; otherwise it opens
        // unscoped.
        this.view!!.findViewById<TextView>(R.id.child_text_view)?.setOnClickListener {
            if (detailedReportingViewModel.roomFilter == null) {
                flow.openChildrenFilter()
            } else {
                detailedReportingViewModel.roomFilter?.let {
                    flow.openChildrenFilter(it)
                }
            }
        }
        this.view!!.findViewById<TextView>(R.id.author_text_view)?.setOnClickListener {
            flow.openAuthorFilter()
        }
        // A recreated view takes the show selector visibility from the flag already emitted.
        detailedReportingViewModel.isHdlhLiveData.value?.let {
            this.view!!.findViewById<TextView>(R.id.shows_spinner).visible(it.not())
            this.view!!.findViewById<TextView>(R.id.show_text_view).visible(it.not())
        }
    }

    /**
     * Full sensor orientation lets the screen rotate freely, including reverse orientations.
     */
    override fun loadScreenOrientation() = ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR

    /**
     * Checks the container for an existing table first, so a restored child or a repeated isHdlh
     * emission reuses it instead of adding a second one. isHdlh and the filter are only used when
     * the table is first created; a later value does not rebuild it.
     */
    private fun initTableFragment(isHdlh: Boolean) {
        reportsTableFragment = childFragmentManager.findFragmentById(
            R.id.report_fragment_container
        ) as ReportsTableFragment?
        if (reportsTableFragment == null) {
            reportsTableFragment = ReportsTableFragment.newInstance(
                detailedReportingViewModel.childDevelopmentReportsFilter,
                isHdlh
            )
            reportsTableFragment?.let {
                childFragmentManager.beginTransaction()
                    .add(R.id.report_fragment_container, it)
                    .commit()
            }
        }
    }

    /**
     * Resets the filters to defaults: the first show, today for both dates, key worker position 0
     * labelled with R.string.all, and the first gender. It runs from initView, so every new view
     * starts from these defaults.
     */
    private fun initFilterValues() {
        detailedReportingViewModel.onShowSelected(detailedReportingViewModel.showsList.first())
        detailedReportingViewModel.onFromDateSelected(now())
        detailedReportingViewModel.onToDateSelected(now())
        detailedReportingViewModel.onKeyWorkerSelected(0)
        detailedReportingViewModel.onGenderSelected(detailedReportingViewModel.gendersList.first())
        view!!.findViewById<TextView>(R.id.key_worker_spinner).text = getString(R.string.all)
    }

    /**
     * Receives the formatted from-date text that onFromDateSelected causes the view model to
     * publish.
     */
    private fun subscribeOnDateSelected() {
        detailedReportingViewModel.fromDateObservable.observe(this,
            Observer {
                view!!.findViewById<TextView>(R.id.date_text_view).text = it
            })
    }

    private fun subscribeOnToDateSelected() {
        detailedReportingViewModel.toDateObservable.observe(this,
            Observer {
                view!!.findViewById<TextView>(R.id.to_date_text_view).text = it
            })
    }

    /**
     * A null emission becomes an empty list, so the popup then offers no choices rather than
     * failing.
     */
    private fun subscribeOnKeyWorkersLoaded() {
        detailedReportingViewModel.keyWorkersLoadedLiveData.observe(this,
            Observer {
                keyWorkersList = it ?: emptyList()
            })
    }

    /**
     * A null value counts as hidden. The container lookup is null-safe, so layouts without
     * progress_type_spinner_container still work.
     */
    private fun subscribeOnShowProgressType() {
        detailedReportingViewModel.showProgressTypeObservable.observe(this,
            Observer {
                view!!.findViewById<TextView>(R.id.progress_type_spinner).visible(it ?: false)
                view!!.findViewById<LinearLayout>(R.id.progress_type_spinner_container)
                    ?.visible(it ?: false)
            })
    }

    /**
     * Shows or hides the to-date title, value and optional container together, so they never
     * disagree; null hides all three.
     */
    private fun subscribeOnShowToDate() {
        detailedReportingViewModel.showToDateObservable.observe(this,
            Observer {
                view!!.findViewById<TextView>(R.id.to_date_title_text_view).visible(it ?: false)
                view!!.findViewById<TextView>(R.id.to_date_text_view).visible(it ?: false)
                view!!.findViewById<LinearLayout>(R.id.to_date_container)?.visible(it ?: false)
            })
    }

    /**
     * The title above the from-date field comes from the view model, so its wording can follow the
     * current selections.
     */
    private fun subscribeOnDateTitleText() {
        detailedReportingViewModel.dateTextObservable.observe(this,
            Observer {
                view!!.findViewById<TextView>(R.id.date_text_view_title).text = it
            })
    }

    private fun subscribeOnShowText() {
        detailedReportingViewModel.showTextObservable.observe(this,
            Observer {
                view!!.findViewById<TextView>(R.id.shows_spinner).text = it
            })
    }

    private fun subscribeOnProgressText() {
        detailedReportingViewModel.progressTypeTextObservable.observe(this,
            Observer {
                view!!.findViewById<TextView>(R.id.progress_type_spinner).text = it
            })
    }

    private fun subscribeOnGenderText() {
        detailedReportingViewModel.genderTextObservable.observe(this,
            Observer {
                view!!.findViewById<TextView>(R.id.gender_spinner).text = it
            })
    }

    /**
     * Each emission is a list of (key, text) pairs. Key 1 sets the author label, 2 the room label
     * and 3 the child label, and any other key is ignored. For example, [(2, "Room A"), (3,
     * "Sam")] updates the room and child labels and leaves the author label as it was.
     */
    private fun observeOnFilterUpdatedLiveData() {
        detailedReportingViewModel.onFilterUpdatedLiveData.observe(this,
            Observer { pairList ->
                pairList.forEach {
                    when (it.first) {
                        1 -> view!!.findViewById<TextView>(
                            R.id.author_text_view
                        )?.text = it.second
                        2 -> view!!.findViewById<TextView>(
                            R.id.room_text_view
                        )?.text = it.second
                        3 -> view!!.findViewById<TextView>(
                            R.id.child_text_view
                        )?.text = it.second
                    }
                }
            })
    }

    /**
     * Each emission makes sure the table fragment exists and hides the show selector and its title
     * when the flag is true. initView repeats the visibility step from the current value for
     * recreated views.
     */
    private fun observeOnCurriculumType() {
        detailedReportingViewModel.isHdlhLiveData.observe(this, Observer {
            initTableFragment(it)
            view!!.findViewById<TextView>(R.id.shows_spinner).visible(it.not())
            view!!.findViewById<TextView>(R.id.show_text_view).visible(it.not())
        })
    }
}
