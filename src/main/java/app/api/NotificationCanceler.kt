package app.api

import android.app.NotificationManager
import android.content.Context
import android.os.Handler
import android.os.Looper
import java.util.Date

class NotificationCanceler(val context: Context, val notificationId: Int, val expiryTime: Int) : Thread() {

    override fun run() {
        super.run()
        // A Handler needs a looper on this thread; Looper.loop below blocks until the runnable
        // quits it.
        Looper.prepare()
        val handler = Handler()
        // Cancel one second before the expiry time (given in epoch seconds)
        handler.postDelayed(object : Runnable {
            override fun run() {
                val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                manager.cancel(notificationId)
                handler.removeCallbacks(this)
                Looper.myLooper()!!.quit() // Quit this thread's looper so the thread can end
            }
        }, ((expiryTime - (Date().time / 1000).toInt() - 1) * 1000).toLong())
        Looper.loop()
    }
}
