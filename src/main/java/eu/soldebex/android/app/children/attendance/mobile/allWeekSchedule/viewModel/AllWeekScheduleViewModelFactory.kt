/*
 * Creates AllWeekScheduleViewModel for ViewModelProvider. It hands over the application, session,
 * permission and string services, plus the contacts use case, contact mapper, contact-change
 * observable, date formatter and date-time parser given to this factory. Any class the view model
 * cannot be assigned to is rejected with IllegalArgumentException.
 */
package eu.soldebex.android.app.children.attendance.mobile.allWeekSchedule.viewModel

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.mappers.AsyncModelMapper
import com.soldebex.domain.base.v2.SingleUseCase
import com.soldebex.domain.children.contacts.IContactStateObservable
import com.soldebex.domain.children.contacts.LoadContactsParams
import com.soldebex.domain.datetime.DateFormatter
import com.soldebex.domain.entities.Contact
import com.soldebex.domain.entities.PagedList
import com.soldebex.domain.permissions.IPermissionsManager
import eu.soldebex.android.app.entities.ContactView
import eu.soldebex.core.domain.datetime.DateTimeParser
import eu.soldebex.core.domain.presentation.language.IStringProvider

class AllWeekScheduleViewModelFactory (
    private val application: Application,
    private val sessionManager: ISessionManager,
    private val permissionsManager: IPermissionsManager,
    private val stringProvider: IStringProvider,
    private val loadContacts: SingleUseCase<PagedList<Contact>, LoadContactsParams>,
private val contactsModelMapper: AsyncModelMapper<Contact, ContactView>,
private val contactsStateObservable: IContactStateObservable,
private val dateFormatter: DateFormatter,
private val dateTimeParser: DateTimeParser,
): ViewModelProvider.Factory{
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // Matches when the requested class is AllWeekScheduleViewModel or a supertype of it, which
        // the unchecked cast to T relies on.
        if (modelClass.isAssignableFrom(AllWeekScheduleViewModel::class.java)) {
            // Each call builds a new instance; keeping one instance across configuration changes
            // is done by the ViewModelProvider store.
            return AllWeekScheduleViewModel(
                application,
                sessionManager,
                permissionsManager,
                stringProvider,
                loadContacts,
                contactsModelMapper,
                contactsStateObservable,
                dateFormatter,
                dateTimeParser
            ) as T
        }
        // Thrown for every other class, so this factory serves one view model only.
        throw IllegalArgumentException("Unknown view model class")
    }
}
