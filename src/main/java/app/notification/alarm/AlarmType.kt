package app.notification.alarm

import java.util.concurrent.TimeUnit

/**
 * A local reminder: its notification id and how long after the last schedule it comes.
 */
enum class AlarmType(private val notificationId: Int, val delay: Long) {
    DEFAULT(1, TimeUnit.DAYS.toMillis(1));

    fun id() = notificationId
}
