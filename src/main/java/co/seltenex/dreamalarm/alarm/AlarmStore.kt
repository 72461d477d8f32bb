/*
 * Keeps each scheduled alarm in the private "alarms" preferences, one entry per id, so a later put
 * for the same id overwrites it; apply saves asynchronously.
 */
package co.seltenex.dreamalarm.alarm

import android.content.Context

/** id to "triggerAtMillis|label". */
object AlarmStore {
    fun put(context: Context, id: String, triggerAtMillis: Long, label: String) =
        prefs(context).edit().putString(id, "$triggerAtMillis|$label").apply()

    fun remove(context: Context, id: String) = prefs(context).edit().remove(id).apply()

    private fun prefs(context: Context) = context.getSharedPreferences("alarms", Context.MODE_PRIVATE)
}
