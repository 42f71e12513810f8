/*
 * Builds the payment list screen's view model for the AndroidX ViewModelProvider, which calls
 * create with the class it needs. The dependencies are handed to the factory once, at
 * construction, and kept in fields. Every successful create call makes a new PaymentListViewModel
 * from those same stored instances. The factory caches no view model of its own. Any class that
 * PaymentListViewModel cannot be returned as is rejected with an exception.
 */
package eu.soldebex.android.app.billing.payments.list.presentation

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.base.v2.SingleUseCase
import com.soldebex.domain.billing.payments.DownloadPaymentsParams
import com.soldebex.domain.billing.payments.LoadPaymentsListParams
import com.soldebex.domain.entities.ChildStatus
import com.soldebex.domain.entities.ClassModel
import com.soldebex.domain.entities.InstitutionPaymentModel
import com.soldebex.domain.entities.InstitutionPaymentStatusModel
import com.soldebex.domain.entities.InstitutionPaymentsListModel
import com.soldebex.domain.entities.PaymentMethod
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.android.app.billing.payments.list.entities.InstitutionPaymentModelView
import eu.soldebex.android.app.billing.payments.list.entities.InstitutionPaymentStatusModelView
import eu.soldebex.android.app.common.formatters.CurrencyFormatter
import eu.soldebex.android.app.entities.ChildStatusView
import eu.soldebex.android.app.entities.ClassView
import eu.soldebex.android.app.entities.PaymentMethodView
import eu.soldebex.core.domain.datetime.DateTimeParser
import eu.soldebex.core.domain.presentation.language.IStringProvider

/**
 * Holds the application, the session and permission managers, the formatters and the use cases
 * with their mappers. Each created view model is handed these exact instances, so anything
 * stateful among them is shared by all of them.
 */
class PaymentListViewModelFactory(
    private val application: Application,
    private val sessionManager: ISessionManager,
    private val permissionsManager: IPermissionsManager,
    private val stringProvider: IStringProvider,
    private val loadInstitutionPaymentsList: BaseSingleUseCase<InstitutionPaymentsListModel, LoadPaymentsListParams>,
    private val institutionPaymentModelViewMapper: UniModelMapper<InstitutionPaymentModel, InstitutionPaymentModelView>,
    private val currencyFormatter: CurrencyFormatter,
    private val dateTimeParser: DateTimeParser,
    private val loadChildStatuses: BaseSingleUseCase<List<ChildStatus>, Params>,
    private val statusesViewMapper: UniModelMapper<ChildStatus, ChildStatusView>,
    private val loadRoomsUseCase: SingleUseCase<List<ClassModel>, Params>,
    private val roomsModelMapper: ModelMapper<ClassModel, ClassView>,
    private val loadPaymentMethods: BaseSingleUseCase<List<PaymentMethod>, Params>,
    private val paymentMethodViewMapper: UniModelMapper<PaymentMethod, PaymentMethodView>,
    private val loadPaymentsDownloadLink: BaseSingleUseCase<String, DownloadPaymentsParams>,
    private val loadPaymentStatuses: BaseSingleUseCase<List<InstitutionPaymentStatusModel>, Params>,
    private val paymentStatusesViewMapper: UniModelMapper<InstitutionPaymentStatusModel, InstitutionPaymentStatusModelView>
) : ViewModelProvider.Factory {

    /**
     * The check below lets a request through when modelClass is PaymentListViewModel itself or any
     * supertype, such as ViewModel. A subclass of PaymentListViewModel fails the check and throws.
     * Generics are erased at runtime, so the cast to T goes unchecked, and that check is what
     * keeps it from failing.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        if (modelClass.isAssignableFrom(PaymentListViewModel::class.java))
            /**
             * The arguments are passed by name, one for each factory field. A new view model
             * dependency has to be added both to the factory constructor and here.
             */
            PaymentListViewModel(
                application = application,
                sessionManager = sessionManager,
                permissionsManager = permissionsManager,
                stringProvider = stringProvider,
                loadInstitutionPaymentsList = loadInstitutionPaymentsList,
                institutionPaymentModelViewMapper = institutionPaymentModelViewMapper,
                currencyFormatter = currencyFormatter,
                dateTimeParser = dateTimeParser,
                loadChildStatuses = loadChildStatuses,
                statusesViewMapper = statusesViewMapper,
                loadRoomsUseCase = loadRoomsUseCase,
                roomsModelMapper = roomsModelMapper,
                loadPaymentMethods = loadPaymentMethods,
                paymentMethodViewMapper = paymentMethodViewMapper,
                loadPaymentsDownloadLink = loadPaymentsDownloadLink,
                loadPaymentStatuses = loadPaymentStatuses,
                paymentStatusesViewMapper = paymentStatusesViewMapper
            ) as T
        else throw IllegalArgumentException("Unknown view model class")
}
