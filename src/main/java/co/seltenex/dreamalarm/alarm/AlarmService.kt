/*
 * Rings an alarm with a foreground notification titled from the intent's label and the looping
 * alarm sound, until the service is stopped, and keeps a flag that other code reads to see that it
 * rings.
 */
package co.seltenex.dreamalarm.alarm

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import co.seltenex.dreamalarm.R

/** Rings: a notification with the alarm's label, and the alarm sound. */
class AlarmService : Service() {
    private var player: MediaPlayer? = null

    override fun onBind(intent: Intent?) = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val channel = NotificationChannel("alarm", "Alarms", NotificationManager.IMPORTANCE_HIGH)
        (getSystemService(NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(channel)
        val notification = Notification.Builder(this, channel.id)
            .setContentTitle(intent?.getStringExtra(LABEL))
            .setSmallIcon(android.R.drawable.ic_lock_idle_alarm)
            .build()
        // A getForegroundService start requires this call soon after; the fixed id 1 means a
        // repeat start replaces the notification instead of adding one.
        startForeground(1, notification)
        // A repeat start while ringing only retitles the notification; if create returned null,
        // the next start tries again.
        if (player == null) {
            player = MediaPlayer.create(this, R.raw.alarm)?.apply {
                isLooping = true
                start()
            }
        }
        active = true
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        player?.release()
        active = false
    }

    companion object {
        const val LABEL = "label"

        /**
         * Volatile so reads from other threads see the latest value; it stays true from the first
         * start until onDestroy.
         */
        @Volatile
        var active = false
            private set

        fun stop(context: Context) {
            context.stopService(Intent(context, AlarmService::class.java))
        }
    }
}
