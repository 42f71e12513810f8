/*
 * Binds PrivacyPolicyViewModel to the activity it is requested with. ViewModelProvider returns
 * that activity's existing model and builds a new one through the factory only when none exists.
 * The factory gets four shared dependencies plus the AcceptPrivacyPolicy use case, requested by
 * its type.
 */
package eu.soldebex.android.app.privacypolicy.di

import androidx.lifecycle.ViewModelProvider

import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.privacypolicy.presentation.PrivacyPolicyViewModel
import eu.soldebex.android.app.privacypolicy.presentation.PrivacyPolicyViewModelFactory
import eu.soldebex.android.app.user.auth.usecases.AcceptPrivacyPolicy

import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.factory
import org.kodein.di.generic.instance

val privacyPolicyModule = Kodein.Module(name = "privacyPolicyModule") {
    bind<PrivacyPolicyViewModel>() with factory { activity: BaseActivity ->
        val factory = PrivacyPolicyViewModelFactory(
            instance(), instance(), instance(), instance(), instance<AcceptPrivacyPolicy>()
        )
        ViewModelProvider(activity, factory).get(PrivacyPolicyViewModel::class.java)
    }
}
