/*
 * Adds identifying headers to every outgoing OkHttp request. These are the session token when one
 * exists, fixed app version and build strings, the language, OS details, a device ID, the model,
 * the screen size and the push token. All values are read again on each request, so a token saved
 * later is picked up by the next call. The request is rebuilt with its original method and body
 * before the chain continues.
 */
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
import okhttp3.Interceptor
import okhttp3.Response

class HeaderInterceptor(private val context: Context) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()
        val newRequest = original.newBuilder()

        SessionManager.sessionToken?.let {
            newRequest.addHeader("Authorization", it)
        }

        newRequest.addHeader("app-version", "1.1.3")
        newRequest.addHeader("app-build", 28.toString())
        newRequest.addHeader("device-lang", Locale.getDefault().language)
        newRequest.addHeader("os-type", "android")
        newRequest.addHeader("os-version", Build.VERSION.SDK_INT.toString())

        newRequest.addHeader("device-id", getDeviceId(context))
        newRequest.addHeader("device-model-name", "${Build.MANUFACTURER} ${Build.PRODUCT}")

        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val widthHeight = Point()
        wm.defaultDisplay.getRealSize(widthHeight)
        // Height comes first, so a 1080 by 1920 display is sent as 1920x1080.
        newRequest.addHeader("device-resolution", "${widthHeight.y}x${widthHeight.x}")
        newRequest.addHeader("push-token-id", DeviceTokenStore.getFirebaseToken() ?: "")
        newRequest.method(original.method(), original.body())
        return chain.proceed(newRequest.build())
    }

    private fun getDeviceId(context: Context): String {
        val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        // When ANDROID_ID is blank or matches the one hardcoded value, a random UUID is stored in
        // preferences and reused, which keeps the ID stable across calls.
        return if (androidId.isNullOrBlank() || androidId == "9774d56d682e549c") {
            val settings = context.getSharedPreferences("device_id", Context.MODE_PRIVATE)
            val id = settings.getString("device_id", null) ?: UUID.randomUUID().toString()
            val editor = settings.edit()
            editor.putString("device_id", id)
            editor.apply()
            id
        }
        else androidId
    }
}
