/*
 * Captures the same IActivityStateObservable type as ActivityStateObservableTypeRef, for Kodein
 * lookups.
 */
package eu.soldebex.android.app.calendar.di

import com.soldebex.domain.activity.IActivityStateObservable
import org.kodein.di.TypeReference

class AltActivityStateObservableTypeRef : TypeReference<IActivityStateObservable>()
