/*
 * Runs the semicolon-separated calls from the calls system property against the module and prints
 * each result.
 */
package co.seltenex.dreamalarm.alarm

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Runs -Dcalls as the app's JS would (README). */
@RunWith(RobolectricTestRunner::class)
class NativeAlarmExample {
    @Test
    fun run() {
        val js = NativeAlarmModule().apply { appContext.reactContext = RuntimeEnvironment.getApplication() }.definition()
        for (call in System.getProperty("calls", "schedule,a,1.8e12,Wake;isRinging;cancel,a").split(";")) {
            // A part that parses as a number becomes a Double, as JS numbers do, so "1.8e12"
            // arrives as 1.8E12 while "a" stays a String.
            val args = call.split(",").map<String, Any> { it.toDoubleOrNull() ?: it }
            println("$call -> ${js.call(args[0] as String, *args.drop(1).toTypedArray())}")
        }
    }
}
