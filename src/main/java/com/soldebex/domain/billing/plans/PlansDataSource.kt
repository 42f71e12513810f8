/*
 * Contract for the plan, ad hoc, charge, pricing group and discount calls used by the billing plan
 * use cases. Every call is scoped by an institute id and returns an RxJava Single.
 */
package com.soldebex.domain.billing.plans

import com.soldebex.domain.entities.AdHocModel
import com.soldebex.domain.entities.AddChargesModel
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.ChargesModel
import com.soldebex.domain.entities.ChildChargesModel
import com.soldebex.domain.entities.InstitutePlansList
import com.soldebex.domain.entities.PagedList
import com.soldebex.domain.entities.Plan
import com.soldebex.domain.entities.PlanDiscount
import com.soldebex.domain.entities.PricingGroup
import io.reactivex.Single

interface PlansDataSource {
    /**
     * Loads one page of an institute's plans. All filter arguments are nullable strings.
     */
    fun loadInstitutePlans(
        instituteId: String,
        page: Int,
        childStatuses: String?,
        planStatuses: String?,
        calculationMethod: String?,
        rooms: String?,
        childName: String?,
        pricingGroups: String?
    ): Single<InstitutePlansList>
    /**
     * Loads one page of a child's plans; the next call loads a single plan by id.
     */
    fun loadChildPlans(instituteId: String, childId: String, page: Int): Single<PagedList<Plan>>
    fun loadChildPlan(instituteId: String, childId: String, planId: String): Single<Plan>
    /**
     * Invoiced and not-invoiced ad hocs of a child come from separate paged calls.
     */
    fun loadInvoicedAdhocs(instituteId: String, childId: String, page: Int): Single<AdHocModel>
    fun loadNotInvoicedAdhocs(instituteId: String, childId: String, page: Int): Single<AdHocModel>
    /**
     * Loads a child's ChargesModel. The date and the selected pricing group are optional.
     */
    fun loadCharges(instituteId: String, childId: String, date: String?, selectedPricingGroup: String?): Single<ChargesModel>
    /**
     * Invoiced and not-invoiced charges also come from separate paged calls.
     */
    fun loadInvoicedCharges(instituteId: String, childId: String, page: Int): Single<ChildChargesModel>
    fun loadNotInvoicedCharges(instituteId: String, childId: String, page: Int): Single<ChildChargesModel>
    fun addNewCharges(instituteId: String, childId: String, addChargesModel: AddChargesModel): Single<BaseResult>
    fun loadPricingGroups(instituteId: String): Single<List<PricingGroup>>
    fun loadInstituteDiscounts(instituteId: String): Single<List<PlanDiscount>>
}
