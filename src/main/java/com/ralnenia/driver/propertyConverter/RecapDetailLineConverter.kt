/*
 * Stores one TextValue in a string column: reading parses it with Gson and leaves null for a null
 * column, and writing stores the value's toString().
 */
package com.ralnenia.driver.propertyConverter

import app.message.entity.TextValue
import com.google.gson.GsonBuilder
import io.objectbox.converter.PropertyConverter

internal class RecapDetailLineConverter : PropertyConverter<TextValue?, String?> {

    override fun convertToEntityProperty(databaseValue: String?): TextValue? {
        return databaseValue?.let { GsonBuilder().create().fromJson(it,TextValue::class.java)!! }
    }

    override fun convertToDatabaseValue(entityProperty: TextValue?): String {
        return entityProperty.toString()
    }


}
