/*
 * Connects dialog fragments to a BaseViewModel. The observe helpers tie LiveData streams to a
 * lifecycle owner. The subscribe helpers move Rx streams to the main thread and add them to
 * compositeDisposable. Both kinds pass each value into the open hooks. onResume subscribes to the
 * logout and restart confirmation streams, and onPause clears every disposable, so Rx
 * subscriptions made by subclasses only stay alive until the next pause and belong in onResume.
 * The one full screen loading dialog sits in a single field: it is created on demand, replaced by
 * nothing until hidden, and dismissed in onDestroy.
 */
package eu.soldebex.android.app.common.presentation.dialogs

import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.ethanhua.skeleton.RecyclerViewSkeletonScreen
import com.ethanhua.skeleton.Skeleton
import com.ethanhua.skeleton.ViewSkeletonScreen
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.errors.PresentationError
import eu.soldebex.android.app.common.presentation.extensions.isTablet
import eu.soldebex.android.app.common.presentation.extensions.showSnackbar
import eu.soldebex.android.app.common.presentation.interfaces.DisposablesHolder
import eu.soldebex.android.app.common.presentation.interfaces.addDisposable
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.viewmodels.NavigationEvent
import eu.soldebex.android.app.common.presentation.widgets.LoadingIndicatorView
import eu.soldebex.android.app.entities.ValidationError
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import org.kodein.di.KodeinAware
import org.kodein.di.android.closestKodein

/**
 * A dialog screen that observes its view model the same way as BaseFragment: errors, loading,
 * validation errors and navigation events reach the open hooks below. Subclasses build their own
 * view. Rx subscriptions added through addDisposable are released when the dialog pauses.
 */
abstract class BaseDialogFragment : DialogFragment(), KodeinAware, DisposablesHolder, BaseNavigationViewInterface {

    /**
     * The container is looked up lazily from the hosting activity, so reading it before the
     * fragment is attached makes requireActivity throw.
     */
    override val kodein by closestKodein { requireActivity() }

    /**
     * clear in onPause disposes the subscriptions but keeps this container usable, so new ones can
     * be added on the next resume.
     */
    override val compositeDisposable = CompositeDisposable()

    /**
     * Null means no loading dialog is shown. Both show paths create one only while this is null,
     * so repeated show calls reuse the same dialog instead of stacking new ones.
     */
    private var fullScreenLoading: Dialog? = null

    /**
     * May return null; then onResume subscribes to nothing and only subclass subscriptions run.
     */
    abstract fun getBaseViewModel(): BaseViewModel?

    override fun getNavTag(): String? = null

    override fun onResume() {
        super.onResume()
        // These are made again on every resume because onPause clears them. A message on either
        // stream opens a non-cancelable error dialog whose OK button runs logout or restart on the
        // same view model.
        getBaseViewModel()?.let { viewModel ->
            addDisposable(viewModel.confirmLogoutObservable.subscribe { message ->
                errorDialog(message) { viewModel.logout(null) }
            })
            addDisposable(viewModel.confirmRestartObservable.subscribe { message ->
                errorDialog(message) { viewModel.restart() }
            })
        }
    }

    override fun onPause() {
        super.onPause()
        // This disposes the subscriptions from onResume, from the subscribe helpers and from
        // subclasses, so no Rx value reaches the hooks while paused.
        compositeDisposable.clear()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The loading dialog is a separate window, so it is dismissed here rather than left
        // showing after this fragment is gone.
        hideFullScreenLoadingDialog()
    }

    // region Hooks

    protected open fun setLoadingIndicatorVisible(visible: Boolean) {
        // The indicator is found by id in this fragment's view; with no view, or no such view in
        // the layout, nothing happens.
        view?.findViewById<LoadingIndicatorView?>(R.id.loading_indicator_view)?.setLoading(visible)
    }

    protected open fun setFullScreenLoadingIndicatorVisible(visible: Boolean) {
        // A second true while a dialog exists does nothing; false dismisses it and resets the
        // field, so the next true builds a fresh one.
        if (visible) {
            if (fullScreenLoading == null) fullScreenLoading = fullScreenLoadingDialog(requireContext())
        } else {
            hideFullScreenLoadingDialog()
        }
    }

    /**
     * These are empty by default, so errors are only displayed by subclasses that override them.
     */
    protected open fun showError(error: String) {
    }

    protected open fun showErrorWithRetry(error: String) {
    }

    protected open fun showErrorWithConfirm(error: String) {
    }

    /**
     * Receives the strings from loadingErrorObservable through subscribeLoadingError, apart from
     * the three typed errors routed by handleError.
     */
    protected open fun onLoadingError(error: String) {
    }

    protected open fun onValidationErrors(errors: List<ValidationError>) {
    }

    protected open fun onNavigationEvent(event: NavigationEvent) {
    }

    /**
     * Runs only when isEmptyLiveData holds true; false and null are ignored.
     */
    protected open fun onEmpty() {
    }

    // endregion

    // region View model observers

    protected fun observerError(viewModel: BaseViewModel, owner: LifecycleOwner) =
        viewModel.errorLiveData.observe(owner) { it?.let { error -> handleError(error) } }

    /**
     * As a member extension it compiles to the same JVM signature (view model, owner) as the plain
     * overload above, so it needs its own JVM name; the other Of overloads below exist for the
     * same reason.
     */
    @JvmName("observerErrorOf")
    protected fun BaseViewModel.observerError(owner: LifecycleOwner) = observerError(this, owner)

    /**
     * Unlike the LiveData observers, the Rx helpers move values to the main thread themselves, and
     * they stop at the next onPause.
     */
    protected fun subscribeError(viewModel: BaseViewModel) =
        addDisposable(viewModel.errorObservable.observeOn(AndroidSchedulers.mainThread()).subscribe { handleError(it) })

    @JvmName("subscribeErrorOf")
    protected fun BaseViewModel.subscribeError() = subscribeError(this)

    /**
     * A null loading value counts as hidden.
     */
    protected fun observeLoadingVisible(viewModel: BaseViewModel, owner: LifecycleOwner) =
        viewModel.loadingLiveData.observe(owner) { setLoadingIndicatorVisible(it == true) }

    @JvmName("observeLoadingVisibleOf")
    protected fun BaseViewModel.observeLoadingVisible(owner: LifecycleOwner) = observeLoadingVisible(this, owner)

    protected fun subscribeLoadingVisible(viewModel: BaseViewModel) = addDisposable(
        viewModel.isLoadingVisibleObservable.observeOn(AndroidSchedulers.mainThread())
            .subscribe { setLoadingIndicatorVisible(it) }
    )

    @JvmName("subscribeLoadingVisibleOf")
    protected fun BaseViewModel.subscribeLoadingVisible() = subscribeLoadingVisible(this)

    protected fun subscribeFullScreenLoadingVisible(viewModel: BaseViewModel) = addDisposable(
        viewModel.isFullScreenLoadingVisibleObservable.observeOn(AndroidSchedulers.mainThread())
            .subscribe { setFullScreenLoadingIndicatorVisible(it) }
    )

    protected fun subscribeLoadingError(viewModel: BaseViewModel) = addDisposable(
        viewModel.loadingErrorObservable.observeOn(AndroidSchedulers.mainThread()).subscribe { onLoadingError(it) }
    )

    @JvmName("subscribeLoadingErrorOf")
    protected fun BaseViewModel.subscribeLoadingError() = subscribeLoadingError(this)

    protected fun subscribeValidationErrors(viewModel: BaseViewModel) = addDisposable(
        viewModel.validationErrorsObservable.observeOn(AndroidSchedulers.mainThread()).subscribe { onValidationErrors(it) }
    )

    /**
     * Null lists are skipped; an empty list still reaches onValidationErrors.
     */
    protected fun observeValidationErrors(viewModel: BaseViewModel, owner: LifecycleOwner) =
        viewModel.validationErrorsLiveData.observe(owner) { it?.let { errors -> onValidationErrors(errors) } }

    @JvmName("observeValidationErrorsOf")
    protected fun BaseViewModel.observeValidationErrors(owner: LifecycleOwner) = observeValidationErrors(this, owner)

    protected fun observeNavigationEvent(viewModel: BaseViewModel, owner: LifecycleOwner) =
        viewModel.navigationEventLiveData.observe(owner) { it?.let { event -> onNavigationEvent(event) } }

    @JvmName("observeNavigationEventOf")
    protected fun BaseViewModel.observeNavigationEvent(owner: LifecycleOwner) = observeNavigationEvent(this, owner)

    protected fun observeEmpty(viewModel: BaseViewModel, owner: LifecycleOwner) =
        viewModel.isEmptyLiveData.observe(owner) { if (it == true) onEmpty() }

    @JvmName("observeEmptyOf")
    protected fun BaseViewModel.observeEmpty(owner: LifecycleOwner) = observeEmpty(this, owner)

    /**
     * Chooses one of three hooks by type. A type equal to none of the three constants reaches no
     * hook and is dropped.
     */
    private fun handleError(error: PresentationError) {
        when (error.type) {
            PresentationError.ERROR_TEXT -> showError(error.error)
            PresentationError.ERROR_TEXT_RETRY -> showErrorWithRetry(error.error)
            PresentationError.ERROR_TEXT_CONFIRM -> showErrorWithConfirm(error.error)
        }
    }

    // endregion

    // region Helpers

    fun isTablet(): Boolean = requireContext().isTablet()

    fun isDualPane(): Boolean = resources.getBoolean(R.bool.two_pane_layout)

    fun showSnackbar(message: String, onDismissed: () -> Unit = {}) {
        activity?.showSnackbar(message, onDismissed)
    }

    /**
     * Result is in pixels and is not clamped. Example: on a 1080 px wide screen getScreenWidth(40)
     * gives 1040, and subtracting more than the width gives a negative number.
     */
    fun getScreenWidth(spaceToSubtract: Int = 0): Int = resources.displayMetrics.widthPixels - spaceToSubtract

    fun getScreenHeight(spaceToSubtract: Int = 0): Int = resources.displayMetrics.heightPixels - spaceToSubtract

    /**
     * Shows [message] as the success state of the full screen loading and closes it after
     * [delayMillis].
     */
    fun setFullScreenLoadingSuccess(message: String, delayMillis: Long) {
        // With no loading dialog shown this does nothing to the text, but the hide below is still
        // scheduled.
        fullScreenLoading?.findViewById<LoadingIndicatorView>(R.id.loading_indicator_view)?.setSuccess(message)
        // The hide runs on the main thread after delayMillis. It dismisses whatever dialog the
        // field holds at that moment.
        Handler(Looper.getMainLooper()).postDelayed({ hideFullScreenLoadingDialog() }, delayMillis)
    }

    /**
     * The full screen loading over this dialog, titled with what is being done.
     */
    fun showFullScreenLoadingIndicatorDialog(fragmentManager: FragmentManager, message: String) {
        // If a loading dialog is already shown it is reused, and only its title changes.
        if (fullScreenLoading == null) fullScreenLoading = fullScreenLoadingDialog(requireContext())
        fullScreenLoading?.setTitle(message)
    }

    fun hideFullScreenLoadingDialog() {
        // With nothing shown this does nothing; the reset to null lets the next show build a new
        // dialog.
        fullScreenLoading?.dismiss()
        fullScreenLoading = null
    }

    /**
     * Builds a skeleton of [count] placeholder rows for the list; call show() to display it.
     */
    fun RecyclerView.getRecyclerSkeleton(
        adapter: RecyclerView.Adapter<*>,
        layoutResId: Int,
        count: Int = 10
    ): RecyclerViewSkeletonScreen = showLoadingRecyclerSkeleton(adapter, layoutResId, count).apply { hide() }

    @JvmName("getRecyclerSkeletonOf")
    fun getRecyclerSkeleton(recyclerView: RecyclerView, adapter: RecyclerView.Adapter<*>, layoutResId: Int, count: Int = 10) =
        recyclerView.getRecyclerSkeleton(adapter, layoutResId, count)

    /**
     * Shows [count] placeholder rows in the list until hide() puts [adapter] back.
     */
    fun RecyclerView.showLoadingRecyclerSkeleton(
        adapter: RecyclerView.Adapter<*>,
        layoutResId: Int,
        count: Int = 10
    ): RecyclerViewSkeletonScreen = Skeleton.bind(this).adapter(adapter).load(layoutResId).count(count).show()

    @JvmName("showLoadingRecyclerSkeletonOf")
    fun showLoadingRecyclerSkeleton(recyclerView: RecyclerView, adapter: RecyclerView.Adapter<*>, layoutResId: Int, count: Int = 10) =
        recyclerView.showLoadingRecyclerSkeleton(adapter, layoutResId, count)

    fun View.showLoadingSkeleton(layoutResId: Int): ViewSkeletonScreen = Skeleton.bind(this).load(layoutResId).show()

    // endregion
}
