package eu.soldebex.android.app.newsfeed.add.presentation

import android.widget.LinearLayout
import androidx.lifecycle.Observer
import com.chad.library.adapter.base.entity.MultiItemEntity
import eu.soldebex.android.app.R
import eu.soldebex.android.app.children.development.childjourney.presentation.ObservationViewExpandableAdapter
import eu.soldebex.android.app.children.observation.add.AddEditObservationViewModel
import eu.soldebex.android.app.children.observation.add.flow.AddObservationFlow
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.interfaces.addDisposable
import eu.soldebex.android.app.newsfeed.add.flow.AddEditPostFlow

class AddEditPostFragment : BaseFragment() {

    lateinit var observationViewModel: AddEditObservationViewModel
    private lateinit var coelAdapter: ObservationViewExpandableAdapter
    private lateinit var eyoAdapter: ObservationViewExpandableAdapter
    private lateinit var observationFlow: AddObservationFlow
    private var flow: AddEditPostFlow? = null

    private fun subscribeShowAddEYOLinks() {
        // The triple is passed reordered: third goes first, then first and second; keep this order
        // in step with the observable's producer.
        addDisposable(observationViewModel.showAddEYOLinksObservable.subscribe {
            observationFlow.showAddEYOLinks(it.third, listOf(),
                    it.first,
                    it.second, false,
                    false, false, observationViewModel.isComingFromPost)
        })
    }

    private fun subscribeShowAddDMLinks() {
        addDisposable(observationViewModel.showAddDMLinksObservable.subscribe {
            // The same call as the EYO links, told apart only by the fifth flag set to true; the
            // empty list means no links are preselected.
            observationFlow.showAddEYOLinks(it.third, listOf(),
                    it.first,
                    it.second, true,
                    false, false, observationViewModel.isComingFromPost)
        })
    }

    private fun subscribeShowAddBT5Links() {
        addDisposable(observationViewModel.showAddBT5LinksObservable.subscribe {
            // The same call again, with the sixth flag set to true instead of the fifth.
            observationFlow.showAddEYOLinks(it.third, listOf(),
                    it.first,
                    it.second, false,
                    true, false, observationViewModel.isComingFromPost)
        })
    }

    private fun subscribeShowAddCOELLinks() {
        addDisposable(observationViewModel.showAddCOELLinksObservable.subscribe {
            // The adapter gets the current isHdlh value before the COEL links screen opens, so it
            // is refreshed on every emission.
            coelAdapter.updateHdlhStatus(observationViewModel.isHdlh)
            observationFlow.showAddCOELLinks(it, false, observationViewModel.isComingFromPost)
        })
    }

    private fun setupCoelModelsView() {
        observationViewModel.coelCategoriesUpdateObservable.observe(this, Observer {
            coelAdapter.setNewData(observationViewModel.coelModelViewCategories as List<MultiItemEntity>)
            coelAdapter.notifyDataSetChanged()
            // view!! throws if this fires without a view; observing with the fragment as owner
            // delivers only while it is at least started.
            val warningLayout: LinearLayout = view!!.findViewById(R.id.warning_layout)
            // The warning shows when any of the four category lists is non-empty, so a COEL update
            // alone never hides it while other lists still hold items.
            warningLayout.visible(observationViewModel.coelModelViewCategories.isNullOrEmpty().not()
                    || observationViewModel.eyoModelViewCategories.isNullOrEmpty().not()
                    || observationViewModel.dmModelViewCategories.isNullOrEmpty().not()
                    || observationViewModel.bt5ModelViewCategories.isNullOrEmpty().not())
        })
    }

    private fun setupEyoModelsView() {
        observationViewModel.eyoCategoriesUpdatedObservable.observe(this, Observer {
            eyoAdapter.setNewData(observationViewModel.eyoModelViewCategories as List<MultiItemEntity>)
            eyoAdapter.notifyDataSetChanged()
            val warningLayout: LinearLayout = view!!.findViewById(R.id.warning_layout)
            // Same rule as the COEL observer, so whichever list updates last gives the same
            // result.
            warningLayout.visible(observationViewModel.eyoModelViewCategories.isNullOrEmpty().not()
                    || observationViewModel.coelModelViewCategories.isNullOrEmpty().not()
                    || observationViewModel.dmModelViewCategories.isNullOrEmpty().not()
                    || observationViewModel.bt5ModelViewCategories.isNullOrEmpty().not())
        })
    }

}
