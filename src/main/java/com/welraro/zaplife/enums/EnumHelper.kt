/*
 * Single-instance helper that returns the first enum constant whose getId equals the given id, or
 * null if none does.
 */
package com.welraro.zaplife.enums

enum class EnumHelper {
    INSTANCE;

    fun <T : IdentifierType<S>, S> valueOf(id: S?, values: Array<T>): T? {
        var found: T? = null
        // Reading the first element means an empty array throws an index error instead of
        // returning null.
        if (values[0].javaClass.isEnum) {
            var i = 0
            while (i < values.size && found == null) {
                if (values[i].getId() == id) {
                    found = values[i]
                }
                i++
            }
        } else {
            throw IllegalArgumentException("Values provided to scan is not an Enum")
        }
        return found
    }
}
