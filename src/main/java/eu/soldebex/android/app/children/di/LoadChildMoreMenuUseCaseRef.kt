/*
 * Type reference for the v2 SingleUseCase that returns a List of ChildProfileMenuItem from
 * LoadChildMoreMenuParams; the params type separates it from the about menu reference.
 */
package eu.soldebex.android.app.children.di

import com.soldebex.domain.base.v2.SingleUseCase
import com.soldebex.domain.children.more.LoadChildMoreMenuParams
import com.soldebex.domain.entities.ChildProfileMenuItem
import org.kodein.di.TypeReference

class LoadChildMoreMenuUseCaseRef : TypeReference<SingleUseCase<List<ChildProfileMenuItem>, LoadChildMoreMenuParams>>()
