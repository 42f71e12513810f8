/*
 * Holds the full generic use case type, with a List<ClassCommentsTab> result and
 * LoadClassCommentsTabsParams, so Kodein lookups keep both type arguments.
 */
package eu.soldebex.android.app.classes.di

import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.classes.comments.params.LoadClassCommentsTabsParams
import com.soldebex.domain.entities.ClassCommentsTab
import org.kodein.di.TypeReference

class LoadClassCommentsTabsUseCaseTypeReference :
        TypeReference<BaseSingleUseCase<List<ClassCommentsTab>, LoadClassCommentsTabsParams>>()
