/*
 * Holds a comment's text and author as parsed by Gson.
 */
package com.welraro.zaplife.model.api.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class CommentModel : Serializable {

    @SerializedName("message")
    var message: String? = null
        /**
         * The private setters mean only Gson's reflection can fill these fields, and other code
         * can only read them.
         */
        private set

    @SerializedName("user")
    var userInfo: UserInfoModel? = null
        private set

}
