/*
 * A RecyclerView that lays out picked recipients as chips wrapping across rows and keeps them in
 * sync with a RecipientsWidgetViewModel. Picks go to the view model through updateData. The chips
 * change only when the view model's LiveData emits, and its empty flag is passed on to the
 * setEmpty listener. Deleting a chip only reports it to the setOnItemDeleted listener.
 */
package eu.soldebex.android.app.messaging.new_message.recipients

import android.content.Context
import android.util.AttributeSet

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager

import org.kodein.di.KodeinAware
import org.kodein.di.android.closestKodein
import org.kodein.di.direct
import org.kodein.di.generic.instance

/**
 * The recipients picked so far, as removable chips. Picking a recipient already shown removes it.
 */
class RecipientsWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr), KodeinAware {

    override val kodein by closestKodein()

    /**
     * Created on first use from four Kodein instances, so the Kodein found through the context
     * must be reachable by the time the view is attached or updated.
     */
    private val viewModel by lazy {
        RecipientsWidgetViewModel(direct.instance(), direct.instance(), direct.instance(), direct.instance())
    }

    private var onItemDeleted: (RecipientModel) -> Unit = {}
    private var onEmpty: (Boolean) -> Unit = {}

    private val recipientsAdapter = RecipientsAdapter { onItemDeleted(it) }

    private val recipientsObserver = Observer<List<RecipientModel>> { recipientsAdapter.setNewData(it.toMutableList()) }
    private val emptyObserver = Observer<Boolean> { onEmpty(it) }

    /**
     * The recipients shown, in the order they were picked.
     */
    val data: ArrayList<RecipientModel> get() = ArrayList(recipientsAdapter.data)

    init {
        layoutManager = FlexboxLayoutManager(context, FlexDirection.ROW, FlexWrap.WRAP)
        adapter = recipientsAdapter
    }

    /**
     * A view has no lifecycle owner, so it observes forever while attached and removes both
     * observers on detach; otherwise the view model would keep holding the detached view.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        viewModel.recipientsLiveData.observeForever(recipientsObserver)
        viewModel.recipientsEmptyLiveData.observeForever(emptyObserver)
    }

    override fun onDetachedFromWindow() {
        viewModel.recipientsLiveData.removeObserver(recipientsObserver)
        viewModel.recipientsEmptyLiveData.removeObserver(emptyObserver)
        super.onDetachedFromWindow()
    }

    fun setOnItemDeleted(listener: (RecipientModel) -> Unit) {
        onItemDeleted = listener
    }

    /**
     * The listener gets whether the selection is empty after every change of it.
     */
    fun setEmpty(listener: (Boolean) -> Unit) {
        onEmpty = listener
    }

    fun updateData(item: RecipientModel) = viewModel.updateData(item)

    /**
     * Iterates over a snapshot because each updateData call for a shown recipient removes it,
     * which can change the adapter's list during the loop.
     */
    fun clearData() = recipientsAdapter.data.toList().forEach { viewModel.updateData(it) }
}
