/*
 * Contract for types exposing an id of type T, which EnumHelper compares with equality.
 */
package com.welraro.zaplife.enums

interface IdentifierType<T> {
    fun getId() : T
}
