/*
 * Kodein type token for Application, consumed when the charges view model factory is built.
 */
package eu.soldebex.android.app.billing.plans.di

import android.app.Application
import org.kodein.di.TypeReference

internal class ChargesViewModelArgApplication : TypeReference<Application>()
