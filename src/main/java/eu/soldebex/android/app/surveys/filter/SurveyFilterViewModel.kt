/*
 * Holds the draft state of a survey filter screen and decides when it can be applied or reset.
 * Each title, date range or recipient edit updates the draft fields, recomputes the apply and
 * reset button states against lastAppliedFilter, and posts display text through LiveData.
 * Recipient selections arrive from ISurveyFilterObservable once start subscribes. applyFilter
 * publishes the draft through ISurveyFilterPublisher, and setSelectedFilter seeds both the draft
 * and the last applied filter from an existing model.
 */
package eu.soldebex.android.app.surveys.filter

import android.app.Application
import android.text.SpannableStringBuilder

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.datetime.DateFormatter
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.DateTimeDisplay
import eu.soldebex.android.app.messaging.new_message.create_new_mesage.SelectedRecipientModel
import eu.soldebex.android.app.surveys.notifier.ISurveyFilterObservable
import eu.soldebex.android.app.surveys.notifier.ISurveyFilterPublisher
import eu.soldebex.core.domain.lang.toCommaSeparated
import eu.soldebex.core.domain.presentation.language.IStringProvider

import io.reactivex.disposables.CompositeDisposable

class SurveyFilterViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val dateFormatter: DateFormatter,
    private val surveyFilterPublisher: ISurveyFilterPublisher,
    private val surveyFilterObservable: ISurveyFilterObservable
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    /**
     * Owns the recipient subscription and is cleared both on restart and in onCleared.
     */
    val compositeDisposable = CompositeDisposable()

    val titleLiveData = MutableLiveData<String>()
    val dateRangeLiveData = MutableLiveData<String>()
    val recipientLiveData = MutableLiveData<String>()
    val enableApplyButtonLiveData = MutableLiveData<Boolean>()
    val enableResetButtonLiveData = MutableLiveData<Boolean>()

    /**
     * These are the draft criteria under edit and are not yet published; the handlers below turn
     * empty input into null.
     */
    var title: String? = null
    var fromDate: Long? = null
    var toDate: Long? = null
    var recipients: List<SelectedRecipientModel>? = null
    /**
     * Holds the filter most recently published or seeded; the apply button is enabled only when
     * the draft differs from it.
     */
    var lastAppliedFilter = SurveyFilterModel(null, null, null, null)

    /**
     * Clearing first means a second call to start replaces the recipient subscription instead of
     * adding another one.
     */
    override fun start(args: Map<String, Any>) {
        compositeDisposable.clear()
        compositeDisposable.add(
            surveyFilterObservable.subscribeOnRecipientsChanged {
                onRecipientsSelected(it)
            }
        )
    }

    override fun onCleared() {
        compositeDisposable.clear()
        super.onCleared()
    }

    /**
     * LiveData is posted only for programmatic changes, so text the user types is not echoed back
     * into the field.
     */
    fun onTitleChanged(title: String, isUserInput: Boolean) {
        this.title = if (title.isBlank()) null else title
        onFilterChanged()

        if (!isUserInput) {
            titleLiveData.postValue(title)
        }
    }

    /**
     * A value of 0 means no date. The range text is posted only when both ends are set, so a start
     * of 0 with an end set stores toDate but leaves the shown text unchanged.
     */
    fun onDateRangeSelected(startDate: Long, endDate: Long) {
        this.fromDate = if (startDate == 0L) null else startDate
        this.toDate = if (endDate == 0L) null else endDate
        onFilterChanged()

        if (startDate != 0L && endDate != 0L) {
            dateRangeLiveData.postValue(
                DateTimeDisplay.Builder()
                    .date(startDate)
                    .dateDisplay(dateFormatter.formatDisplayDate(startDate))
                    .build().dateDisplay +
                        " - " +
                        DateTimeDisplay.Builder()
                            .date(endDate)
                            .dateDisplay(dateFormatter.formatDisplayDate(endDate))
                            .build().dateDisplay
            )
        }
    }

    /**
     * The summary shows the first recipient's title plus a count of the rest, so three recipients
     * titled A, B and C give "A +2".
     */
    fun onRecipientsSelected(recipients: List<SelectedRecipientModel>) {
        this.recipients = if (recipients.isEmpty()) null else recipients
        onFilterChanged()

        SpannableStringBuilder().apply {
            append(
                toCommaSeparated(
                    recipients.take(1)
                        .map { it.title }
                )
            )

            if (recipients.size > 1) {
                append(" +" + (recipients.size - 1))
            }
        }.also {
            recipientLiveData.postValue(it.toString())
        }
    }

    /**
     * Clearing and then applying publishes an empty filter, and because that filter is empty it
     * hides the filter indicator.
     */
    fun resetFilter() {
        title = null
        fromDate = null
        toDate = null
        recipients = null
        applyFilter()
    }

    fun applyFilter() {
        SurveyFilterModel(title, fromDate, toDate, recipients)
            .also {
                lastAppliedFilter = it
                surveyFilterPublisher.notifyOnFilterChanged(it)
                notifyOnShowFilterIndicator(lastAppliedFilter.isNotEmpty())
            }
    }

    fun notifyOnShowFilterIndicator(show: Boolean) {
        surveyFilterPublisher.notifyOnShowFilterIndicator(show)
    }

    /**
     * lastAppliedFilter is set before the handlers run, so the button states they compute compare
     * against it. A null model keeps the previous lastAppliedFilter but still clears the draft,
     * with a title of "" and dates of 0 standing for unset.
     */
    fun setSelectedFilter(filterModel: SurveyFilterModel?) {
        filterModel?.let { lastAppliedFilter = it }
        filterModel?.title?.also { onTitleChanged(it, false) } ?: onTitleChanged("", false)
        onDateRangeSelected(filterModel?.fromDate ?: 0L, filterModel?.toDate ?: 0L)
        onRecipientsSelected(filterModel?.recipients ?: emptyList())
    }

    /**
     * Data class equality compares all four fields, with the recipients compared by List equality.
     * An empty draft never counts as changed, even when a non-empty filter was applied.
     */
    private fun isFilterChanged(): Boolean {
        return SurveyFilterModel(title, fromDate, toDate, recipients)
            .let {
                val status = it.isNotEmpty() && it != lastAppliedFilter
                status
            }
    }

    /**
     * Reset stays enabled while a non-empty filter is applied, even when the draft matches it.
     */
    private fun onFilterChanged() {
        enableApplyButtonLiveData.postValue(isFilterChanged())
        enableResetButtonLiveData.postValue(lastAppliedFilter.isNotEmpty() || isFilterChanged())
    }

    class Factory(
        private val application: Application,
        private val sessionManager: ISessionManager,
        private val permissionsManager: IPermissionsManager,
        private val stringProvider: IStringProvider,
        private val dateFormatter: DateFormatter,
        private val surveyFilterPublisher: ISurveyFilterPublisher,
        private val surveyFilterObservable: ISurveyFilterObservable
    ) :
        ViewModelProvider.Factory {

        /**
         * Builds the view model from the injected dependencies; a request for any other class
         * throws IllegalArgumentException.
         */
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            if (modelClass.isAssignableFrom(SurveyFilterViewModel::class.java)) {
                return SurveyFilterViewModel(
                    application,
                    sessionManager,
                    permissionsManager,
                    stringProvider,
                    dateFormatter,
                    surveyFilterPublisher,
                    surveyFilterObservable
                ) as T
            }

            throw IllegalArgumentException("Unknown view model class")
        }
    }
}
