/*
 * Type reference for the v2 SingleUseCase that returns a List of ChildProfileTab from
 * LoadChildProfileTabsParams, kept intact at runtime for Kodein.
 */
package eu.soldebex.android.app.children.di

import com.soldebex.domain.base.v2.SingleUseCase
import com.soldebex.domain.children.profile.LoadChildProfileTabsParams
import com.soldebex.domain.entities.ChildProfileTab
import org.kodein.di.TypeReference

class LoadChildProfileTabsUseCaseRef : TypeReference<SingleUseCase<List<ChildProfileTab>, LoadChildProfileTabsParams>>()
