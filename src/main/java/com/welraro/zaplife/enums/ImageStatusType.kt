/*
 * Upload state of an image, coded from 0 for EMPTY to 3 for FAILED, where valueOf(id) returns null
 * for codes outside 0 to 3.
 */
package com.welraro.zaplife.enums

/**
 * Status type for image
 */
enum class ImageStatusType(private val code: Int, private val label: String) : IdentifierType<Int> {
    EMPTY(0, "EMPTY"),
    UPLOADING(1, "UPLOADING"),
    UPLOADED(2, "UPLOADED"),
    FAILED(3, "FAILED");

    override fun getId(): Int = code

    override fun toString(): String = label

    companion object {
        fun valueOf(id: Int) : ImageStatusType? = EnumHelper.INSTANCE.valueOf(id, values())
    }
}
