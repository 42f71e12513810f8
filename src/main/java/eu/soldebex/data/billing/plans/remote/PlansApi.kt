/*
 * Retrofit interface for the billing plan and charge endpoints, each returning an RxJava Single of
 * a BaseResponse. The reads take institution and often child ids as path segments, and one POST
 * adds charges for a child. Nullable @Query values are left out of the request by Retrofit, so
 * those filters are optional.
 */
package eu.soldebex.data.billing.plans.remote

import eu.soldebex.data.entities.AdHocRemoteResponse
import eu.soldebex.data.entities.AddChargeRequestRemote
import eu.soldebex.data.entities.BaseResponse
import eu.soldebex.data.entities.ChargesRemoteResponse
import eu.soldebex.data.entities.ChildChargesRemoteResponse
import eu.soldebex.data.entities.InstitutePlansListRemote
import eu.soldebex.data.entities.PlanDiscountRemote
import eu.soldebex.data.entities.PlanRemote
import eu.soldebex.data.entities.PricingGroupRemote

import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface PlansApi {

    /**
     * page and perPage are non-null and always sent; each filter is a single nullable string, so
     * any list of values must already be formatted by the caller.
     */
    @GET("v1/institutions/{institution_id}/billing/plans")
    fun getInstitutePlans(
        @Path("institution_id") institutionId: String,
        @Query("page") page: Int,
        @Query("per_page") perPage: Int,
        @Query("child_statuses") childStatuses: String?,
        @Query("plan_statuses") planStatuses: String?,
        @Query("calculation_method") calculationMethod: String?,
        @Query("rooms") rooms: String?,
        @Query("child_name") childName: String?,
        @Query("pricing_groups") pricingGroups: String?
    ): Single<BaseResponse<InstitutePlansListRemote>>

    /**
     * Only the page is sent here; there is no page size parameter, unlike getInstitutePlans.
     */
    @GET("v1/institutions/{institution_id}/billing/children/{child_id}/plans")
    fun getChildPlans(
        @Path("institution_id") institutionId: String,
        @Path("child_id") childId: String,
        @Query("page") page: Int
    ): Single<BaseResponse<List<PlanRemote>>>

    @GET("v1/institutions/{institution_id}/billing/children/{child_id}/plans/{plan_id}")
    fun getChildPlan(
        @Path("institution_id") institutionId: String,
        @Path("child_id") childId: String,
        @Path("plan_id") planId: String
    ): Single<BaseResponse<PlanRemote>>

    /**
     * Returns the groups whose ids are passed back as pricingGroup to loadChildChargesToAdd and in
     * the charge request.
     */
    @GET("v1/institutions/{institution_id}/billing/pricing-groups")
    fun loadPricingGroups(@Path("institution_id") institutionId: String): Single<BaseResponse<List<PricingGroupRemote>>>

    @GET("v1/institutions/{institution_id}/billing/discounts")
    fun loadDiscounts(@Path("institution_id") institutionId: String): Single<BaseResponse<List<PlanDiscountRemote>>>

    /**
     * date and pricingGroup are optional; with both null only the path identifies the child.
     */
    @GET("v1/institutions/{institution_id}/billing/children/{child_id}/charges-to-add")
    fun loadChildChargesToAdd(
        @Path("institution_id") institutionId: String,
        @Path("child_id") childId: String,
        @Query("date") date: String?,
        @Query("pricing_group") pricingGroup: String?
    ): Single<BaseResponse<ChargesRemoteResponse>>

    /**
     * The body is typed Any, so the caller only learns success or failure and no typed result.
     */
    @POST("v1/institutions/{institution_id}/billing/children/{child_id}/charges")
    fun addNewCharges(
        @Path("institution_id") institutionId: String,
        @Path("child_id") childId: String,
        @Body request: AddChargeRequestRemote
    ): Single<BaseResponse<Any>>

    /**
     * isInvoiced is a non-null Int and is always sent, so the server is always given an invoiced
     * filter; page is required as well.
     */
    @GET("v1/institutions/{institution_id}/billing/children/{child_id}/charges")
    fun loadChildCharges(
        @Path("institution_id") institutionId: String,
        @Path("child_id") childId: String,
        @Query("is_invoiced") isInvoiced: Int,
        @Query("page") page: Int
    ): Single<BaseResponse<ChildChargesRemoteResponse>>

    /**
     * Same query shape as loadChildCharges, with is_invoiced and page always sent.
     */
    @GET("v1/institutions/{institution_id}/billing/children/{child_id}/ad-hocs")
    fun loadChildAdhocs(
        @Path("institution_id") institutionId: String,
        @Path("child_id") childId: String,
        @Query("is_invoiced") isInvoiced: Int,
        @Query("page") page: Int
    ): Single<BaseResponse<AdHocRemoteResponse>>
}
