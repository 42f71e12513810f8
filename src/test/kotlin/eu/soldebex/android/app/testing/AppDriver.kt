package eu.soldebex.android.app.testing

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.work.Configuration
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import eu.soldebex.android.app.R
import eu.soldebex.android.app.main.landing.presentation.LandingPageActivity
import eu.soldebex.android.app.main.presentation.MainActivity
import eu.soldebex.data.common.network.ApiClient
import eu.soldebex.server.BackendServer
import okhttp3.OkHttpClient
import org.kodein.di.KodeinAware
import org.kodein.di.direct
import org.kodein.di.generic.instance
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import retrofit2.Retrofit
import java.io.File
import java.util.concurrent.Executor

/**
 * Does the host's part for tests and the start command: runs the backend replacement on loopback, points the
 * app at it, starts activities the way the system would and lets the app's background work finish.
 */
class AppDriver(val server: BackendServer = BackendServer().start()) {

    init {
        ApiClient.baseUrl = server.baseUrl
    }

    lateinit var activity: Activity
        private set

    /** Starts the launcher activity and follows the activities the app starts until it stops starting new ones. */
    fun launch(intent: Intent? = null): Activity {
        activity = start(intent ?: Intent(RuntimeEnvironment.getApplication(), Class.forName("eu.soldebex.android.app.DispatchActivity")))
        return follow()
    }

    /** Follows started activities (from the current one or from the application context). */
    fun follow(): Activity {
        repeat(12) {
            settle()
            val next = shadowOf(activity).nextStartedActivity
                ?: shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
                ?: return activity
            activity = start(next)
        }
        return activity
    }

    /** The activities started, so that [stop] ends them and their screens' subscriptions don't outlive the test. */
    private val started = mutableListOf<ActivityController<Activity>>()

    @Suppress("UNCHECKED_CAST")
    private fun start(intent: Intent): Activity {
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(type, intent).also { started += it }.setup().visible().get()
    }

    /** Runs the main looper until the app's background work (Rx io threads, the server) has been quiet a while. */
    fun settle(quietMillis: Long = 300, timeoutMillis: Long = 15000) {
        val looper = shadowOf(Looper.getMainLooper())
        val end = System.currentTimeMillis() + timeoutMillis
        var quietSince = System.currentTimeMillis()
        while (System.currentTimeMillis() < end) {
            if (looper.isIdle && backgroundBusy()) {
                quietSince = System.currentTimeMillis()
                Thread.sleep(10)
            } else if (looper.isIdle) {
                if (System.currentTimeMillis() - quietSince >= quietMillis) return
                Thread.sleep(10)
            } else {
                looper.idle()
                quietSince = System.currentTimeMillis()
            }
        }
    }

    /** True while a call to the server is open or an Rx io thread or the server is working (a slow machine may take longer than quietMillis). */
    private fun backgroundBusy(): Boolean = (http?.dispatcher?.runningCallsCount() ?: 0) > 0 || Thread.getAllStackTraces().keys.any {
        (it.name.startsWith("RxCachedThreadScheduler") || it.name == "backend") && it.state == Thread.State.RUNNABLE
    }

    /** The app's HTTP client, once the application has built it. */
    private val http: OkHttpClient? by lazy {
        ((RuntimeEnvironment.getApplication() as KodeinAware).kodein.direct.instance<Retrofit>().callFactory() as OkHttpClient)
    }

    fun <T : View> view(id: Int): T = activity.findViewById<T>(id) ?: error("no view ${name(id)} on ${activity.javaClass.simpleName}")

    fun click(id: Int) {
        view<View>(id).performClick()
        settle()
    }

    fun type(id: Int, text: String) {
        view<TextView>(id).text = text
        settle()
    }

    /** The texts on screen, top to bottom. */
    fun texts(root: View = activity.window.decorView): List<String> =
        if (root is ViewGroup) (0 until root.childCount).flatMap { texts(root.getChildAt(it)) }
        else listOfNotNull((root as? TextView)?.takeIf { it.isShown }?.text?.toString()?.takeIf { it.isNotBlank() })

    fun topFragment(): String? = (activity as? FragmentActivity)?.supportFragmentManager?.fragments
        ?.lastOrNull { it.isVisible }?.javaClass?.simpleName

    /** Prints the screen: activity, visible fragment, view tree with ids and texts. */
    fun describe(): String = buildString {
        appendLine("== ${activity.javaClass.name} (fragment: ${topFragment()})")
        tree(activity.window.decorView, 0, this)
    }

    private fun tree(v: View, depth: Int, out: StringBuilder) {
        if (!v.isShown && depth > 0) return
        val id = if (v.id != View.NO_ID) name(v.id) else null
        val text = (v as? TextView)?.text?.takeIf { it.isNotEmpty() }?.let { " \"$it\"" } ?: ""
        out.appendLine("  ".repeat(depth) + v.javaClass.simpleName + (id?.let { " #$it" } ?: "") + text)
        if (v is ViewGroup) for (i in 0 until v.childCount) tree(v.getChildAt(i), depth + 1, out)
    }

    private fun name(id: Int) = runCatching { activity.resources.getResourceEntryName(id) }.getOrDefault(id.toString())

    /** Draws the activity window onto a bitmap and writes target/screens/<name>.png. */
    fun screenshot(name: String): File {
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File(File(System.getProperty("screens.dir", "target/screens")).apply { mkdirs() }, "$name.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    /** Settles and follows the activities the app starts until [condition] holds (at most 30 s). */
    fun until(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 30000
        while (!runCatching(condition).getOrDefault(false)) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what on\n${describe()}" }
            settle()
            follow()
        }
    }

    /** WorkManager on an in-memory database whose work runs on the calling thread. */
    fun synchronousWork() {
        val sync = Executor { it.run() }
        val config = Configuration.Builder().setExecutor(sync).setTaskExecutor(sync).build()
        WorkManagerImpl.setDelegate(WorkManagerImpl(RuntimeEnvironment.getApplication(), config, WorkManagerTaskExecutor(config.taskExecutor), true))
    }

    /** Starts the app, signs in, chooses the first nursery where there are several and waits for the main screen. */
    fun signIn(email: String = "anna.berg@sunnydays.example", password: String = "Sunny#2026"): MainActivity {
        launch()
        until("the login form") { activity.findViewById<View>(R.id.email_edit_text)?.isShown == true }
        type(R.id.email_edit_text, email)
        type(R.id.password_edit_text, password)
        click(R.id.login_button)
        until("the main screen") { activity is MainActivity || activity is LandingPageActivity }
        if (activity is LandingPageActivity) {
            until("the institutions") { view<RecyclerView>(R.id.institutions_list).findViewHolderForAdapterPosition(0) != null }
            view<RecyclerView>(R.id.institutions_list).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
            until("the main screen") { activity is MainActivity }
        }
        return activity as MainActivity
    }

    /** The shown views under [root] that pass [test], in tree order. */
    fun views(root: View = activity.window.decorView, test: (View) -> Boolean): List<View> =
        (if (root.isShown && test(root)) listOf(root) else emptyList()) +
            if (root is ViewGroup) (0 until root.childCount).flatMap { views(root.getChildAt(it), test) } else emptyList()

    /** Views of the activity and of the dialogs shown over it, the latest last. */
    fun roots(): List<View> =
        listOf(activity.window.decorView) + ShadowDialog.getShownDialogs().filter { it.isShowing }.mapNotNull { it.window?.decorView }

    fun all(view: View): List<View> = listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())

    fun shownTexts(): List<String> = roots().flatMap { all(it) }.filterIsInstance<TextView>().filter { it.isShown }.map { it.text.toString() }

    /** The shown text view with [text], in the latest dialog first. */
    fun textView(text: String): TextView = roots().reversed().flatMap { all(it) }.filterIsInstance<TextView>()
        .firstOrNull { it.isShown && it.text.toString() == text } ?: error("no \"$text\" on screen:\n${describe()}\n${shownTexts()}")

    /** Clicks the text, or the nearest of its parents that listens to clicks (a list row). */
    fun clickText(text: String) {
        var view: View = textView(text)
        while (!view.hasOnClickListeners() && view.parent is View) view = view.parent as View
        view.performClick()
        settle()
    }

    /** Clicks the shown view with the id, in the latest dialog first. */
    fun clickId(id: Int) {
        (roots().reversed().flatMap { all(it) }.firstOrNull { it.id == id && it.isShown } ?: error("no ${name(id)}:\n${describe()}\n${shownTexts()}"))
            .performClick()
        settle()
    }

    inline fun <reified T : View> find(): T = roots().reversed().flatMap { all(it) }.filterIsInstance<T>().firstOrNull { it.isShown }
        ?: error("no ${T::class.java.simpleName} on screen:\n${describe()}")

    /** Fails while the generic error dialog is open: a job whose calls all succeed raises none. */
    fun noErrorDialog() {
        val generic = RuntimeEnvironment.getApplication().getString(R.string.an_error_has_occured_please_try_again)
        val open = ShadowDialog.getShownDialogs().filter { it.isShowing }.mapNotNull { it.window?.decorView }
            .flatMap { all(it) }.count { it is TextView && it.text.toString() == generic }
        check(open == 0) { "$open error dialog(s) open: \"$generic\"" }
    }

    fun stop() = try { noErrorDialog() } finally { started.asReversed().forEach { it.close() }; server.stop() }
    /** Returns to [previous], still running under the activity that finished on top of it. */
    fun returnTo(previous: Activity) {
        activity = previous
        settle()
    }
}
