/*
 * Displays one setting's details. In onCreate, factories build a view model for this fragment and
 * a navigation flow for the host activity, loading and error state are observed, and the setting
 * whose id comes from the arguments is loaded. Once a view exists, initView wires the
 * opening-hours list and labels, then observes the setting info. Each emitted SettingInfo fills
 * the logo, texts, hours and weekends, and sets the logo's tap handlers. onCreate must run before
 * initView and getBaseViewModel, because both read the lateinit viewModel.
 */
package eu.soldebex.android.app.children.setting.info.presentation

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.soldebex.domain.entities.MediaModel
import com.soldebex.domain.entities.SettingInfo

import eu.soldebex.android.app.R
import eu.soldebex.android.app.children.setting.info.flow.SettingInfoFlow
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.extensions.createView
import eu.soldebex.android.app.common.presentation.extensions.inVisible
import eu.soldebex.android.app.common.presentation.extensions.loadCircleCroppedImage
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.widgets.LoadingIndicatorView
import eu.soldebex.android.app.common.presentation.widgets.TextViewWithLabelContainer
import eu.soldebex.android.app.entities.MediaModelView
import eu.soldebex.core.domain.lang.toCommaSeparated

import org.kodein.di.generic.factory

class SettingInfoFragment : BaseFragment() {

  /**
   * Assigned only in onCreate; any read before that throws an uninitialized-property error.
   */
  private lateinit var viewModel: SettingInfoViewModel
  private val viewModelProvider: (Fragment) -> SettingInfoViewModel by factory()

  private lateinit var flow: SettingInfoFlow
  /**
   * Built from the host activity, so the cast in onCreate throws if the fragment is not attached
   * to a BaseActivity.
   */
  private val flowProvider: (BaseActivity) -> SettingInfoFlow by factory()

  /**
   * Looked up on each use so a recreated view gets its own fields; touching it before
   * onCreateView would throw on view!!.
   */
  private val addressTextContainer: TextViewWithLabelContainer
    get() = TextViewWithLabelContainer(view!!.findViewById(R.id.address_text_view))

  private val phoneTextContainer: TextViewWithLabelContainer
    get() = TextViewWithLabelContainer(view!!.findViewById(R.id.phone_number_text_view))

  /**
   * Created once per fragment instance and kept across view recreation; it starts empty and each
   * emission replaces its rows.
   */
  private val openingHoursAdapter: OpeningHoursAdapter by lazy {
    OpeningHoursAdapter(mutableListOf())
  }

  override fun getBaseViewModel(): BaseViewModel = viewModel

  override fun getLayoutResId(): Int = R.layout.fragment_setting_info

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // A missing argument or key yields an empty id, which is still passed to loadSettingInfo.
    val settingId = arguments?.getString(ARG_CHILD_ID).orEmpty()

    viewModel = viewModelProvider(this)
    flow = flowProvider(activity as BaseActivity)

    viewModel.observeLoadingVisible(this)
    viewModel.observerError(this)
    // Requested once per fragment instance, not on each view recreation, so a new view relies on
    // the observer in initView to receive the loaded info.
    viewModel.loadSettingInfo(settingId)
  }

  override fun initView(view: View) {
    val createView = createView(R.layout.layout_setting_opening_hour_list_header)
    // The header is set before the adapter is attached, so the list shows it from the first
    // layout; a recreated view replaces the header of the earlier one instead of adding another.
    openingHoursAdapter.setHeaderView(createView)
    this.view!!.findViewById<RecyclerView>(R.id.opening_hours_recycler_view).apply {
      layoutManager = verticalLayoutManager()
      adapter = openingHoursAdapter
    }

    addressTextContainer.setLabel(getString(R.string.address))
    phoneTextContainer.setLabel(getString(R.string.phone_number))
    // Observed with the view, so a recreated view is filled with the loaded info again.
    viewModel.observeSettingInfo(viewLifecycleOwner)
  }

  /**
   * The loading indicator and the content layout are both driven by the same flag, so they switch
   * together.
   */
  override fun setLoadingIndicatorVisible(visible: Boolean) {
    view!!.findViewById<LoadingIndicatorView>(R.id.loading_indicator_view)
      .setLoading(visible)
    view!!
        .findViewById<NestedScrollView>(R.id.content_layout)
        .inVisible(visible)
  }

  override fun showError(error: String) {
    errorDialog(error)
  }

  /**
   * Written as an extension so it can reach settingInfoLiveData directly; the lambda runs for each
   * emitted value while the owner is active.
   */
  private fun SettingInfoViewModel.observeSettingInfo(owner: LifecycleOwner) {
    settingInfoLiveData.observe(owner, Observer { content ->
      showSettingInfo(content)
    })
  }

  private fun showSettingInfo(settingInfo: SettingInfo) {
    val logoImageView = view!!.findViewById<ImageView>(R.id.setting_logo_image_view)
    logoImageView.loadCircleCroppedImage(
        settingInfo.avatar, R.drawable.ic_institute_large_placeholder,
        R.drawable.ic_institute_large_placeholder, "150x150")

    view!!.findViewById<TextView>(R.id.setting_name_text_view).text = settingInfo.name
    addressTextContainer.setText(settingInfo.address)
    phoneTextContainer.setText(settingInfo.phone)

    openingHoursAdapter.setNewData(settingInfo.openingHours)

    // With weekends such as ["Sat", "Sun"], the weekends text is set and shown and the no-weekends
    // view is hidden. With an empty list, only the no-weekends view is shown, and the hidden
    // weekends text keeps whatever an earlier emission set.
    val hasWeekends = settingInfo.weekends.isNotEmpty()

    if (hasWeekends) {
      view!!.findViewById<TextView>(R.id.weekends_text_view).text =
          toCommaSeparated(settingInfo.weekends)
    }
    view!!.findViewById<TextView>(R.id.weekends_text_view).visible(hasWeekends)
    view!!.findViewById<TextView>(R.id.no_weekends_text_view).visible(hasWeekends.not())

    // The listeners capture this emission's settingInfo; a later emission replaces both. A tap
    // opens the gallery on a one-item list at index 0.
    view!!.findViewById<ImageView>(R.id.setting_logo_image_view).setOnClickListener {
      flow.showGalleryView(listOf( MediaModelView(url = settingInfo.avatar, fileType = MediaModel.FILE_TYPE_IMAGE)), 0)
    }

    view!!.findViewById<ImageView>(R.id.setting_logo_image_view).setOnLongClickListener {
      flow.showMediaOption(MediaModelView(url = settingInfo.avatar, fileType = MediaModel.FILE_TYPE_IMAGE))
      // Returning true consumes the long press, so the tap listener does not also fire.
      return@setOnLongClickListener true
    }
  }

  companion object {
    private const val ARG_CHILD_ID = "arg_child_id"
    /**
     * Stores childId under ARG_CHILD_ID, the key onCreate reads as the setting id.
     */
    fun newInstance(childId: String): SettingInfoFragment {
      val fragment = SettingInfoFragment()
      fragment.setArgs(ARG_CHILD_ID to childId)
      return fragment
    }
  }
}
