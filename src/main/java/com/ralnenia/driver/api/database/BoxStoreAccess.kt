package com.ralnenia.driver.api.database

import android.content.Context
import app.location.getBoxStore
import io.objectbox.BoxStore

/**
 * The application's ObjectBox store (the one FredDriver opens), reached from any context.
 */
val Context.boxStore: BoxStore
    get() = getBoxStore()
