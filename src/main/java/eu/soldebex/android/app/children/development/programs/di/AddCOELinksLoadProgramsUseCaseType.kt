/*
 * Kodein type token that carries the full generic type SingleUseCase<COELProgram>, which a plain
 * class literal would erase.
 */
package eu.soldebex.android.app.children.development.programs.di

import com.soldebex.domain.base.SingleUseCase
import com.soldebex.domain.entities.COELProgram
import org.kodein.di.TypeReference

class AddCOELinksLoadProgramsUseCaseType : TypeReference<SingleUseCase<COELProgram>>()
