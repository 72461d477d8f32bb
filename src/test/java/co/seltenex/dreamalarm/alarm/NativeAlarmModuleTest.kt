/*
 * Drives the module through its function table as JS would, and checks Robolectric's alarm,
 * preference, activity and service records for scheduling, cancelling, the exact-alarm grant and
 * ringing.
 */
package co.seltenex.dreamalarm.alarm

import android.app.AlarmManager
import android.app.Notification
import android.provider.Settings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager

@RunWith(RobolectricTestRunner::class)
class NativeAlarmModuleTest {
    private val app = RuntimeEnvironment.getApplication()
    private val module = NativeAlarmModule().apply { appContext.reactContext = app }
    private val js = module.definition()
    private val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))

    @Test
    fun throwsWithoutReactContext() {
        module.appContext.reactContext = null
        // With no context the call must fail with IllegalArgumentException.
        assertThrows(IllegalArgumentException::class.java) { js.call("cancel", "a") }
    }

    @Test
    fun schedulesAndCancels() {
        js.call("schedule", "a", 1500.7, "Wake")
        js.call("schedule", "b", 9000.0, "Late")
        js.call("cancel", "b")
        // 1500.7 ends up as 1500 both in the wake-up and in the stored "1500|Wake", and cancelling
        // b removed both its wake-up and its entry.
        assertEquals(listOf(1500L), alarms.scheduledAlarms.map { it.triggerAtMs })
        assertEquals(mapOf("a" to "1500|Wake"), app.getSharedPreferences("alarms", 0).all)
    }

    @Test
    fun exactAlarms() {
        // The result follows Robolectric's grant flag both ways, which holds only where the SDK
        // check does not already return true.
        for (allowed in listOf(true, false)) {
            ShadowAlarmManager.setCanScheduleExactAlarms(allowed)
            assertEquals(allowed, js.call("canScheduleExact"))
        }
        js.call("openExactAlarmSettings")
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM to "package:${app.packageName}", intent.action to intent.dataString)
    }

    @Test
    fun ringsUntilStopped() {
        js.call("schedule", "a", 900.0, "Nap")
        // The second schedule for a replaces the first, so one wake-up remains, carrying the later
        // label that the title check expects.
        js.call("schedule", "a", 1500.0, "Wake")
        alarms.fireAlarm(alarms.scheduledAlarms[0])
        // Firing records the service start, and building the service from that intent passes the
        // label on to onStartCommand.
        val service = Robolectric.buildService(AlarmService::class.java, shadowOf(app).nextStartedService)
        service.create().startCommand(0, 1)
        assertEquals(true, js.call("isRinging"))
        val title = shadowOf(service.get()).lastForegroundNotification.extras.getString(Notification.EXTRA_TITLE)
        assertEquals("Wake", title)
        js.call("stopRinging")
        assertEquals(AlarmService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
        // Robolectric records stopService without destroying the service, so destroy runs here to
        // call onDestroy and clear the ringing flag.
        service.destroy()
        assertEquals(false, js.call("isRinging"))
    }
}
