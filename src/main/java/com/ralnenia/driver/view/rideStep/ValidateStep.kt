/*
 * A slide-to-confirm bar: it inflates validate_step, sets the R.color.bleu_clair background and
 * calls the onValidateStep listener whenever the seekbar reaches its maximum.
 */
package com.ralnenia.driver.view.rideStep

import android.content.Context
import android.util.AttributeSet
import android.widget.SeekBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.api.ReflectionLog
import com.ralnenia.driver.R
import kotlinx.android.synthetic.main.validate_step.view.seekbar

class ValidateStep : ConstraintLayout {

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    constructor(context: Context) : super(context) {
        initView()
    }

    private val tag = ValidateStep::class.java.name + ReflectionLog

    fun initView() {
        inflate(context, R.layout.validate_step, this)

        setBackgroundColor(ContextCompat.getColor(context, R.color.bleu_clair))

        // seekbar is found through the synthetic view accessor, so this must come after the
        // inflate above.
        seekbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // With no listener set, changes are ignored. Changes made from code also count,
                // since fromUser is never checked.
                onValidateStep?.let { listener ->
                    seekBar?.let {
                        // With max 100, only progress 100 calls onValidated. Sliding back and
                        // reaching 100 again calls it a second time.
                        if (progress == it.max)
                            listener.onValidated()
                    }
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                // do nothing, normal
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // do nothing, normal
            }
        })
    }

    /**
     * Can be set after construction, because the seekbar listener reads it at each change rather
     * than at init.
     */
    var onValidateStep: OnValidateStepListener? = null

    interface OnValidateStepListener {
        fun onValidated()
    }
}
