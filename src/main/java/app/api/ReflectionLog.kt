package app.api

import app.util.trace.StackUtils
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

    /**
     * The object itself, for callers written against a singleton accessor.
     */
    val instance: ReflectionLog
        get() = this

    /**
     * Name of the method that calls this helper (see [StackUtils.methodName]).
     */
    fun methodName(): String = StackUtils.methodName()

    fun currentMethodName(): String = StackUtils.methodName()

    fun callerName(): String = StackUtils.methodName()

    fun callerMethodName(): String = StackUtils.methodName()

    @get:JvmName("callerMethodNameProperty")
    val callerMethodName: String
        get() = StackUtils.methodName()

    /**
     * The text logged on entering a method: its name.
     */
    fun logMessage(): String = StackUtils.methodName()

    /**
     * Same as [getSimpleName]: callers use it to build their log tags.
     */
    fun translateClassName(className: String): String = getSimpleName(className)

    fun log(tag: String?, message: String) = Logger.d(tag, message)

    fun debug(tag: String?, message: String) = Logger.d(tag, message)

    /**
     * Logs the calling method's name as a warning under the tag.
     */
    fun w(tag: String?) = Logger.w(tag, StackUtils.methodName())

    fun e(tag: String?, message: String) = Logger.e(tag, message)
}
