/*
 * Kodein type token naming BaseActivity, the argument type that AddCOELLinksFlowControllerProvider
 * takes.
 */
package eu.soldebex.android.app.children.development.programs.di

import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import org.kodein.di.TypeReference

class FactoryBaseActivityType : TypeReference<BaseActivity>()
