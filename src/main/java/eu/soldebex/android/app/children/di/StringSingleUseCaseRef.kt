/*
 * Type reference for the one-argument base SingleUseCase that produces a String.
 */
package eu.soldebex.android.app.children.di

import com.soldebex.domain.base.SingleUseCase
import org.kodein.di.TypeReference

class StringSingleUseCaseRef : TypeReference<SingleUseCase<String>>()
