/*
 * Kodein type token that captures IStatusUpdatedObservable for explicit type lookups.
 */
package eu.soldebex.android.app.classes.di

import com.soldebex.domain.status.IStatusUpdatedObservable

import org.kodein.di.TypeReference

class ClassStatusReportVmStatusUpdatedObservableType : TypeReference<IStatusUpdatedObservable>()
