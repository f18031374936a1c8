package com.welbelix.baselib.utils

import android.app.Activity

/**
 * The live activities, each with the class it registered under.
 */
object ActivityCollector {
    private val activities = LinkedHashMap<Activity, Class<*>>()

    @Synchronized
    fun addActivity(activity: Activity, clazz: Class<*>) {
        activities[activity] = clazz
    }

    @Synchronized
    fun removeActivity(activity: Activity) {
        activities.remove(activity)
    }
}
