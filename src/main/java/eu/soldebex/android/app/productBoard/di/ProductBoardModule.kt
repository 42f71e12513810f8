/*
 * Kodein bindings for the product board screen: one shared remote token source, and a view model
 * per fragment.
 */
package eu.soldebex.android.app.productBoard.di

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import com.soldebex.domain.productBoard.LoadBoardTokenUseCase
import com.soldebex.domain.productBoard.ProductBoardDataSource

import eu.soldebex.android.app.productBoard.presentation.ProductBoardViewModel
import eu.soldebex.data.productBoard.ProductBoardRemoteDataSource

import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.factory
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

/**
 * The product board screen: the token data source and the view model, scoped to its fragment.
 */
val productBoardModule = Kodein.Module(name = "productBoardModule") {
    // Singleton, so every resolution gets the same data source.
    bind<ProductBoardDataSource>() with singleton { ProductBoardRemoteDataSource(instance()) }
    // Takes the fragment as argument; the use case is built here rather than bound, so each call
    // makes a new one.
    bind<ProductBoardViewModel>() with factory { fragment: Fragment ->
        val factory = ProductBoardViewModel.Factory(
            instance(), instance(), instance(), instance(),
            LoadBoardTokenUseCase(instance(), instance(), instance(), instance())
        )
        // ViewModelProvider keeps one view model per fragment, so a repeat call for the same
        // fragment returns the stored one.
        ViewModelProvider(fragment, factory).get(ProductBoardViewModel::class.java)
    }
}
