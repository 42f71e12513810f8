/*
 * Type key for the paged related-inspirations use case taking LoadRelatedInspirationsParams.
 * @JvmSuppressWildcards keeps the PagedList argument exact in the captured type.
 */
package eu.soldebex.android.app.inspirations.di

import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.InspirationModel
import com.soldebex.domain.entities.PagedList
import com.soldebex.domain.inspirations.LoadRelatedInspirationsParams
import org.kodein.di.TypeReference

internal class LoadRelatedInspirationsUseCaseRef :
        TypeReference<BaseSingleUseCase<@JvmSuppressWildcards PagedList<InspirationModel>, LoadRelatedInspirationsParams>>()
