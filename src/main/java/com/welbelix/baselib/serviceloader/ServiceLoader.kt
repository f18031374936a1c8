package com.welbelix.baselib.serviceloader

import com.welbelix.baselib.utils.LogTools

/**
 * Finds an implementation registered in META-INF/services (e.g. through @AutoService).
 */
object ServiceLoader {
    /**
     * The first registered implementation, or null when there is none.
     */
    fun <T> load(clazz: Class<T>): T? {
        return try {
            val iterator = java.util.ServiceLoader.load(clazz, clazz.classLoader).iterator()
            if (iterator.hasNext()) iterator.next() else null
        } catch (e: Throwable) {
            LogTools.error("ServiceLoader", e)
            null
        }
    }
}
