/*
 * Hosts a HolidayFeedBackReplyFragment in a single container and routes back and up navigation to
 * it. Callers build the launching Intent with intentForType, and onCreate reads its two extras
 * back and passes them to the fragment's newInstance. onCreate must assign viewModel before
 * getBaseViewModel is called, because that field is lateinit. Both back overrides look up the
 * fragment currently in the container and let the reply fragment handle the event itself. Any
 * other fragment, or none, falls back to the base activity's behaviour.
 */
package eu.soldebex.android.app.holiday.details.presentation.reply_enhancments

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.navgiation.NavigationManager
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel

import org.jetbrains.anko.intentFor
import org.kodein.di.generic.factory

class HolidayFeedbackReplyActivity : BaseActivity() {

    /**
     * Reading this through getBaseViewModel before onCreate assigns it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: HolidayFeedBackReplyViewModel
    /**
     * Kodein factory that takes this activity as its argument; onCreate invokes it once per
     * creation.
     */
    private val viewModelProvider: (HolidayFeedbackReplyActivity) -> HolidayFeedBackReplyViewModel by factory()
    override fun getBaseViewModel(): BaseViewModel {
        return viewModel
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewModel = viewModelProvider.invoke(this)

        setContentView(R.layout.activity_holiday_feedback_reply)

        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(false)
            setDisplayShowHomeEnabled(false)
            isBackEnabled = false

        }
        isBackEnabled = false
        // A missing holiday id becomes an empty string, while the child id stays nullable and is
        // handed to the fragment unchanged.
        val extraHolidayModelId = intent.getStringExtra(EXTRA_HOLIDAY_ID) ?:""

        val extraChildrenID= intent.getStringExtra(EXTRA_CHILD_ID)


        val fragmentFeedBackReply =HolidayFeedBackReplyFragment.newInstance(

                holidayId = extraHolidayModelId,
                childId =extraChildrenID,


        )
        // The fragment is added rather than replaced; when navigationManager is null, no fragment
        // is opened at all.
        navigationManager?.open(
                fragment = fragmentFeedBackReply,
                containerId = R.id.holiday_feedback_reply_container,
                openMethod = NavigationManager.OpenMethod.ADD

        )
    }

    override fun onBackPressed() {
        val fragment: Fragment? = navigationManager
                ?.getCurrentFragmentByID(R.id.holiday_feedback_reply_container)
        when (fragment) {
            is HolidayFeedBackReplyFragment -> fragment.onBackButtonPressed()
            else -> super.onBackPressed()
        }
    }

    override fun onUpClick(): Boolean {
        val fragment: Fragment? = navigationManager
                ?.getCurrentFragmentByID(R.id.holiday_feedback_reply_container)
        return when (fragment) {
            is HolidayFeedBackReplyFragment -> {
                fragment.onBackButtonPressed()
                // The fragment handles the event and false is returned without calling
                // super.onUpClick.
                false
            }
            else -> super.onUpClick()
        }
    }







    companion object {

        private const val EXTRA_HOLIDAY_ID = "extra_holiday_id"
        private const val EXTRA_CHILD_ID = "extra_child_id"


        /**
         * onCreate reads back the two extras set here under the private keys; childId may be null.
         */
        fun intentForType(
                context: Context,
                id: String,
                childId: String?,



                ): Intent = context.intentFor<HolidayFeedbackReplyActivity>(
                EXTRA_HOLIDAY_ID to id,
                EXTRA_CHILD_ID to childId
        )
    }
}
