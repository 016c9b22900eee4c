/*
 * Event carrying one SessionManager.UserInfos.UserStatus value, read-only after construction.
 */
package app.events

import app.message.entity.SessionManager

class StatusEvent(val status: SessionManager.UserInfos.UserStatus)
