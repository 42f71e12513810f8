/*
 * Shows a staff dashboard for one company: a list of its institutions, the company's contact
 * details and its checked-in counts for children and staff. In onCreate it builds the view model
 * and the navigation flow from Kodein factories. It then observes user data and navigation events
 * and only after that starts the view model. Each user value goes through showData, which fills
 * the views and wires avatar taps to the flow. Loading state swaps a spinner for the scrollable
 * content.
 */
package eu.soldebex.android.app.main.landing.presentation

import android.os.Bundle
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.soldebex.domain.entities.MediaModel
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.extensions.loadCircleCroppedImage
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.widgets.LoadingIndicatorView
import eu.soldebex.android.app.entities.MediaModelView
import eu.soldebex.android.app.entities.UserViewModel
import eu.soldebex.android.app.main.landing.flow.LandingPageFlow
import org.jetbrains.anko.append
import org.jetbrains.anko.buildSpanned
import org.kodein.di.generic.factory

class StaffLandingPageFragment : BaseFragment() {

    companion object {

        fun newInstance(): StaffLandingPageFragment {
            return StaffLandingPageFragment()
        }
    }

    /**
     * Returns a lateinit field, so calling this before onCreate has assigned it throws
     * UninitializedPropertyAccessException.
     */
    override fun getBaseViewModel(): BaseViewModel = viewModelStaff

    /**
     * Kodein factory that yields a function from the fragment to its view model; onCreate calls it
     * once.
     */
    private val viewModelProviderStaff: (BaseFragment) -> StaffLandingPageViewModel by factory()
    /**
     * The flow factory needs the host activity, so it can only be called once the fragment is
     * attached.
     */
    private val landingPageFlowProvider: (BaseActivity) -> LandingPageFlow by factory()
    /**
     * Replaced with a new adapter each time showData runs.
     */
    private lateinit var adapter: InstitutionsAdapter

    private lateinit var viewModelStaff: StaffLandingPageViewModel
    private lateinit var landingPageFlow: LandingPageFlow

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val owner = this

        // The unchecked cast fails if the host activity is not a BaseActivity.
        landingPageFlow = landingPageFlowProvider(activity as BaseActivity)
        viewModelStaff = viewModelProviderStaff(this)
        observeLoadingVisible(viewModelStaff, owner)
        // Null users are skipped. showData reads views through requireView, so a value delivered
        // while the fragment has no view would throw IllegalStateException.
        viewModelStaff.userObservable.observe(owner) { user ->
            user?.let { showData(it) }
        }
        // Null ids are dropped.
        viewModelStaff.navigationEventObservable.observe(owner) { actionId ->
            actionId?.let {
                handleNavigationEvent(it)
            }
        }

        // Called last, so every observer is registered before the view model starts producing
        // values.
        viewModelStaff.start()
    }

    /**
     * The spinner and main_content are never shown together: true shows the spinner and hides the
     * content, and false does the reverse.
     */
    override fun setLoadingIndicatorVisible(visible: Boolean) {
        requireView().findViewById<LoadingIndicatorView>(R.id.loading_indicator_view).setLoading(visible)
        requireView().findViewById<ScrollView>(R.id.main_content).visible(!visible)
    }

    private fun handleNavigationEvent(actionId: Int) {
        // Any id other than 0 falls through with no action.
        when (actionId) {
            // 0 asks for the home page
            0 -> {
                landingPageFlow.openHomePage()
            }
        }
    }

    private fun showData(userViewModel: UserViewModel) {
        // The callbacks are positional: an institution tap sends its id to the view model, the
        // second opens that avatar alone in the gallery at index 0, and the trailing one opens the
        // media option sheet.
        adapter = InstitutionsAdapter(userViewModel.institutions, {
            viewModelStaff.onInstituteSelected(it.id)
        }, {
            landingPageFlow.showGalleryView(listOf(MediaModelView(url = it.avatar, fileType = MediaModel.FILE_TYPE_IMAGE)), 0)
        }) {
            landingPageFlow.showMediaOptionSheet(MediaModelView(url = it.avatar, fileType = MediaModel.FILE_TYPE_IMAGE))
        }
        requireView().findViewById<RecyclerView>(R.id.institutions_list).apply {
            // Lays the list out vertically, not reversed, as the list layout manager.
            layoutManager = LinearLayoutManager(this@StaffLandingPageFragment.context, LinearLayoutManager.VERTICAL, false)
            adapter = this@StaffLandingPageFragment.adapter
        }

        requireView().findViewById<ImageView>(R.id.company_avatar)
            .loadCircleCroppedImage(
                userViewModel.company.avatar,
                R.drawable.ic_author_user_default,
                size = "150x150"
            )

        requireView().findViewById<TextView>(R.id.company_name).text = userViewModel.company.name
        requireView().findViewById<TextView>(R.id.company_address).text = userViewModel.company.address

        requireView().findViewById<TextView>(R.id.company_person_name).text = userViewModel.company.contactName
        requireView().findViewById<TextView>(R.id.company_email).text = userViewModel.company.email
        requireView().findViewById<TextView>(R.id.phone_number).text =
            userViewModel.company.contactTelephone

        // Each label and value is hidden when its source string is blank, and whitespace-only
        // strings count as blank; the contact label follows contactName and the phone label
        // follows contactTelephone.
        requireView().findViewById<TextView>(R.id.company_contact_text).visible(!userViewModel.company.contactName.isBlank())
        requireView().findViewById<TextView>(R.id.company_phone_text).visible(!userViewModel.company.contactTelephone.isBlank())

        requireView().findViewById<TextView>(R.id.company_name).visible(!userViewModel.company.name.isBlank())
        requireView().findViewById<TextView>(R.id.company_address).visible(!userViewModel.company.address.isBlank())

        requireView().findViewById<TextView>(R.id.company_person_name).visible(!userViewModel.company.contactName.isBlank())
        requireView().findViewById<TextView>(R.id.company_email).visible(!userViewModel.company.email.isBlank())
        requireView().findViewById<TextView>(R.id.phone_number).visible(!userViewModel.company.contactTelephone.isBlank())

        // The counters are only written while a context is available; otherwise the earlier text
        // stays.
        context?.let { context ->
            // "checked in/total", the checked-in count drawn larger
            requireView().findViewById<TextView>(R.id.children_number).text =
                buildSpanned {
                    // The sp sizes become pixels through the display metrics and are truncated by
                    // toInt. For example, 12 checked-in children out of 30 shows "12/" at 25sp and
                    // "30" at 20sp, both white.
                    append(
                        "${userViewModel.company.totalCheckInChildren}/",
                        ForegroundColorSpan(ContextCompat.getColor(context, R.color.white)),
                        AbsoluteSizeSpan(
                            TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_SP,
                                25f,
                                context.resources.displayMetrics
                            ).toInt()
                        )
                    )
                    append(
                        userViewModel.company.totalChildren.toString(),
                        ForegroundColorSpan(ContextCompat.getColor(context, R.color.white)),
                        AbsoluteSizeSpan(
                            TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_SP,
                                20f,
                                context.resources.displayMetrics
                            ).toInt()
                        )
                    )
                }

            // The class total is plain text with no spans.
            requireView().findViewById<TextView>(R.id.classes_number).text =
                userViewModel.company.totalClass.toString()

            // Uses the same two-size layout for staff, so 4 checked in of 9 reads "4/9".
            requireView().findViewById<TextView>(R.id.employees_number).text =
                buildSpanned {
                    append(
                        "${userViewModel.company.totalCheckInStaff}/",
                        ForegroundColorSpan(ContextCompat.getColor(context, R.color.white)),
                        AbsoluteSizeSpan(
                            TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_SP,
                                25f,
                                context.resources.displayMetrics
                            ).toInt()
                        )
                    )
                    append(
                        userViewModel.company.totalStaff.toString(),
                        ForegroundColorSpan(ContextCompat.getColor(context, R.color.white)),
                        AbsoluteSizeSpan(
                            TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_SP,
                                20f,
                                context.resources.displayMetrics
                            ).toInt()
                        )
                    )
                }
        }

        // A tap opens the company avatar as a one-item gallery at position 0.
        requireView().findViewById<ImageView>(R.id.company_avatar).setOnClickListener {
            landingPageFlow.showGalleryView(listOf(MediaModelView(url = userViewModel.company.avatar, fileType = MediaModel.FILE_TYPE_IMAGE)), 0)
        }
        // Returning true consumes the long press, so no click is delivered after the option sheet
        // opens.
        requireView().findViewById<ImageView>(R.id.company_avatar).setOnLongClickListener {
            landingPageFlow.showMediaOptionSheet(MediaModelView(url = userViewModel.company.avatar, fileType = MediaModel.FILE_TYPE_IMAGE))
            true
        }
    }

    override fun getLayoutResId() = R.layout.fragment_landing_page
}
