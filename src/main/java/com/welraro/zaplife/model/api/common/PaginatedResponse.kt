package com.welraro.zaplife.model.api.common

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

/**
 * total is read from "totalRecords" and not from data.size; data and its items may be null.
 */
class PaginatedResponse<out T>(
    @SerializedName("data") val data: ArrayList<out T?>?,
    @SerializedName("totalRecords") val total: Int
) : Serializable {
    /**
     * The page's items without the null ones; empty when data is missing.
     */
    val list: ArrayList<out T & Any>
        get() = ArrayList<T & Any>().apply { data?.forEach { if (it != null) add(it) } }
}
