/*
 * Display text paired with a value, printed as Gson JSON.
 */
package app.message.entity

import com.google.gson.GsonBuilder

class TextValue(val text: String, val value: String){
    override fun toString(): String {
        return GsonBuilder().create()
            .toJson(this)
    }
}
