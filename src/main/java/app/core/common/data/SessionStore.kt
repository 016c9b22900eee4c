package app.core.common.data

import app.message.entity.SessionManager

/**
 * The process-wide session, holding the session token restored at startup.
 */
typealias SessionStore = SessionManager
