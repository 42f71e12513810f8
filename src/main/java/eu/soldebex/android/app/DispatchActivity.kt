/*
 * Entry activity that sends the user straight on to the splash screen and then closes itself.
 * startIntent builds an intent that empties the current task before launching this activity.
 */
package eu.soldebex.android.app

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import eu.soldebex.android.app.splash.presentation.SplashActivity
import org.jetbrains.anko.startActivity

class DispatchActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        startActivity<SplashActivity>()
        // Finishing takes this activity off the back stack, so Back from the splash screen does
        // not return here.
        finish()
    }

    companion object {
        fun startIntent(context: Context): Intent {
            val intent = Intent(context, DispatchActivity::class.java)
            // CLEAR_TASK only works together with NEW_TASK.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            return intent
        }
    }
}
