/*
 * Server operations on the meals of one institution, whose id each method takes first. They cover
 * reporting consumption, creating, searching and deleting sub-meals, and registering an advanced
 * meal, and each returns an RxJava Single.
 */
package com.soldebex.domain.status.meal

import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.RegisterAdvancedMealModel
import com.soldebex.domain.entities.SubMealModel
import io.reactivex.Single

interface MealsDataSource {

    fun reportMealsConsumption(institutionId: String, meals: List<ReportMealInfoItem>): Single<BaseResult>

    fun createSubMeal(institutionId: String, mealName: String): Single<SubMealModel>

    fun loadSubMeals(institutionId: String, keyWord: String): Single<List<SubMealModel>>

    fun deleteSubMeal(institutionId: String, mealId: String): Single<BaseResult>

    fun registerAdvancedMeal(institutionId: String, registerRequest: RegisterAdvancedMealModel): Single<BaseResult>
}
