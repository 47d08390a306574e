/*
 * Lists the busy-indicator groups that a screen can show or hide together. Each has a fixed
 * numeric id and a label equal to its name. getId and toString expose these, and valueOf(Int)
 * looks a constant up by id through EnumHelper.
 */
package com.welraro.zaplife.enums

/**
 * Which busy indicators enableDisableViews shows or hides.
 */
enum class EnableDisableType(private val code: Int, private val label: String) : IdentifierType<Int> {
    ALL(1, "ALL"),
    LOADING_DIALOG(2, "LOADING_DIALOG"),
    PROGRESS_BAR(3, "PROGRESS_BAR"),
    LOAD_MORE(4, "LOAD_MORE"),
    SWIPE_REFRESH(5, "SWIPE_REFRESH"),
    LOAD_MORE_AND_OTHER_VIEWS(6, "LOAD_MORE_AND_OTHER_VIEWS"),
    OTHER_VIEWS(7, "OTHER_VIEWS"),
    REFRESH_PROGRESS_AND_LOAD_MORE_PROGRESS(8, "REFRESH_PROGRESS_AND_LOAD_MORE_PROGRESS");

    override fun getId(): Int = code

    override fun toString(): String = label

    companion object {
        fun valueOf(id: Int) : EnableDisableType? = EnumHelper.INSTANCE.valueOf(id, values())
    }
}
