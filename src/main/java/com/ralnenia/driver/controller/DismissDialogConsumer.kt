/*
 * Dismisses the given progress dialog once an Rx result or error arrives, ignoring both values.
 */
package com.ralnenia.driver.controller

import android.app.ProgressDialog

import com.google.gson.JsonObject

import io.reactivex.functions.BiConsumer

class DismissDialogConsumer(val loadingDialogue: ProgressDialog) : BiConsumer<JsonObject?, Throwable?> {
    override fun accept(t1: JsonObject?, t2: Throwable?) {
        loadingDialogue.dismiss()
    }

}
