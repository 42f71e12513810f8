/*
 * Kodein type token that captures the Android Application type for explicit lookups.
 */
package eu.soldebex.android.app.classes.di

import android.app.Application

import org.kodein.di.TypeReference

class ClassStatusReportVmApplicationType : TypeReference<Application>()
