/*
 * Free or paid admission, each tied to a numeric code, where valueOf(id) maps a code back to its
 * constant or to null.
 */
package com.welraro.zaplife.enums

/**
 * Admission type
 */
enum class AdmissionType(private val code: Int, private val label: String) : IdentifierType<Int> {
    FREE(1, "FREE"),
    PAID(2, "PAID");

    override fun toString(): String = label
    override fun getId(): Int = code

    companion object {
        fun valueOf(id: Int) : AdmissionType? = EnumHelper.INSTANCE.valueOf(id, values())
    }
}
