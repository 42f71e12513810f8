/*
 * Kodein type key for the Application handed to the children comments view model.
 */
package eu.soldebex.android.app.classes.di

import android.app.Application
import org.kodein.di.TypeReference

class ChildrenCommentsVmApplicationType : TypeReference<Application>()
