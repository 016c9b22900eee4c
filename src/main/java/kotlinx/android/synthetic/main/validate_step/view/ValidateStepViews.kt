package kotlinx.android.synthetic.main.validate_step.view

import android.view.View
import android.widget.SeekBar
import com.ralnenia.driver.R

/**
 * The slider of the validate_step layout, looked up in the view it was inflated into.
 */
val View.seekbar: SeekBar
    get() = findViewById<SeekBar>(R.id.seekbar)!!
