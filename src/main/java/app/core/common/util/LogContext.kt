package app.core.common.util

import app.util.trace.StackUtils

/**
 * Describes where a log line comes from (the calling method).
 */
typealias LogContext = StackUtils
