package host

import android.app.Activity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import support.Host
import support.Stub

/**
 * The start command's host (README): Robolectric stands in for the device. It starts the app from
 * the manifest's launcher activity, with the Application that the manifest names, follows each
 * activity that the app starts, and prints each screen reached: the activity, then the texts,
 * fields <...> and buttons [...] on screen. With -Dstart.session=<e-mail of a seeded driver>, a
 * saved session is there before the app starts. It does the host's part only: it presses nothing.
 * Run: mvn -q test -Dtest=StartApp [-Dstart.session=...]
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        Stub.reset()
        System.getProperty("start.session")?.takeIf { it.isNotBlank() }?.let {
            Host.saveSession(it)
            io.github.btkelly.gandalf.Gandalf.gandalfInstance = null
            Host.app.onCreate()
        }
        var activity: Activity? = Host.launch()
        while (activity != null) {
            Host.idleFor(1500)
            println("== " + activity.javaClass.name)
            Host.texts(activity).forEach { println("   $it") }
            activity = Host.next(5_000)
            Host.leaving.forEach { println("== leaves the app: $it") }
            Host.leaving.clear()
        }
    }
}
