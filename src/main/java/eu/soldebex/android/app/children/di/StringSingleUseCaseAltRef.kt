/*
 * Captures the base SingleUseCase of String, the same type that StringSingleUseCaseRef captures.
 */
package eu.soldebex.android.app.children.di

import com.soldebex.domain.base.SingleUseCase
import org.kodein.di.TypeReference

class StringSingleUseCaseAltRef : TypeReference<SingleUseCase<String>>()
