/*
 * Implements the plans data source on top of a remote API. Each method makes one API call and maps
 * the response's data payload into domain models through an injected mapper. The chain is handed
 * to callSingle from the base class. When the data payload is null, methods fall back to an empty
 * list or a default-built model instead of failing. Paged calls also map the response meta and
 * attach the pagination to the result. Invoiced and not-invoiced loads share one endpoint and
 * differ only in a 1 or 0 argument.
 */
package eu.soldebex.data.billing.plans.remote

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.billing.plans.PlansDataSource
import com.soldebex.domain.entities.AdHocModel
import com.soldebex.domain.entities.AddChargesModel
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.ChargesModel
import com.soldebex.domain.entities.ChildChargesModel
import com.soldebex.domain.entities.InstitutePlansList
import com.soldebex.domain.entities.MetaModel
import com.soldebex.domain.entities.PagedList
import com.soldebex.domain.entities.Plan
import com.soldebex.domain.entities.PlanDiscount
import com.soldebex.domain.entities.PricingGroup

import eu.soldebex.data.common.source.remote.BaseRemoteDataSource
import eu.soldebex.data.entities.AdHocRemoteResponse
import eu.soldebex.data.entities.AddChargeRequestRemote
import eu.soldebex.data.entities.ChargesRemoteResponse
import eu.soldebex.data.entities.ChildChargesRemoteResponse
import eu.soldebex.data.entities.InstitutePlansListRemote
import eu.soldebex.data.entities.PlanDiscountRemote
import eu.soldebex.data.entities.PlanRemote
import eu.soldebex.data.entities.PricingGroupRemote
import eu.soldebex.data.entities.RemoteMeta

import io.reactivex.Single

/**
 * Holds only the API and one mapper per remote type, with no state kept between calls, so each
 * result depends solely on the response of its own request.
 */
class PlansRemoteDataSource(private val api: PlansApi,
                            private val planModelMapper: UniModelMapper<PlanRemote, Plan>,
                            private val institutePlansListModelMapper: UniModelMapper<InstitutePlansListRemote, InstitutePlansList>,
                            private val paginationMetaRemoteMapper: ModelMapper<RemoteMeta, MetaModel>,
                            private val adHocModelMapper: UniModelMapper<AdHocRemoteResponse, AdHocModel>,
                            private val childChargesModelMapper: UniModelMapper<ChildChargesRemoteResponse, ChildChargesModel>,
                            private val chargesRemoteModelMapper: UniModelMapper<ChargesRemoteResponse, ChargesModel>,
                            private val pricingGroupRemoteMapper: UniModelMapper<PricingGroupRemote, PricingGroup>,
                            private val discountsRemoteMapper: UniModelMapper<PlanDiscountRemote, PlanDiscount>,
                            private val addChargeRequestMapper: UniModelMapper<AddChargesModel, AddChargeRequestRemote>) : BaseRemoteDataSource(), PlansDataSource {

    /**
     * The domain request is mapped into the remote request body before the call. The response is
     * reduced to a BaseResult carrying only its message, and a null message becomes an empty
     * string.
     */
    override fun addNewCharges(instituteId: String, childId: String, addChargesModel: AddChargesModel): Single<BaseResult> {
        return callSingle(api.addNewCharges(instituteId, childId, mapFromWith(addChargesModel, addChargeRequestMapper))
                .flatMap { addChargeResponse ->
                    Single.just(BaseResult.Builder()
                            .message(addChargeResponse.message ?: "")
                            .build()) })
    }

    /**
     * A null data field yields an empty list, so an absent payload and an institute with no
     * pricing groups look the same to callers.
     */
    override fun loadPricingGroups(instituteId: String): Single<List<PricingGroup>> {
        return callSingle(api.loadPricingGroups(instituteId).flatMap {
            Single.just(it.data?.let { data -> mapFromWith(data, pricingGroupRemoteMapper) } ?: listOf<PricingGroup>()) })
    }

    /**
     * Same pattern as loadPricingGroups: a null data field gives an empty discount list.
     */
    override fun loadInstituteDiscounts(instituteId: String): Single<List<PlanDiscount>> {
        return callSingle(api.loadDiscounts(instituteId).flatMap {
            Single.just(it.data?.let { data -> mapFromWith(data, discountsRemoteMapper) } ?: listOf<PlanDiscount>()) }
        )
    }

    /**
     * date and selectedPricingGroup are passed through unchanged, including null. A null payload
     * produces a default ChargesModel.
     */
    override fun loadCharges(instituteId: String, childId: String, date: String?, selectedPricingGroup: String?): Single<ChargesModel> {
        return callSingle(api.loadChildChargesToAdd(instituteId, childId, date, selectedPricingGroup)
                .flatMap { Single.just(it.data?.let { data -> mapFromWith(data, chargesRemoteModelMapper) } ?: ChargesModel()) })
    }

    /**
     * Passes 1 as the third argument; loadNotInvoicedCharges calls the same endpoint with 0, and
     * that value is the only difference between the two.
     */
    override fun loadInvoicedCharges(instituteId: String, childId: String, page: Int): Single<ChildChargesModel> {
        return callSingle(api.loadChildCharges(instituteId, childId, 1, page)
                .flatMap {
                    val childChargesModel = it.data?.let { data -> mapFromWith(data, childChargesModelMapper) } ?: ChildChargesModel()
                    // Pagination is attached by mutating the mapped model. A null meta, or a null
                    // pagination on the mapped meta, leaves paginationMeta null.
                    childChargesModel.paginationMeta = it.meta?.let { meta -> mapFromWith(meta, paginationMetaRemoteMapper) }?.pagination
                    Single.just(childChargesModel)
                })
    }

    /**
     * Identical to loadInvoicedCharges except for the 0 flag.
     */
    override fun loadNotInvoicedCharges(instituteId: String, childId: String, page: Int): Single<ChildChargesModel> {
        return callSingle(api.loadChildCharges(instituteId, childId, 0, page)
                .flatMap {
                    val childChargesModel = it.data?.let { data -> mapFromWith(data, childChargesModelMapper) } ?: ChildChargesModel()
                    childChargesModel.paginationMeta = it.meta?.let { meta -> mapFromWith(meta, paginationMetaRemoteMapper) }?.pagination
                    Single.just(childChargesModel)
                })
    }

    /**
     * Adhoc counterpart of the charges loaders: 0 here, 1 in loadInvoicedAdhocs, same endpoint and
     * mapping.
     */
    override fun loadNotInvoicedAdhocs(instituteId: String, childId: String, page: Int): Single<AdHocModel> {
        return callSingle(api.loadChildAdhocs(instituteId, childId, 0, page)
                .flatMap {
                    val adHocModel = it.data?.let { data -> mapFromWith(data, adHocModelMapper) } ?: AdHocModel()
                    // Pagination is set on whichever model was produced, the mapped one or the
                    // empty fallback, so a page with no data still carries its meta.
                    adHocModel.paginationMeta = it.meta?.let { meta -> mapFromWith(meta, paginationMetaRemoteMapper) }?.pagination
                    Single.just(adHocModel) })
    }

    /**
     * Same as loadNotInvoicedAdhocs but with flag 1.
     */
    override fun loadInvoicedAdhocs(instituteId: String, childId: String, page: Int): Single<AdHocModel> {
        return callSingle(api.loadChildAdhocs(instituteId, childId, 1, page)
                .flatMap {
                    val adHocModel = it.data?.let { data -> mapFromWith(data, adHocModelMapper) } ?: AdHocModel()
                    adHocModel.paginationMeta = it.meta?.let { meta -> mapFromWith(meta, paginationMetaRemoteMapper) }?.pagination
                    Single.just(adHocModel) })
    }

    override fun loadInstitutePlans(instituteId: String,
                                    page: Int,
                                    childStatuses: String?,
                                    planStatuses: String?,
                                    calculationMethod: String?,
                                    rooms: String?,
                                    childName: String?,
                                    pricingGroups: String?): Single<InstitutePlansList> {
        // The page size is fixed at 20 here. All filter arguments are nullable strings passed
        // straight through to the API.
        return callSingle(api.getInstitutePlans(instituteId,
                page,
                20,
                childStatuses,
                planStatuses,
                calculationMethod,
                rooms,
                childName,
                pricingGroups)
                .flatMap {
                    // The also block assigns pagination to the list object regardless of source.
                    // For example, a response with null data but valid meta yields an empty built
                    // list that still has its pagination.
                    Single.just(
                            (it.data?.let { data -> mapFromWith(data, institutePlansListModelMapper) }
                                    ?: InstitutePlansList.Builder().build()).also { institutePlansList ->
                                institutePlansList.paginationMeta = it.meta?.let { meta -> mapFromWith(meta, paginationMetaRemoteMapper) }?.pagination
                            }

                    ) })
    }

    /**
     * Here flatMap is chained on the Single that callSingle returns rather than passed into it,
     * unlike the other methods.
     */
    override fun loadChildPlans(instituteId: String, childId: String, page: Int): Single<PagedList<Plan>> {
        return callSingle(api.getChildPlans(instituteId, childId, page))
                .flatMap {
                    // Unlike the other paged loaders, the whole mapped MetaModel is stored rather
                    // than its pagination field. A null meta becomes a default MetaModel, not
                    // null.
                    Single.just(PagedList.Builder<Plan>()
                            .data(it.data?.let { data -> mapFromWith(data, planModelMapper) } ?: listOf<Plan>())
                            .paginationMeta(it.meta?.let { meta -> mapFromWith(meta, paginationMetaRemoteMapper) } ?: MetaModel())
                            .build()) }
    }

    /**
     * A null payload returns a Plan built with the builder's defaults instead of an error.
     */
    override fun loadChildPlan(instituteId: String, childId: String, planId: String): Single<Plan> {
        return callSingle(api.getChildPlan(instituteId, childId, planId)
                .flatMap {
                    Single.just(
                            it.data?.let { data -> mapFromWith(data, planModelMapper) }
                                    ?: Plan.Builder().build()
                    ) })
    }
}
