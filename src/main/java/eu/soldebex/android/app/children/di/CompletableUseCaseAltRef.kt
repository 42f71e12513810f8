/*
 * Captures CompletableUseCase, the same type that CompletableUseCaseRef captures, for Kodein.
 */
package eu.soldebex.android.app.children.di

import com.soldebex.domain.base.CompletableUseCase
import org.kodein.di.TypeReference

class CompletableUseCaseAltRef : TypeReference<CompletableUseCase>()
