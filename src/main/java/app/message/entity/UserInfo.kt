/*
 * Only userId is stored; name, photoURL and notation are constructor parameters without
 * properties.
 */
package app.message.entity

class UserInfo(val userId: Int, name: String, photoURL: String, notation: String)
