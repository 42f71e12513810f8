/*
 * Subclassing TypeReference keeps the type arguments ChildPersonalInfo and ChildPersonalInfoParams
 * readable at runtime, so Kodein can tell this use case from others.
 */
package eu.soldebex.android.app.children.di

import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.children.data.ChildPersonalInfoParams
import com.soldebex.domain.entities.ChildPersonalInfo
import org.kodein.di.TypeReference

class ChildPersonalInfoUseCaseRef : TypeReference<BaseSingleUseCase<ChildPersonalInfo, ChildPersonalInfoParams>>()
