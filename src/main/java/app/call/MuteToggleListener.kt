/*
 * Toggles the system microphone mute on each click and sets the tapped button's icon and tint to
 * match. The state lives in AudioManager rather than in the listener, so the single shared
 * instance can serve any button.
 */
package app.call

import android.content.Context
import android.media.AudioManager
import android.view.View
import androidx.core.content.ContextCompat
import com.ralnenia.driver.R
import com.google.android.material.floatingactionbutton.FloatingActionButton

class MuteToggleListener : View.OnClickListener {

    companion object {
        val instance: MuteToggleListener = MuteToggleListener()
    }

    override fun onClick(button: View) {
        val am = button.context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // The flag is flipped and then read back, so the icon follows what AudioManager reports
        // after the write.
        am.isMicrophoneMute = !am.isMicrophoneMute

        if(am.isMicrophoneMute) {
            (button as FloatingActionButton).setImageDrawable(
                    ContextCompat.getDrawable(button.context, R.drawable.ic_microphone_off))
            // After the cast above, Kotlin smart-casts button to FloatingActionButton, so
            // setColorFilter compiles without a second cast.
            button.setColorFilter(ContextCompat.getColor(button.context, R.color.bleu_clair))
        } else {
            (button as FloatingActionButton).setImageDrawable(
                    ContextCompat.getDrawable(button.context, R.drawable.ic_microphone_on))
            button.colorFilter = null
        }
    }
}
