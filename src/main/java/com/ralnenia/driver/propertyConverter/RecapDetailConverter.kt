/*
 * Stores a list of TextValue as a JSON array string for ObjectBox and rebuilds the list on read; a
 * null column becomes an empty mutable list.
 */
package com.ralnenia.driver.propertyConverter

import app.message.entity.TextValue
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import io.objectbox.converter.PropertyConverter

internal class RecapDetailConverter : PropertyConverter<List<TextValue>?, String?> {

    /**
     * The subclass keeps the generic List<TextValue?> type at runtime, so Gson builds TextValue
     * elements instead of plain maps.
     */
    internal class RecapDetailListToken : TypeToken<List<TextValue?>?>() {}

    override fun convertToEntityProperty(databaseValue: String?): List<TextValue> {
        return databaseValue?.let { GsonBuilder().create().fromJson<List<TextValue>>(it,RecapDetailListToken().type)!! }?: mutableListOf<TextValue>()
    }

    override fun convertToDatabaseValue(entityProperty: List<TextValue>?): String {
        return GsonBuilder().create().toJson(entityProperty)
    }


}
