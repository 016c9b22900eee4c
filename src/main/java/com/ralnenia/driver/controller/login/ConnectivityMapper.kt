package com.ralnenia.driver.controller.login

import c.h.b.a.a.a.a
import c.h.b.a.a.a.b
import io.reactivex.SingleSource
import io.reactivex.functions.Function

/**
 * The incoming value is ignored. Each upstream emission becomes the Boolean Single from b.a().
 */
internal object ConnectivityMapper : Function<a, SingleSource<Boolean>> {
    override fun apply(first: a): SingleSource<Boolean> {
        return b.a()
    }
}
