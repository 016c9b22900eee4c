/*
 * Rx error handler that turns any Throwable into a null JsonObject result.
 */
package com.ralnenia.driver.controller

import com.google.gson.JsonObject

import io.reactivex.functions.Function

object ErrorToNullFunction : Function<Throwable, JsonObject?> {
    override fun apply(t: Throwable): JsonObject? {
        return null
    }
}
