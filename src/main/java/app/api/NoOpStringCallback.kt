/*
 * A string callback that does nothing, for calls whose outcome needs no handling.
 */
package app.api

val NoOpStringCallback: (String) -> Unit = {}
