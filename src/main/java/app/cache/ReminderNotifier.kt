package app.cache

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import app.notification.alarm.AlarmType
import com.lordevio.core.notify.receiver.AlarmReceiver
import com.lordevio.ui.base.analytics.Tracker
import fast.motion.app.R
import javax.inject.Inject

/**
 * Local reminders: AlarmReceiver shows one when the alarm set here goes off.
 */
class ReminderNotifier @Inject constructor(private val context: Context) {

    /**
     * Each call replaces the pending alarm, so the reminder comes a full delay after the last
     * launch, boot or reminder.
     */
    fun schedule() {
        val type = AlarmType.DEFAULT
        val intent = PendingIntent.getBroadcast(context, type.id(), Intent(context, AlarmReceiver::class.java), FLAGS)
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + type.delay, intent)
    }

    /**
     * A tap opens the app with notify_key, which the router turns into the premium screen.
     */
    fun show(id: Int, title: String, text: String) {
        val manager = NotificationManagerCompat.from(context)
        manager.createNotificationChannel(
            NotificationChannelCompat.Builder(CHANNEL_ID, NotificationManagerCompat.IMPORTANCE_DEFAULT)
                .setName(context.getString(R.string.notification_channel_name))
                .build()
        )
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)
            ?.putExtra("notify_key", true)
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(context.applicationInfo.icon)
            .setContentTitle(title)
            .setContentText(text)
            .setAutoCancel(true)
            .setContentIntent(launch?.let { PendingIntent.getActivity(context, id, it, FLAGS) })
            .build()
        manager.notify(id, notification)
        Tracker.trackLocaleNotificationSend()
    }

    companion object {
        private const val CHANNEL_ID = "reminders"

        private val FLAGS = PendingIntent.FLAG_UPDATE_CURRENT or
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else 0
    }
}
