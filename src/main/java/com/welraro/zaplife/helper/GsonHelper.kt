/*
 * Converts objects to and from JSON, creating a fresh Gson for each call.
 */
package com.welraro.zaplife.helper

import com.google.gson.Gson
import java.lang.reflect.Type

public object GsonHelper {
    /*
    Used to convert java object to json string
     */
    internal fun convertJavaObjectToJsonString(model: Any?): String {
        return Gson().toJson(model)
    }

    /*
    Used to convert json string into java object
     */
    internal fun <T> convertJsonStringToJavaObject(jsonObject: Any?, javaObjectClass: Class<T>): T? = convertJsonStringToJavaObject<T>(jsonObject, javaObjectClass as Type)

    /**
     * The Class overload casts to Type so that it reaches this method rather than itself.
     * Non-String input is serialized first, so any object can be remapped into the target type
     * through JSON.
     */
    @Suppress("UNCHECKED_CAST")
    internal fun <T> convertJsonStringToJavaObject(from: Any?, to: Type): T? {
        val modelString = if (from is String) from else convertJavaObjectToJsonString(from)
        val modelObj: Any?
        try {
            modelObj = Gson().fromJson<Any>(modelString, to)
            return modelObj as T?
        } catch (e: Exception) {
            // A parse failure is printed and yields null, the same result as a null input.
            e.printStackTrace()
        }
        return null
    }
}
