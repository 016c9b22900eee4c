/*
 * Lets ObjectBox keep a Gson JsonObject property in a string column: reading parses the stored
 * text, a null column reads back as an empty JsonObject, and writing stores toString().
 */
package com.ralnenia.driver.propertyConverter

import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import io.objectbox.converter.PropertyConverter

internal class JsonObjectConverter : PropertyConverter<JsonObject?, String?> {
    override fun convertToEntityProperty(databaseValue: String?): JsonObject {
        return databaseValue?.let { GsonBuilder().create().fromJson(it,JsonObject::class.java)!! }?:JsonObject()
    }

    override fun convertToDatabaseValue(entityProperty: JsonObject?): String {
        return entityProperty.toString()
    }
}
