/*
 * Background work that posts PassengerNotPresent on the default EventBus only when the current
 * reservation's status is "awaiting_customer", and returns success in every case.
 */
package com.ralnenia.driver.workers

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.api.ReservationStore
import app.events.reservation.PassengerNotPresent
import org.greenrobot.eventbus.EventBus

class DisplayPassengerNotPresentButtonWorker(context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {
    override fun doWork(): Result {

        // A null reservation or any other status posts nothing.
        if (ReservationStore.currentReservation?.status == "awaiting_customer") {
            EventBus.getDefault().post(PassengerNotPresent())
        }

        return Result.success()
    }
}
