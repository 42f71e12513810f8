/*
 * Type key for a use case taking plain Params and returning a list of MediaModel items.
 */
package eu.soldebex.android.app.inspirations.di

import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.entities.MediaModel
import org.kodein.di.TypeReference

internal class MediaListUseCaseRef :
        TypeReference<BaseSingleUseCase<List<MediaModel>, Params>>()
