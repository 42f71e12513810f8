/*
 * Captures LoadInsituteDevelopmentSummery as a runtime type token, used as a Kodein binding key.
 */
package eu.soldebex.android.app.children.observation.di

import com.soldebex.domain.children.observation.manage.LoadInsituteDevelopmentSummery

import org.kodein.di.TypeReference

class LoadInsituteDevelopmentSummeryType : TypeReference<LoadInsituteDevelopmentSummery>()
