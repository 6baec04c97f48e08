/*
 * Deserializes JSON after removing every JSON null from objects and arrays at any depth, then
 * hands the cleaned tree to the wrapped Gson. deserialize picks the cleaning routine by root kind,
 * and the two removal routines recurse into each other for nested values. The tree is changed in
 * place, so null-valued keys reach Gson as absent keys.
 */
package com.daltatix.yhyyb.utils

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.lang.reflect.Type
import java.util.ArrayList
import java.util.LinkedList

class GsonExcludeNullAdapter(private val gson: Gson) : JsonDeserializer<Any> {

    /**
     * 从数组中移除所有的null元素
     * @param array JSON数组
     */
    private fun removeNullsFromArray(array: JsonArray) {
        // Indices are pushed to the front, so the list ends up in descending order; removing the
        // highest index first keeps the lower ones valid. Example: nulls at 1 and 3 give [3, 1],
        // and removing 3 before 1 leaves index 1 pointing at the right element.
        val nullIndexList = LinkedList<Int>()
        for ((i, ele) in array.withIndex()) {
            if (ele.isJsonNull) {
                nullIndexList.addFirst(i)
            } else if (ele.isJsonObject) {
                removeNullsFromObject(ele.asJsonObject)
            } else if (ele.isJsonArray) {
                val itemJsonArray: JsonArray = ele.asJsonArray
                removeNullsFromArray(itemJsonArray)
            }
        }
        for (i in nullIndexList) {
            array.remove(i)
        }
    }

    /**
     * 从JSON对象中移除所有值为null的属性
     * @param jsonObject JSON对象
     */
    private fun removeNullsFromObject(jsonObject: JsonObject) {
        // Keys are collected and removed after the loop, because removing entries while iterating
        // keySet would disturb the running iteration.
        val keyList = ArrayList<String>()
        for (key in jsonObject.keySet()) {
            val jsonElement = jsonObject.get(key)
            if (jsonElement.isJsonNull) {
                keyList.add(key)
            } else if (jsonElement.isJsonObject) {
                val itemJsonObj: JsonObject = jsonElement.asJsonObject
                removeNullsFromObject(itemJsonObj)
            } else if (jsonElement.isJsonArray) {
                val itemJsonArray: JsonArray = jsonElement.asJsonArray
                removeNullsFromArray(itemJsonArray)
            }
        }

        for (key in keyList) {
            jsonObject.remove(key)
        }
    }

    /**
     * 反序列化，null值会被忽略
     * @param json        单个JSON文体
     * @param typeOfT     对象类型
     * @param context     Gson上下文对象
     * @return            反序列化后的对象
     */
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): Any {
        // Objects and arrays are cleaned before conversion; any other element, including a null
        // reference or a primitive, goes to the wrapped Gson unchanged.
        if (json != null && json.isJsonObject) {
            val jsonObject: JsonObject = json.asJsonObject
            removeNullsFromObject(jsonObject)
            return gson.fromJson(jsonObject, typeOfT)
        } else if (json != null && json.isJsonArray) {
            val jsonArray: JsonArray = json.asJsonArray
            removeNullsFromArray(jsonArray)
            return gson.fromJson(jsonArray, typeOfT)
        } else {
            return gson.fromJson(json, typeOfT)
        }
    }
}
