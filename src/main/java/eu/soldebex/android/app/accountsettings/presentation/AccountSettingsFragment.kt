/*
 * Shows account settings as an icon-only tab bar whose tabs come from the view model, and swaps
 * the matching child screen into a frame when a tab is picked. onCreate builds the view model and
 * starts loading the tabs, and initView sets the tab gravity and subscribes to the loaded list.
 * Each delivered list clears and rebuilds the tabs and attaches a selection listener. Selecting a
 * tab recolours the icons and maps that item's id to a child fragment shown through the child
 * fragment manager.
 */
package eu.soldebex.android.app.accountsettings.presentation

import android.graphics.PorterDuff
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import com.google.android.material.tabs.TabLayout
import eu.soldebex.android.app.R
import eu.soldebex.android.app.accountsettings.change.password.presentation.ChangePasswordFragment
import eu.soldebex.android.app.accountsettings.notifications.NotificationSettingsFragment
import eu.soldebex.android.app.accountsettings.profile.presentation.UserProfileFragment
import eu.soldebex.android.app.common.presentation.extensions.showToolTip
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.TabModelView
import eu.soldebex.android.app.language.presentation.LanguageSettingsFragment
import eu.soldebex.android.app.user.auth.pincode.presentation.PinCodeFragment
import it.sephiroth.android.library.xtooltip.Tooltip
import org.kodein.di.generic.factory

class AccountSettingsFragment : BaseFragment() {

    /**
     * Kodein factory that builds the view model for a given fragment; it is called once, in
     * onCreate.
     */
    private val viewModelProvider: (Fragment) -> AccountSettingsViewModel by factory()
    private lateinit var viewModel: AccountSettingsViewModel
    override fun getBaseViewModel(): BaseViewModel = viewModel

    private var tabsList: List<TabModelView> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = viewModelProvider(this)
        observerError(viewModel, this)
        // Loading starts before the view exists, and the result is rendered only after initView
        // subscribes, because LiveData hands its latest value to a new active observer.
        viewModel.loadAccountSettingsTabs()
    }

    override fun initView(view: View) {
        super.initView(view)
        requireView().findViewById<ImageView>(R.id.info_image_view)
            .setOnClickListener{
                context?.let {
                    requireView().findViewById<ImageView>(R.id.info_image_view)
                        .showToolTip(it, getString(R.string.update_your_details_and_settings), Tooltip.Gravity.LEFT)
                }
            }
        // Tablets centre the tabs and phones stretch them across the full width.
        val tablet = isTablet()
        if (tablet) {
            requireView().findViewById<TabLayout>(R.id.tab_layout).tabGravity = TabLayout.GRAVITY_CENTER
        } else if (!tablet) {
            requireView().findViewById<TabLayout>(R.id.tab_layout).tabGravity = TabLayout.GRAVITY_FILL
        }
        subscribeLoadAccountSettingsTabsSuccessObservable(viewModel, viewLifecycleOwner)
    }

    override fun getLayoutResId() = R.layout.activity_account_settings

    companion object {
        fun newInstance(): AccountSettingsFragment {
            return AccountSettingsFragment()
        }
    }

    private fun subscribeLoadAccountSettingsTabsSuccessObservable(
        vm: AccountSettingsViewModel,
        lifecycleOwner: LifecycleOwner
    ) {
        // The observer is tied to the view lifecycle, so it stops once the view is destroyed, and
        // a null list is ignored.
        vm.loadAccountSettingsTabsSuccessObservable.observe(lifecycleOwner) { items ->
            items?.let { loadTabsSuccess(it) }
        }
    }

    private fun loadTabsSuccess(items: List<TabModelView>) {
        // Tab positions index into this list in getFragment, so it is stored before any tab is
        // added.
        this.tabsList = items
        requireView().findViewById<TabLayout>(R.id.tab_layout).removeAllTabs()
        // The listener is attached before the tabs are added, so it is in place when the first tab
        // is added to the empty layout. TabLayout selects that first tab, which fires
        // onTabSelected(0) and shows the first screen.
        requireView().findViewById<TabLayout>(R.id.tab_layout)
            .addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab) {
                    this@AccountSettingsFragment.onTabSelected(tab.position)
                }

                override fun onTabReselected(tab: TabLayout.Tab) {
                    this@AccountSettingsFragment.onTabSelected(tab.position)
                }

                override fun onTabUnselected(tab: TabLayout.Tab) {
                }
            })
        requireView().findViewById<TabLayout>(R.id.tab_layout)
            .setSelectedTabIndicatorColor(resources.getColor(R.color.blueRegular))
        tabsList.forEachIndexed { index, tabItem ->
            requireView().findViewById<TabLayout>(R.id.tab_layout).addTab(
                requireView().findViewById<TabLayout>(R.id.tab_layout).newTab().setIcon(tabItem.image).setText(""),
                index
            )
            // mutate gives this tab its own drawable, so the colour filter does not spread to
            // other users of the same icon resource.
            requireView().findViewById<TabLayout>(R.id.tab_layout).getTabAt(index)?.let {
                it.icon?.mutate()?.setColorFilter(
                    resources.getColor(R.color.tab_buttons_colors_state),
                    PorterDuff.Mode.SRC_IN
                )

            }
        }
    }

    /**
     * Runs on both select and reselect, so tapping the current tab again replaces its screen with
     * a new fragment instance.
     */
    fun onTabSelected(position: Int) {
        // Every icon is first tinted gray, then the selected tab blue, so only one icon stays
        // highlighted.
        for (i in 0 until requireView().findViewById<TabLayout>(R.id.tab_layout).tabCount) {
            val tab = requireView().findViewById<TabLayout>(R.id.tab_layout).getTabAt(i)
            tab?.let {
                it.icon?.mutate()?.setColorFilter(
                    resources.getColor(R.color.grayIconRegular),
                    PorterDuff.Mode.SRC_IN
                )

            }
        }
        requireView().findViewById<TabLayout>(R.id.tab_layout).getTabAt(
            requireView().findViewById<TabLayout>(R.id.tab_layout).selectedTabPosition
        )?.let {
            it.icon?.mutate()?.setColorFilter(
                resources.getColor(R.color.blueRegular),
                PorterDuff.Mode.SRC_IN
            )

        }
        // A null from getFragment leaves the current child screen in place.
        getFragment(position)?.let {
            showFragment(it)
        }
    }

    private fun getFragment(position: Int): Fragment? {
        // The position selects the tabsList entry, but the switch uses its stored id. For example,
        // if the tabs hold ids [0, 3], position 1 maps to id 3 and opens ChangePasswordFragment.
        val id = tabsList[position].id
        return when (id) {
            0 -> UserProfileFragment.newInstance()
            1 -> NotificationSettingsFragment()
            2 -> LanguageSettingsFragment.newInstance()
            3 -> ChangePasswordFragment.newInstance()
            4 -> PinCodeFragment.newInstance()
            else -> null
        }
    }

    private fun showFragment(fragment: Fragment) {
        // replace removes whatever child fragment is in frame_layout before adding the new one,
        // and commit only schedules the transaction.
        val fragmentTransaction = childFragmentManager.beginTransaction()
        fragmentTransaction.replace(R.id.frame_layout, fragment)
        fragmentTransaction.commit()
    }
}
