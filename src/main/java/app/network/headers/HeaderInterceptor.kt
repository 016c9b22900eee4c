package app.network.headers

import android.content.Context
import android.os.Build
import android.provider.Settings
import android.view.WindowManager
import app.api.DeviceTokenStore
import app.message.entity.SessionManager
import android.graphics.Point
import java.util.Locale
import java.util.UUID
import r.a0
import r.g0
import r.i0
import r.m0.h.f

class HeaderInterceptor(private val context: Context) : a0 {

    /**
     * Every request gets the same header set. Headers whose value can be missing still go out with
     * an empty string, except Authorization.
     */
    override fun a(chain: a0.a): i0 {
        val realChain = chain as f
        val original = realChain.f
        val newRequest = g0.a(original)

        // Authorization is added only when SessionManager.sessionToken is non-null.
        SessionManager.sessionToken?.let {
            newRequest.c_4.a("Authorization", it)
        }

        // Version and build are literals here, not read from the installed package.
        newRequest.c_4.a("app-version", "1.1.3")
        newRequest.c_4.a("app-build", 28.toString())
        // Only the language code is sent, e.g. "fr", without the region.
        newRequest.c_4.a("device-lang", Locale.getDefault().language)
        newRequest.c_4.a("os-type", "android")
        // This is the API level number, e.g. "29", not the release name.
        newRequest.c_4.a("os-version", Build.VERSION.SDK_INT.toString())

        newRequest.c_4.a("device-id", getDeviceId(context))
        newRequest.c_4.a("device-model-name", "${Build.MANUFACTURER} ${Build.PRODUCT}")

        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val widthHeight = Point()
        wm.defaultDisplay.getRealSize(widthHeight)
        // Height comes first: a 1080 by 2340 portrait display gives "2340x1080". The real size
        // includes system bars and follows the current rotation.
        newRequest.c_4.a("device-resolution", "${widthHeight.y}x${widthHeight.x}")
        // An empty string is sent when no token is stored, so the header is always present.
        newRequest.c_4.a("push-token-id", DeviceTokenStore.getFirebaseToken() ?: "")
        newRequest.d(original.b, original.d)
        return realChain.b(newRequest.a(), realChain.b, realChain.c_4, realChain.d)
    }

    /**
     * Returns ANDROID_ID unless it is blank or equals the listed constant. In that case a random
     * UUID is stored once under "device_id" and reused afterwards.
     */
    private fun getDeviceId(context: Context): String {
        val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        return if (androidId.isNullOrBlank() || androidId == "9774d56d682e549c") {
            val settings = context.getSharedPreferences("device_id", Context.MODE_PRIVATE)
            val id = settings.getString("device_id", null) ?: UUID.randomUUID().toString()
            val editor = settings.edit()
            editor.putString("device_id", id)
            // apply writes asynchronously. If the process dies before the write finishes, a new
            // UUID is generated on the next call.
            editor.apply()
            id
        }
        else androidId
    }
}
