package com.app.common.utils

import java.util.Calendar
import java.util.Date

object DateHelper {

    /**
     * True when today is another calendar day than the one the date falls on, in local time.
     */
    fun isNewDay(date: Date): Boolean {
        val then = Calendar.getInstance().apply { time = date }
        val now = Calendar.getInstance()
        return now.get(Calendar.YEAR) != then.get(Calendar.YEAR) ||
                now.get(Calendar.DAY_OF_YEAR) != then.get(Calendar.DAY_OF_YEAR)
    }
}
