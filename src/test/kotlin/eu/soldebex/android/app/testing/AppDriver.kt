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
import eu.soldebex.data.common.network.ApiClient
import eu.soldebex.server.BackendServer
import okhttp3.OkHttpClient
import org.kodein.di.KodeinAware
import org.kodein.di.direct
import org.kodein.di.generic.instance
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import retrofit2.Retrofit
import java.io.File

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

    @Suppress("UNCHECKED_CAST")
    private fun start(intent: Intent): Activity {
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(type, intent).setup().visible().get()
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

    fun stop() = server.stop()
    /** Returns to [previous], still running under the activity that finished on top of it. */
    fun returnTo(previous: Activity) {
        activity = previous
        settle()
    }
}
