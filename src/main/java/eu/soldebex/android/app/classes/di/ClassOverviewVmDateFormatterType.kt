/*
 * Kodein type token that resolves DateFormatter for the class overview.
 */
package eu.soldebex.android.app.classes.di

import com.soldebex.domain.datetime.DateFormatter

import org.kodein.di.TypeReference

class ClassOverviewVmDateFormatterType : TypeReference<DateFormatter>()
