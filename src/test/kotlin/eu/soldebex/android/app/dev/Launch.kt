package eu.soldebex.android.app.dev

import org.junit.runner.JUnitCore

/**
 * A plain main() that starts the app under Robolectric by running [RunApp] through JUnit in its own JVM:
 *   mvn -q test-compile exec:exec@run-app
 */
object Launch {
    @JvmStatic
    fun main(args: Array<String>) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false")
        val result = JUnitCore().run(RunApp::class.java)
        result.failures.forEach { println(it.trace) }
        println(if (result.wasSuccessful()) "app ran OK" else "app run FAILED")
        kotlin.system.exitProcess(if (result.wasSuccessful()) 0 else 1)
    }
}
