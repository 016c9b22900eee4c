package app.api

import java.lang.reflect.Method

object ReflectionLog {
    @Suppress("RedundantNullableReturnType")
    var getStackTraceElement: Method? = null

    init {
        try {
            // Looks up a private Throwable method reflectively. On failure the field stays null
            // and the error is only printed.
            getStackTraceElement = Throwable::class.java.getDeclaredMethod("getStackTraceElement", Int::class.javaPrimitiveType)
            getStackTraceElement!!.isAccessible = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Takes a given (full) tag and strips it of everything in front of the last period, creating a more readable TAG.
     */
    fun getSimpleName(className: String): String {
        // "a.b.C" gives "C". Without a period, lastIndexOf returns -1 and the whole string is
        // kept.
        return className.substring(className.lastIndexOf(".") + 1)
    }

    fun getCallerMethodName(): String {
        // Index 3 depends on how many frames the runtime puts above this method. Calling it
        // through a wrapper shifts the result.
        return Thread.currentThread().stackTrace[3].methodName
    }
}
