/*
 * Shows the privacy policy screen by inflating a layout with a fragment container and placing
 * PrivacyPolicyFragment in it. It gives BaseActivity no view model.
 */
package eu.soldebex.android.app.privacypolicy.presentation

import android.os.Bundle
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel

class PrivacyPolicyActivity : BaseActivity() {

    override fun getBaseViewModel(): BaseViewModel? {
        return null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy_policy)

        initPrivacyPolicyFragment()
    }

    private fun initPrivacyPolicyFragment() {
        // After a configuration change the fragment manager restores the fragment it already
        // holds. A new one is created and committed only when the container is empty, which keeps
        // a second copy from stacking up.
        var privacyPolicyFragment = supportFragmentManager.findFragmentById(
            R.id.privacy_policy_fragment_container
        ) as BaseFragment?

        if (privacyPolicyFragment == null) {
            privacyPolicyFragment = PrivacyPolicyFragment.newInstance()
            supportFragmentManager.beginTransaction().replace(
                R.id.privacy_policy_fragment_container, privacyPolicyFragment
            ).commit()
        }
    }
}
