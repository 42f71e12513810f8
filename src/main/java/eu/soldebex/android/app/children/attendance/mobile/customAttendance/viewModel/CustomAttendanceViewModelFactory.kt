/*
 * Creates CustomAttendanceViewModel instances for a ViewModelProvider and holds everything that
 * view model takes. These are the session, permission and string services, a use case that loads a
 * paged list of contacts, and mappers from Contact to ContactView and from OpeningHourDayModel to
 * CustomAttendanceDayModel. It also holds a contact state observable and the date formatting and
 * parsing helpers. create passes them on unchanged to each new instance.
 */
package eu.soldebex.android.app.children.attendance.mobile.customAttendance.viewModel

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.mappers.AsyncModelMapper
import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.v2.SingleUseCase
import com.soldebex.domain.children.contacts.IContactStateObservable
import com.soldebex.domain.children.contacts.LoadContactsParams
import com.soldebex.domain.datetime.DateFormatter
import com.soldebex.domain.entities.Contact
import com.soldebex.domain.entities.OpeningHourDayModel
import com.soldebex.domain.entities.PagedList
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.android.app.children.attendance.models.CustomAttendanceDayModel
import eu.soldebex.android.app.entities.ContactView
import eu.soldebex.core.domain.datetime.DateTimeParser
import eu.soldebex.core.domain.presentation.language.IStringProvider

class CustomAttendanceViewModelFactory(
    private val application: Application, private val sessionManager: ISessionManager,
    private val permissionsManager: IPermissionsManager, private val stringProvider: IStringProvider,
    private val loadContacts: SingleUseCase<PagedList<Contact>, LoadContactsParams>,
    private val contactsModelMapper: AsyncModelMapper<Contact, ContactView>,
    private val contactsStateObservable: IContactStateObservable, private val dateFormatter: DateFormatter,
    private val dateTimeParser: DateTimeParser,
    private val customAttendanceMapper: UniModelMapper<OpeningHourDayModel, CustomAttendanceDayModel>
) : ViewModelProvider.Factory {

    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // Accepts CustomAttendanceViewModel or any supertype it can be assigned to, which is what
        // makes the cast below hold at runtime.
        if (modelClass.isAssignableFrom(CustomAttendanceViewModel::class.java)) {
            // The arguments go in by position, so their order must follow the view model's
            // constructor; because T is erased, the cast itself is not checked.
            @Suppress("UNCHECKED_CAST")
            return CustomAttendanceViewModel(
                application, sessionManager, permissionsManager, stringProvider,
                loadContacts, contactsModelMapper, contactsStateObservable, dateFormatter,
                dateTimeParser, customAttendanceMapper
            ) as T
        }
        // Requests for unrelated classes fail here instead of returning an instance of the wrong
        // type.
        throw IllegalArgumentException("Unknown view model class")
    }
}
