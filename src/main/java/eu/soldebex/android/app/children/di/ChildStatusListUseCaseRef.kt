/*
 * Type reference for the v2 BaseSingleUseCase that returns a List of ChildStatus and takes the
 * plain Params type.
 */
package eu.soldebex.android.app.children.di

import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.entities.ChildStatus
import org.kodein.di.TypeReference

class ChildStatusListUseCaseRef : TypeReference<BaseSingleUseCase<List<ChildStatus>, Params>>()
