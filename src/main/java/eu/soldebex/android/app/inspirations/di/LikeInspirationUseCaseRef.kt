package eu.soldebex.android.app.inspirations.di

import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.inspirations.LikeInspirationParams
import org.kodein.di.TypeReference

/**
 * Same type as LikeInspirationCommentUseCaseRef; both resolve the same binding unless a tag tells
 * them apart.
 */
internal class LikeInspirationUseCaseRef :
        TypeReference<BaseSingleUseCase<Int, LikeInspirationParams>>()
