/*
 * Implements MealsDataSource over MealsApi. Each operation builds a request from domain values,
 * calls the API, and turns the response into a domain value inside a flatMap. The resulting Single
 * is then passed to the inherited callSingle. The three injected mappers are used only for these
 * conversions. No state changes between calls, so the methods can be called in any order.
 */
package eu.soldebex.data.status.meal

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.RegisterAdvancedMealModel
import com.soldebex.domain.entities.SubMealModel
import com.soldebex.domain.status.meal.MealsDataSource
import com.soldebex.domain.status.meal.ReportMealInfoItem

import eu.soldebex.data.common.source.remote.BaseRemoteDataSource
import eu.soldebex.data.entities.CreateInstitutionSubMealRequestRemote
import eu.soldebex.data.entities.RegisterAdvancedMealRemoteStatus
import eu.soldebex.data.entities.ReportMealInfoItemRemote
import eu.soldebex.data.entities.ReportMealInfoRemoteRequest
import eu.soldebex.data.entities.SubMealModelRemote

import io.reactivex.Single

open class MealsRemoteDataSource(
    private val api: MealsApi,
    private val subMealMapper: ModelMapper<SubMealModelRemote, SubMealModel>,
    private val registerMealMapper: ModelMapper<RegisterAdvancedMealModel,
            RegisterAdvancedMealRemoteStatus>,
    private val subMealsMapper: ModelMapper<ReportMealInfoItem,
            ReportMealInfoItemRemote>

) : BaseRemoteDataSource(), MealsDataSource {

    /**
     * Each meal is converted with subMealsMapper and the results are wrapped in one
     * ReportMealInfoRemoteRequest; only the response message is kept.
     */
    override fun reportMealsConsumption(
        institutionId: String,
        meals: List<ReportMealInfoItem>
    ): Single<BaseResult> = callSingle(
        api.registeralMealReportInfo(
            institutionId,
            ReportMealInfoRemoteRequest(meals.mapFromWith(subMealsMapper))
        ).flatMap {
            // A null message is passed on as an empty string, so the builder never receives null
            // here.
            Single.just(BaseResult.Builder().message(it.message.orEmpty()).build())
        }
    )

    override fun createSubMeal(
        institutionId: String,
        mealName: String
    ): Single<SubMealModel> =
        callSingle(
            api.createSubMeal(
                institutionId,
                CreateInstitutionSubMealRequestRemote(mealName)
            ).flatMap {
                // A missing data field yields a default SubMealModel rather than failing the
                // Single.
                Single.just(
                    it.data?.mapFromWith(subMealMapper) ?: SubMealModel()
                )
            }
        )

    override fun loadSubMeals(
        institutionId: String,
        keyWord: String
    ): Single<List<SubMealModel>> =
        callSingle(
            api.searchSubMeals(
                institutionId,
                keyWord
            ).flatMap {
                // A null data list is emitted as an empty list, so callers cannot tell absent data
                // from an empty search result.
                Single.just(
                    it.data?.mapFromWith(subMealMapper) ?: emptyList()
                )
            }
        )

    override fun deleteSubMeal(
        institutionId: String,
        mealId: String
    ): Single<BaseResult> =
        callSingle(
            api.deleteMeal(
                institutionId,
                mealId
            ).flatMap {
                // As in the other message-only calls, a null message becomes an empty string.
                Single.just(
                    BaseResult.Builder().message(it.message.orEmpty()).build()
                )
            }
        )

    /**
     * registerMealMapper converts the domain request when this method runs, because it is an
     * argument and is evaluated before any subscription.
     */
    override fun registerAdvancedMeal(
        institutionId: String,
        registerRequest: RegisterAdvancedMealModel
    ): Single<BaseResult> =
        callSingle(
            api.registerAdvancedMealStatus(
                institutionId,
                registerMealMapper.mapFrom(registerRequest)
            ).flatMap {
                Single.just(
                    BaseResult.Builder().message(it.message.orEmpty()).build()
                )
            }
        )
}
