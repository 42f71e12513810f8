/*
 * Binds MediaOptionViewModel as a per-fragment factory: each lookup takes a Fragment and builds
 * MediaOptionsViewModelFactory from four injected instances. ViewModelProvider then returns that
 * fragment's existing view model or creates one.
 */
package eu.soldebex.android.app.media.di

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import eu.soldebex.android.app.media.MediaOptionViewModel
import eu.soldebex.android.app.media.MediaOptionsViewModelFactory

import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.factory
import org.kodein.di.generic.instance

val mediaModule = Kodein.Module(name = "mediaModule") {
    bind<MediaOptionViewModel>() with factory { fragment: Fragment ->
        val factory = MediaOptionsViewModelFactory(instance(), instance(), instance(), instance())
        ViewModelProvider(fragment, factory).get(MediaOptionViewModel::class.java)
    }
}
