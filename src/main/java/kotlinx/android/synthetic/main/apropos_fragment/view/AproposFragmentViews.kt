package kotlinx.android.synthetic.main.apropos_fragment.view

import android.view.View
import android.widget.TextView
import com.ralnenia.driver.R

/*
 * The views of layout apropos_fragment, looked up under a view of it (what the Kotlin Android
 * Extensions plugin generated).
 */
val View.email: TextView
    get() = findViewById(R.id.email)

val View.condition: View
    get() = findViewById(R.id.condition)

val View.version: TextView
    get() = findViewById(R.id.version)
