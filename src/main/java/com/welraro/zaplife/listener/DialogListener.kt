package com.welraro.zaplife.listener

import com.welraro.zaplife.enums.DialogEventType

interface DialogListener {
    fun onDialogEventListener(dialogEventType: DialogEventType, requestCode: Int, model: Any?)
}
