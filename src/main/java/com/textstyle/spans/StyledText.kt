package com.textstyle.spans

import android.text.SpannableStringBuilder
import android.text.Spanned

/**
 * Text built piece by piece, each piece carrying its own spans (colour, size, underline...).
 */
class StyledText() : SpannableStringBuilder() {

    constructor(text: CharSequence, vararg spans: Any) : this() {
        append(text, *spans)
    }

    /**
     * Appends the text and applies every given span to that piece only.
     */
    fun append(text: CharSequence, vararg spans: Any): StyledText {
        val start = length
        append(text)
        for (span in spans) {
            setSpan(span, start, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return this
    }
}
