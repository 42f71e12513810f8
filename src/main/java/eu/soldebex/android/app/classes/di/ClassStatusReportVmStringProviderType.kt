/*
 * Kodein type token that captures IStringProvider for explicit lookups.
 */
package eu.soldebex.android.app.classes.di

import eu.soldebex.core.domain.presentation.language.IStringProvider

import org.kodein.di.TypeReference

class ClassStatusReportVmStringProviderType : TypeReference<IStringProvider>()
