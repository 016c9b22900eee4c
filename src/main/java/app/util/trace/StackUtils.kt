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

}
