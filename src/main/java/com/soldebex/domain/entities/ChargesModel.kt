/*
 * Holds a pricing selection, made of plan charges, plan discounts and a pricing group key, and
 * builds it through a fluent builder whose setters each return the same builder, so calls chain
 * before a final build. The builder's defaults differ from the constructor's nulls.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

data class ChargesModel(
    val chargesList: List<PlanCharge>? = null,
    val discountList: List<PlanDiscount>? = null,
    val selectedPricingGroup: String? = null
) {


    class Builder : IBuilder<ChargesModel> {

        /**
         * Unlike the constructor defaults, built models get empty lists and an empty string unless
         * a setter passes null explicitly. The builder keeps its state, so build can run again
         * after further setter calls.
         */
        private var chargesList: List<PlanCharge>? = listOf()
        private var discountList: List<PlanDiscount>? = listOf()
        private var selectedPricingGroup: String? = ""

        fun chargesList(chargesList: List<PlanCharge>?): Builder {
            this.chargesList = chargesList
            return this
        }

        fun discountsList(discountList: List<PlanDiscount>?): Builder {
            this.discountList = discountList
            return this
        }


        fun selectedPricingGroupId(selectedPricingGroup: String?): Builder {
            this.selectedPricingGroup = selectedPricingGroup
            return this
        }

        override fun build(): ChargesModel {
            return ChargesModel(
                chargesList,
                discountList,
                selectedPricingGroup
            )
        }
    }

}
