/*
 * Captures IActivityStateObservable as a Kodein type token for binding lookups.
 */
package eu.soldebex.android.app.calendar.di

import com.soldebex.domain.activity.IActivityStateObservable
import org.kodein.di.TypeReference

class ActivityStateObservableTypeRef : TypeReference<IActivityStateObservable>()
