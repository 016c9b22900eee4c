/*
 * Pairs a string key with an integer value.
 */
package app.message.entity

class IntSetting(val key: String, val value: Int)
