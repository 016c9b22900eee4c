package app.util.trace

import java.lang.reflect.Method

object StackUtils {

    fun simpleClassName(className: String): String {
        // With no dot, lastIndexOf gives -1, so the whole name is returned.
        return className.substring(className.lastIndexOf(".") + 1)
    }

    /**
     * Returns the name of the method three frames up the current thread's stack.
     */
    fun callerMethodName(): String {
        // Throws ArrayIndexOutOfBoundsException if the stack has fewer than four frames.
        return Thread.currentThread().stackTrace[3].methodName
    }

    private var getStackTraceElementMethod: Method? = null

    init {
        initGetStackTraceElement()
    }

    private fun initGetStackTraceElement() {
        try {
            getStackTraceElementMethod = Throwable::class.java.getDeclaredMethod("getStackTraceElement", Int::class.java)
            getStackTraceElementMethod!!.isAccessible = true
        } catch (e: Exception) {
            // On failure the error is only printed and getStackTraceElementMethod stays null.
            e.printStackTrace()
        }
    }

    /**
     * The object itself, for callers written against a singleton accessor.
     */
    val instance: StackUtils
        get() = this

    /**
     * Name of the method that called the helper: the first frame above the stack-walking and
     * logging helpers (StackUtils, ReflectionLog), so it does not depend on the runtime's frame count.
     */
    fun methodName(): String {
        val stack = Thread.currentThread().stackTrace
        for (element in stack) {
            if (element.className !in helperClasses) return element.methodName
        }
        return ""
    }

    /**
     * Property form of [methodName].
     */
    val callerMethodName: String
        get() = methodName()

    private val helperClasses = setOf(
        "dalvik.system.VMStack",
        "java.lang.Thread",
        StackUtils::class.java.name,
        "app.api.ReflectionLog"
    )

}
