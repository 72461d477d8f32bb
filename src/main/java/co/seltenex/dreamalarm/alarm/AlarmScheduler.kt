/*
 * Arms and disarms one alarm-clock wake-up per id, and each wake-up starts AlarmService in the
 * foreground with the label as an extra.
 */
package co.seltenex.dreamalarm.alarm

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build

/** Wake-ups that start AlarmService, one per id. */
object AlarmScheduler {
    fun schedule(context: Context, id: String, triggerAtMillis: Long, label: String) =
        alarms(context).setAlarmClock(AlarmManager.AlarmClockInfo(triggerAtMillis, null), operation(context, id, label))

    fun cancel(context: Context, id: String) = alarms(context).cancel(operation(context, id, ""))

    /**
     * Before Android 12 exact alarms need no grant, so the answer is true there.
     */
    fun canScheduleExact(context: Context) =
        Build.VERSION.SDK_INT < Build.VERSION_CODES.S || alarms(context).canScheduleExactAlarms()

    private fun alarms(context: Context) = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

    /**
     * Matching uses the request code id.hashCode() but not extras, so cancel's empty label still
     * finds the same wake-up, and FLAG_UPDATE_CURRENT swaps in the newest label.
     */
    private fun operation(context: Context, id: String, label: String) =
        PendingIntent.getForegroundService(
            context,
            id.hashCode(),
            Intent(context, AlarmService::class.java).putExtra(AlarmService.LABEL, label),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )
}
