package app.core.common.data

import app.message.entity.MessageEntityInfo

/**
 * The ObjectBox description of the chat Message entity, under the name the application class uses.
 */
typealias MessageInfo = MessageEntityInfo
