package com.ralnenia.driver.controller.login

import com.github.pwittchen.reactivenetwork.library.rx2.Connectivity
import com.github.pwittchen.reactivenetwork.library.rx2.ReactiveNetwork
import io.reactivex.SingleSource
import io.reactivex.functions.Function

/**
 * The incoming value is ignored. Each upstream emission becomes the Boolean Single from
 * ReactiveNetwork.checkInternetConnectivity().
 */
internal object ConnectivityMapper : Function<Connectivity, SingleSource<Boolean>> {
    override fun apply(connectivity: Connectivity): SingleSource<Boolean> {
        return ReactiveNetwork.checkInternetConnectivity()
    }
}
