/*
 * Declares the Kodein bindings for apetito meal details. The data source and the meal view mapper
 * are singletons shared across the container. The view model binding takes the asking fragment and
 * builds a Factory with a fresh LoadApetitoMealDetails. It then asks ViewModelProvider for that
 * fragment's instance, so one fragment always gets the same view model.
 */
package eu.soldebex.android.app.apetito.di

import androidx.lifecycle.ViewModelProvider

import com.soldebex.domain.apetito.ApetitoDataSource
import com.soldebex.domain.apetito.LoadApetitoMealDetails
import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.entities.ApetitoMealDetailsModel

import eu.soldebex.android.app.apetito.ApetitoMealDetailsViewModel
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.entities.ApetitoMealDetailsModelView
import eu.soldebex.android.app.entities.mappers.ApetitoMealDetailsViewMapper
import eu.soldebex.android.app.entities.mappers.ApetitoMealItemsViewMapper
import eu.soldebex.android.app.entities.mappers.ApetitoMealNutritionValuesViewMapper
import eu.soldebex.data.apetito.ApetitoMealDetailsRemoteModelMapper
import eu.soldebex.data.apetito.ApetitoRemoteDataSource

import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.factory
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

/**
 * Apetito meal details: the remote data source, the meal view mapper (the calendar uses it too)
 * and the details screen's view model, scoped to the fragment it is asked for with.
 */
val apetitoModule = Kodein.Module(name = "apetitoModule") {
    bind<ApetitoDataSource>() with singleton {
        ApetitoRemoteDataSource(instance(), ApetitoMealDetailsRemoteModelMapper())
    }
    // Bound under the generic UniModelMapper type, so consumers must request exactly that type to
    // receive it.
    bind<UniModelMapper<ApetitoMealDetailsModel, ApetitoMealDetailsModelView>>() with singleton {
        ApetitoMealDetailsViewMapper(ApetitoMealNutritionValuesViewMapper(), ApetitoMealItemsViewMapper())
    }
    bind<ApetitoMealDetailsViewModel>() with factory { fragment: BaseFragment ->
        val factory = ApetitoMealDetailsViewModel.Factory(
            instance(), instance(), instance(), instance(),
            LoadApetitoMealDetails(instance(), instance(), instance(), instance()),
            instance()
        )
        // The factory is used only when the fragment has no ApetitoMealDetailsViewModel stored
        // yet.
        ViewModelProvider(fragment, factory).get(ApetitoMealDetailsViewModel::class.java)
    }
}
