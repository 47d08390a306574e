package com.welraro.zaplife.listener

interface TaskLoadListener {
    fun onTaskLoadAddItemToDataList(item: Any?)
    fun onTaskLoadComplete()
}
