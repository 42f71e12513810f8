/*
 * Loads the meal details for one food plan, maps them into view models and publishes them through
 * LiveData, along with a fixed legend of meal symbols and a flag telling whether the note marker
 * is needed. Callers set foodPlanID and then call start. Start fires the asynchronous load and
 * builds the legend straight away. On success the load posts the mapped meals and derives the note
 * flag from them, while a failure goes to the base class error observer. A nested Factory builds
 * the view model from the same dependencies.
 */
package eu.soldebex.android.app.apetito

import android.app.Application

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.soldebex.domain.apetito.LoadApetitioMealDetailsParams
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.ApetitoMealDetailsModel
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.ApetitoMealDetailsModelView
import eu.soldebex.android.app.entities.ApetitoMealItemsModelView
import eu.soldebex.android.app.entities.ApetitoSymbolsModel
import eu.soldebex.core.domain.log.logDebug
import eu.soldebex.core.domain.presentation.language.IStringProvider

class ApetitoMealDetailsViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val loadApetitoMealDetails: BaseSingleUseCase<List<ApetitoMealDetailsModel>, LoadApetitioMealDetailsParams>,
    private val apetitoMealsViewMapper: UniModelMapper<ApetitoMealDetailsModel, ApetitoMealDetailsModelView>
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    val apetitoMealsLiveData = MutableLiveData<List<ApetitoMealDetailsModelView>>()
    val symbolsLiveData = MutableLiveData<List<ApetitoSymbolsModel>>()

    val showNoteLiveData = MutableLiveData<Boolean>()

    /**
     * Read only when start runs, so it must be assigned before start; changing it later has no
     * effect until start is called again.
     */
    var foodPlanID = ""

    /**
     * The args map is ignored; the request takes its input from foodPlanID.
     */
    override fun start(args: Map<String, Any>) {
        loadApetitoMealDetails()
        buildSymbolsText()
    }

    private fun loadApetitoMealDetails() {
        // The use case's Single for the current foodPlanID is handed to subscribeSingle together
        // with a success lambda and an error lambda.
        subscribeSingle(
            loadApetitoMealDetails.getSingle(LoadApetitioMealDetailsParams(foodPlanID)),
            {
                val mappedApetitoMeals = mapFromWith(it, apetitoMealsViewMapper)
                apetitoMealsLiveData.postValue(mappedApetitoMeals)
                // Runs on the same mapped list that was just posted, so the note flag is derived
                // from exactly the meals being shown.
                checkIfHasNote(mappedApetitoMeals)
            },
            {
                notifyErrorObserver(getErrorMessage(it), 0)
            }
        )
    }

    /**
     * True only if some meal has hasApetitoItem set and at least one of its items has hasNote. For
     * example, a meal with a noted item but hasApetitoItem false does not count, and an empty list
     * gives false.
     */
    private fun checkIfHasNote(apetitoMeals: List<ApetitoMealDetailsModelView>) {
        val hasApetito = apetitoMeals.any {
            it.hasApetitoItem && it.apetitoMealItems.any {
                it.hasNote
            }
        }
        logDebug("Has apetito: $hasApetito")
        showNoteLiveData.postValue(hasApetito)
    }

    private fun buildSymbolsText() {
        // Five legend entries in fixed order, each pairing a one-letter symbol with " = ", a
        // localized name and two trailing spaces.
        val symbolsList = mutableListOf(
            ApetitoSymbolsModel.Builder()
                .text(" = ${getString(R.string.pig)}  ")
                .symbol("p")
                .build(),

            ApetitoSymbolsModel.Builder()
                .text(" = ${getString(R.string.cow)}  ")
                .symbol("r")
                .build(),

            ApetitoSymbolsModel.Builder()
                .text(" = ${getString(R.string.chicken)}  ")
                .symbol("e")
                .build(),

            ApetitoSymbolsModel.Builder()
                .text(" = ${getString(R.string.fish)}  ")
                .symbol("t")
                .build(),

            ApetitoSymbolsModel.Builder()
                .text(" = ${getString(R.string.vegetarian)}  ")
                .symbol("v")
                .build()
        )
        symbolsLiveData.postValue(symbolsList)
    }

    class Factory(
        private val application: Application,
        private val sessionManager: ISessionManager,
        private val permissionsManager: IPermissionsManager,
        private val stringProvider: IStringProvider,
        private val loadApetitoMealDetails: BaseSingleUseCase<List<ApetitoMealDetailsModel>, LoadApetitioMealDetailsParams>,
        private val apetitoMealsViewMapper: UniModelMapper<ApetitoMealDetailsModel, ApetitoMealDetailsModelView>
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            // Rejects any requested class this view model cannot be assigned to, which is what
            // lets the unchecked cast below hold.
            if (!modelClass.isAssignableFrom(ApetitoMealDetailsViewModel::class.java))
                throw IllegalArgumentException("Unkown view Model")

            return ApetitoMealDetailsViewModel(
                application,
                sessionManager,
                permissionsManager,
                stringProvider,
                loadApetitoMealDetails,
                apetitoMealsViewMapper
            ) as T
        }
    }
}
