/*
 * Fetches institution billing data through the payments API and turns the remote responses into
 * domain models for the PaymentsDataSource contract. Each list call builds an Rx Single from
 * paymentsApi and maps the response's data field through an injected mapper. When data is null it
 * substitutes an empty result, then passes the chain to callSingle from BaseRemoteDataSource. The
 * document call instead builds a BillingDocument lazily, from a URL plus the headers supplied by
 * headersProvider.
 */
package eu.soldebex.data.billing.payments

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.billing.payments.PaymentsDataSource
import com.soldebex.domain.entities.BillingDocument
import com.soldebex.domain.entities.InstitutionPaymentStatusModel
import com.soldebex.domain.entities.InstitutionPaymentsListModel
import com.soldebex.domain.entities.PaginationMeta
import com.soldebex.domain.entities.PaymentMethod
import eu.soldebex.data.common.network.HeadersProvider
import eu.soldebex.data.common.source.remote.BaseRemoteDataSource
import eu.soldebex.data.entities.InstitutionPaymentStatusRemote
import eu.soldebex.data.entities.InstitutionPaymentsListResponse
import eu.soldebex.data.entities.PaginationMetaRemote
import eu.soldebex.data.entities.PaymentMethodRemote
import io.reactivex.Single

/**
 * Each mapper converts one remote shape; paginationMetaModelMapper is used only to attach paging
 * info in loadInstitutionPayments.
 */
class PaymentsRemoteDataSource(
    private val paymentsApi: PaymentsApi,
    private val paginationMetaModelMapper: ModelMapper<PaginationMetaRemote, PaginationMeta>,
    private val paymentsListRemoteMapper: UniModelMapper<in InstitutionPaymentsListResponse, InstitutionPaymentsListModel>,
    private val paymentsRemoteMapper: UniModelMapper<in PaymentMethodRemote, PaymentMethod>,
    private val headersProvider: HeadersProvider,
    private val paymentStatusesRemoteMapper: UniModelMapper<in InstitutionPaymentStatusRemote, InstitutionPaymentStatusModel>
) : BaseRemoteDataSource(), PaymentsDataSource {
    /**
     * The body runs inside fromCallable, so the lookup happens when the Single is subscribed, not
     * when this method is called, and anything it throws reaches the subscriber as an error.
     */
    override fun loadPaymentDocument(childId: String, instituteId: String, paymentID: String): Single<BillingDocument> =
        Single.fromCallable {
            // The value returned here becomes the document URL.
            val paymentDocument = PaymentsApi.getPaymentDocument(
                institutionId = instituteId,
                childId = childId,
                paymentId = paymentID
            )
            // Headers are read from headersProvider at subscription time, together with the URL
            // lookup.
            return@fromCallable BillingDocument.Builder().url(paymentDocument).headers(headersProvider.headers).build()
        }

    override fun loadPaymentStatuses(instituteId: String): Single<List<InstitutionPaymentStatusModel>> {
        // A response with null data yields an empty list rather than an error; for example, null
        // data gives emptyList() and three remote items give three mapped statuses.
        val source = paymentsApi.getPaymentStatuses(instituteId)
            .flatMap { response ->
                val list = response.data?.mapFromWith(paymentStatusesRemoteMapper) ?: emptyList()
                Single.just(list)
            }
        return super.callSingle(source)
    }

    override fun loadPaymentMethods(instituteId: String): Single<List<PaymentMethod>> {
        // Follows the same pattern as loadPaymentStatuses: null data becomes an empty list.
        val source = paymentsApi.getPaymentMethods(instituteId)
            .flatMap { response ->
                val list = response.data?.mapFromWith(paymentsRemoteMapper) ?: emptyList()
                Single.just(list)
            }
        return super.callSingle(source)
    }

    /**
     * Only page and instituteId are required; each nullable filter is forwarded to
     * getInstitutionPayments as given, including null.
     */
    override fun loadInstitutionPayments(
        page: Int,
        instituteId: String,
        paymentDateStartDate: String?,
        paymentDateEndDate: String?,
        paymentCreatedAtStartDate: String?,
        paymentCreatedAtEndDate: String?,
        payerName: String?,
        childName: String?,
        paymentMethod: String?,
        transRef: String?,
        classID: String?,
        orderBy: String?,
        order: String?,
        childStatuses: String?,
        types: String?,
        paymentStatuses: String?,
    ): Single<InstitutionPaymentsListModel> {
        // The paymentCreatedAt bounds are passed as the API's createdAtStartDate and
        // createdAtEndDate arguments.
        val source = paymentsApi.getInstitutionPayments(
            institutionId = instituteId,
            paymentDateStartDate = paymentDateStartDate,
            paymentDateEndDate = paymentDateEndDate,
            createdAtStartDate = paymentCreatedAtStartDate,
            createdAtEndDate = paymentCreatedAtEndDate,
            payerName = payerName,
            childName = childName,
            paymentMethod = paymentMethod,
            transRef = transRef,
            classID = classID,
            orderBy = orderBy,
            order = order,
            page = page,
            childStatuses = childStatuses,
            types = types,
            paymentStatuses = paymentStatuses
        )
            .flatMap { response ->
                val model = response
                    .data?.mapFromWith(paymentsListRemoteMapper)
                    ?.apply { apply { this.paginationMeta = response.meta?.pagination?.mapFromWith(paginationMetaModelMapper) } }
                // With null data an empty default model is returned and no pagination is set on
                // it; with data present but meta or pagination missing, paginationMeta is set to
                // null.
                val listModel = model ?: InstitutionPaymentsListModel()
                Single.just(listModel)
            }
        return super.callSingle(source)
    }
}
