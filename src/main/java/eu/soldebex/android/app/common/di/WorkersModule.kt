/*
 * Registers two Kodein bindings: a MealsDataSource built once and shared, and a use case under the
 * tag loadPageLinksUseCase. Each is put together from mappers created inline plus instances that
 * Kodein resolves by type from other modules, so those bindings must be present wherever this
 * module is used.
 */
package eu.soldebex.android.app.common.di

import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.boarding.LoadPageLinks
import com.soldebex.domain.boarding.LoadPageLinksParams
import com.soldebex.domain.entities.BoardingLinksModel
import com.soldebex.domain.status.meal.MealsDataSource

import eu.soldebex.android.app.status.meal.revamp.mainMeals.ReportMealItemMapper
import eu.soldebex.android.app.status.meal.revamp.mainMeals.ReportMealMapper
import eu.soldebex.data.boarding.BoardingLinksRemoteModelMapper
import eu.soldebex.data.boarding.BoardingRemoteDataSource
import eu.soldebex.data.status.mapper.AdvancedSubMealMapper
import eu.soldebex.data.status.mapper.RegisterAdvancedMealRequestMapper
import eu.soldebex.data.status.mapper.SubMealsMapper
import eu.soldebex.data.status.meal.MealsRemoteDataSource

import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider
import org.kodein.di.generic.singleton

/**
 * What the status report workers of common/workers and the boarding help widget take from Kodein
 * beyond CoreModule's leaves.
 */
val workersModule = Kodein.Module(name = "workersModule") {
    // singleton: the first retrieval builds the data source and every later one gets that same
    // object.
    bind<MealsDataSource>() with singleton {
        MealsRemoteDataSource(
            instance(),
            SubMealsMapper(),
            RegisterAdvancedMealRequestMapper(instance(), AdvancedSubMealMapper()),
            ReportMealMapper(ReportMealItemMapper())
        )
    }
    // provider: each retrieval builds a new LoadPageLinks with its own BoardingRemoteDataSource,
    // and it is only found when asked for with this tag.
    bind<BaseSingleUseCase<List<BoardingLinksModel>, LoadPageLinksParams>>(tag = "loadPageLinksUseCase") with provider {
        LoadPageLinks(instance(), instance(), BoardingRemoteDataSource(instance(), BoardingLinksRemoteModelMapper()))
    }
}
