/*
 * Room type converters that turn a list of strings into a JSON array string with Gson and back
 * again.
 */
package com.garbeto.common.database

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class Converters {
    @TypeConverter
    fun fromString(string: String): List<String> {
        // The TypeToken keeps the List<String> element type so Gson can parse the generic list.
        return Gson().fromJson<List<String>>(string, object : TypeToken<List<String>>() {}.type)
    }

    @TypeConverter
    fun fromList(list: List<String>): String {
        return Gson().toJson(list)
    }
}
