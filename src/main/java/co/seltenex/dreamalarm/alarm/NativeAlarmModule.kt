package co.seltenex.dreamalarm.alarm

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition

/**
 * Expo Modules API module exposing the alarm bridge to JS:
 * - schedule/cancel scheduled wake-ups
 * - stop a ringing alarm
 * - query whether an alarm is currently ringing
 */
class NativeAlarmModule : Module() {

    /**
     * Read on every call, so each function throws while the React context is unavailable.
     */
    private val context: Context
        get() = appContext.reactContext ?: throw IllegalArgumentException("React context unavailable")

    override fun definition() = ModuleDefinition {
        Name("NativeAlarm")

        // JS numbers arrive as Double; toLong() drops any fraction, so 1500.7 becomes 1500.
        Function("schedule") { id: String, triggerAtMillis: Double, label: String ->
            val trigger = triggerAtMillis.toLong()
            AlarmScheduler.schedule(context, id, trigger, label)
            // Persisted only after scheduling returns, so a throwing schedule call leaves the
            // store unchanged.
            AlarmStore.put(context, id, trigger, label)
        }

        Function("cancel") { id: String ->
            AlarmScheduler.cancel(context, id)
            AlarmStore.remove(context, id)
        }

        Function("stopRinging") {
            AlarmService.stop(context)
        }

        Function("isRinging") {
            AlarmService.active
        }

        Function("canScheduleExact") {
            AlarmScheduler.canScheduleExact(context)
        }

        Function("openExactAlarmSettings") {
            // Sends the user to the per-app "Schedule exact alarms" settings page.
            // No-op on pre-12 (nothing to grant).
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                val intent =
                    Intent(
                        android.provider.Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM,
                        Uri.parse("package:${context.packageName}"),
                    )
                // Starting an activity from a non-Activity context requires
                // FLAG_ACTIVITY_NEW_TASK; without it Android throws.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                try {
                    context.startActivity(intent)
                } catch (_: Exception) {
                    // No settings screen available; ignore.
                }
            }
        }
    }
}
