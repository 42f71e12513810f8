/*
 * Type reference for the v2 SingleUseCase that yields a PagedList of InstituteChild from
 * SearchChildrenParams, with the nested generic kept for Kodein.
 */
package eu.soldebex.android.app.children.di

import com.soldebex.domain.base.v2.SingleUseCase
import com.soldebex.domain.children.search.SearchChildrenParams
import com.soldebex.domain.entities.InstituteChild
import com.soldebex.domain.entities.PagedList
import org.kodein.di.TypeReference

class SearchChildrenUseCaseRef : TypeReference<SingleUseCase<PagedList<InstituteChild>, SearchChildrenParams>>()
