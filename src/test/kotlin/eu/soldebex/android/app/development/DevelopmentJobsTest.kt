package eu.soldebex.android.app.development

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.leinardi.android.speeddial.FabWithLabelView
import com.leinardi.android.speeddial.SpeedDialView
import eu.soldebex.android.app.R
import eu.soldebex.android.app.main.landing.presentation.LandingPageActivity
import eu.soldebex.android.app.main.presentation.MainActivity
import eu.soldebex.android.app.splash.presentation.SplashActivity
import eu.soldebex.android.app.testing.AppDriver
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Child development (observations, curriculum links, assessments, reviews) through the real screens. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class DevelopmentJobsTest {

    private val app = AppDriver()

    @After
    fun stop() = app.stop()

    private fun loginToMain(email: String = "anna.berg@sunnydays.example", password: String = "Sunny#2026") {
        app.launch()
        repeat(20) { if (app.activity is SplashActivity) app.follow() }
        app.type(R.id.email_edit_text, email)
        app.type(R.id.password_edit_text, password)
        app.click(R.id.login_button)
        app.follow()
        if (app.activity is LandingPageActivity) {
            app.view<RecyclerView>(R.id.institutions_list).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
            app.settle()
            app.follow()
        }
        assertTrue(app.describe(), app.activity is MainActivity)
    }

    private fun views(root: View = app.activity.window.decorView, match: (View) -> Boolean): List<View> =
        (if (match(root)) listOf(root) else emptyList()) +
            ((root as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it), match) } } ?: emptyList())

    private fun openObservationEditor() {
        app.click(R.id.news_feed)
        app.view<SpeedDialView>(R.id.add_post_button).open()
        app.settle()
        app.view<FabWithLabelView>(R.id.addObservation).fab.performClick()
        app.follow()
    }

    /** Types the observation and picks the child named [child] from the search. */
    private fun writeObservation(text: String, child: String) {
        (app.view<ViewGroup>(R.id.etObservation).getChildAt(0) as EditText).setText(text)
        (views { it.id == R.id.search_edit_text }.first() as EditText).setText(child)
        app.settle()
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow!!
        views(popup.contentView) { v -> v.parent is RecyclerView && app.texts(v).any { it.startsWith(child) } }.first().performClick()
        app.settle()
    }

    /** Presses Next in the editor and picks [option] in the sheet. */
    private fun submit(option: String) {
        app.click(R.id.nextOptionItem)
        val sheet = (app.activity as FragmentActivity).supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .first { it is DialogFragment } as DialogFragment
        views(sheet.dialog!!.window!!.decorView) { it.parent is RecyclerView && app.texts(it).contains(option) }.first().performClick()
        app.settle()
    }

    @Test
    fun `a teacher writes an observation and posts it directly`() {
        loginToMain("tom.reid@sunnydays.example")
        openObservationEditor()
        writeObservation("Mia built a tower of six blocks.", "Mia")
        submit("Post directly")
        println(app.describe())
        println(app.server.store.list("development_observations"))
    }
}
