package com.ralnenia.driver.utils.extensions

import android.content.Context
import io.objectbox.BoxStore
import app.location.getBoxStore as boxStoreOf
import app.location.getMetaDataString as metaDataStringOf

/**
 * The application's ObjectBox store; see app.location.getBoxStore.
 */
fun Context.getBoxStore(): BoxStore = boxStoreOf()

/**
 * A string from the application's manifest meta-data, or null; see app.location.getMetaDataString.
 */
fun Context.getMetaDataString(name: String): String? = metaDataStringOf(name)
