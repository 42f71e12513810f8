package eu.soldebex.android.app.dev

import eu.soldebex.android.app.testing.AppDriver
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Not a test: the start command. Starts the backend replacement, launches the app from DispatchActivity, follows
 * the activities it starts, prints the screen reached and writes target/screens/run.png.
 *   mvn -q test -Dtest=RunApp
 * (its name does not match Surefire's default *Test pattern, so a plain `mvn test` skips it)
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class RunApp {
    @Test
    fun run() {
        val app = AppDriver()
        app.launch()
        println(app.describe())
        println("screenshot: " + app.screenshot("run").absolutePath)
        app.stop()
    }
}
