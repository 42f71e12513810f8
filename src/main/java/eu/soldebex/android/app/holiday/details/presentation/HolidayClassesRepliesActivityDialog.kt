/*
 * Shows a holiday's replies in a dialog-sized window with two tabbed pages. onCreate reads the
 * holiday id and replied flag that startIntent put in the intent, gets the view model from the
 * Kodein factory, sets up the views and asks the view model to load the replies. onResume starts
 * the view model and subscribes to its success observable. Each emission builds a
 * RepliesPagerAdapter from the reply and noReply lists, links the tabs to the pager and picks the
 * starting page from the flag.
 */
package eu.soldebex.android.app.holiday.details.presentation

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.view.Window
import android.view.WindowManager

import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.interfaces.addDisposable
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.HolidayRepliesModelView

import io.reactivex.rxkotlin.subscribeBy

import org.jetbrains.anko.intentFor
import org.kodein.di.generic.factory

class HolidayClassesRepliesActivityDialog : BaseActivity() {

    // region Variables

    lateinit var activity: Activity

    lateinit var tabLayout: TabLayout

    private lateinit var viewModel: HolidayDetailsViewModel

    var showReplied: Boolean = false

    var holidayId: String = ""

    lateinit var repliesViewPager: ViewPager

    private val viewModelProvider: (BaseActivity) -> HolidayDetailsViewModel by factory()

    override fun getBaseViewModel(): BaseViewModel = viewModel

    // endregion

    // region Companion object
    companion object {
        val ARG_HOLIDAY_ID = "holiday id"
        val ARG_REPLED = "replied"

        /**
         * The extras are stored under the same keys that onCreate reads back, so the two must stay
         * in sync.
         */
        fun startIntent(context: Context, holidayId: String, replied: Boolean) =
            context.intentFor<HolidayClassesRepliesActivityDialog>(ARG_HOLIDAY_ID to holidayId,
                ARG_REPLED to replied)
    }
    // endregion

    // region Override lifecycel methods
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Android needs window features to be requested before setContentView, so this call has to
        // stay above it.
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        // Portrait is locked only below API 26; on newer versions the orientation is left as the
        // system chooses.
        if (Build.VERSION.SDK_INT < 26) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }


        setContentView(R.layout.dialog_fragment_holiday_replies_list)

        supportActionBar?.hide()

        window.apply {
            // Copying the current attributes keeps every other window setting and changes only the
            // size, so the window spans the screen width and grows to fit its content.
            val params = WindowManager.LayoutParams()
            params.copyFrom(attributes)
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.height = WindowManager.LayoutParams.WRAP_CONTENT

            attributes = params

        }

        activity = this

        // A missing id becomes an empty string, and that string is still passed to
        // loadHolidayReplies.
        holidayId = intent.getStringExtra(ARG_HOLIDAY_ID) ?: ""

        showReplied = intent.getBooleanExtra(ARG_REPLED, false)

        // The factory is given this activity, so the view model is built for this screen.
        viewModel = viewModelProvider(activity as BaseActivity)

        repliesViewPager = findViewById(R.id.replies_view_pager)
        tabLayout = findViewById(R.id.tab_layout)
        (tabLayout.setTabTextColors(
            resources.getColor(R.color.grayTextBold),
            resources.getColor(R.color.grayTextBold)
        ))
        // Both tab text colours are the same, so the selected tab looks like the others.
        tabLayout.tabMode = TabLayout.MODE_FIXED

        viewModel.loadHolidayReplies(holidayId)

    }

    override fun onResume() {
        super.onResume()
        viewModel.start()
        // The subscription is created here rather than in onCreate, so each resume adds a new one
        // through addDisposable.
        subscribeLoadHolidayRepliesSuccess()
    }
    // endregion

    // region Private methods
    private fun subscribeLoadHolidayRepliesSuccess() {
        addDisposable(viewModel.holidayRepliesSuccessObservable.subscribeBy(onNext = {
            loadHolidayRepliesSuccess(it)
        }))
    }
    // endregion

    // region Private methods
    private fun loadHolidayRepliesSuccess(replies: HolidayRepliesModelView) {

        val reply = replies.reply
        val noReply = replies.noReply

        val repliesPagerAdapter =
            RepliesPagerAdapter(reply, noReply, supportFragmentManager, this)
        repliesViewPager.adapter = repliesPagerAdapter
        // The tabs are set up after the adapter is attached, so they are built from the adapter's
        // pages.
        tabLayout.setupWithViewPager(repliesViewPager)
        // The flag picks the page index: startIntent(context, id, false) opens page 1, and true
        // opens page 0.
        if (showReplied)
            repliesViewPager.currentItem = 0
        else
            repliesViewPager.currentItem = 1
    }
    // endregion


}
