/*
 * Keeps the app's session data and cached server content in one preferences store, reached through
 * SharedPreferencesManager.with on the application instance. Flags and the token are stored as
 * plain values, while model objects and card lists are turned into JSON by GsonHelper and saved as
 * strings under fixed keys. When read back, they are parsed again, giving null when the stored
 * string is missing or blank. Several getters derive values from the cached user info and app
 * content, and field updates read the whole model, change it and write it back. Every call needs
 * AppController.mInstance to be set, or the !! throws.
 */
package com.welraro.zaplife.helper

import com.google.gson.reflect.TypeToken
import com.welraro.zaplife.R
import com.welraro.zaplife.application.AppController
import com.welraro.zaplife.manager.SharedPreferencesManager
import com.welraro.zaplife.model.CardInfoModel
import com.welraro.zaplife.model.RememberMeModel
import com.welraro.zaplife.model.api.response.AppContentModel
import com.welraro.zaplife.model.api.response.ChatModel
import com.welraro.zaplife.model.api.response.UserInfoModel
import com.welraro.zaplife.model.api.response.UserSettingsModel

internal object SharedPreferencesHelper {

    /**
     * Gives the empty default when no token has been stored. The string resource is used only if
     * getString still yields null despite that non-null default.
     */
    internal fun getAuthtoken(): String {
        val context   = AppController.mInstance!!
        val authToken = SharedPreferencesManager.with(context)!!
            .getString("token", "") ?: AppController.mInstance!!.getString(R.string.blank_string)

        return authToken
    }

    internal fun storeAuthToken(authToken: String) {
        LogHelper.debug("SharedPreferencesHelper", "storeAuthToken")
        val context = AppController.mInstance!!
        SharedPreferencesManager.with(context)!!.edit().putString("token", authToken).apply()
    }

    /**
     * Returns the empty default until an error message has been stored.
     */
    internal fun getAuthTokenErrorMessage(): String? {
        val context = AppController.mInstance!!
        return SharedPreferencesManager.with(context)!!.getString("authTokenErrorMsg", "")
    }

    internal fun storeAuthTokenErrorMessage(errorMessage: String?) {
        val context = AppController.mInstance!!
        SharedPreferencesManager.with(context)!!.edit().putString("authTokenErrorMsg", errorMessage).apply()
    }

    /**
     * This and the other boolean flags below default to false until their store method has run
     * once.
     */
    internal fun getStaySignInStatus(): Boolean {
        val context = AppController.mInstance!!
        return SharedPreferencesManager.with(context)!!.getBoolean("staySignInStatus", false)
    }

    internal fun storeStaySignInStatus(staySignInStatus: Boolean) {
        val context = AppController.mInstance!!
        SharedPreferencesManager.with(context)!!.edit().putBoolean("staySignInStatus", staySignInStatus).apply()
    }

    internal fun getNewRequestStatus(): Boolean {
        val context = AppController.mInstance!!
        return SharedPreferencesManager.with(context)!!.getBoolean("newRequestStatus", false)
    }

    internal fun storeNewRequestStatus(status: Boolean) {
        val context = AppController.mInstance!!
        SharedPreferencesManager.with(context)!!.edit().putBoolean("newRequestStatus", status).apply()
    }

    internal fun getMuteAudioStatus(): Boolean {
        val context = AppController.mInstance!!
        return SharedPreferencesManager.with(context)!!.getBoolean("muteAudioStatus", false)
    }

    internal fun storeMuteAudioStatus(muteAudioStatus: Boolean) {
        val context = AppController.mInstance!!
        SharedPreferencesManager.with(context)!!.edit().putBoolean("muteAudioStatus", muteAudioStatus).apply()
    }

    /**
     * Reads the JSON saved by storeRememberMeModel. A missing or blank entry gives null without
     * calling the parser, so callers must handle a model that was never stored.
     */
    internal fun getRememberMeModel(): RememberMeModel? {
        val context          = AppController.mInstance!!
        val json             = SharedPreferencesManager.with(context)!!.getString("rememberMeModel", "")
        val rememberMeModel  = if (json == null || json.isBlank()) null
        else GsonHelper.convertJsonStringToJavaObject(json, RememberMeModel::class.java) as RememberMeModel?

        return rememberMeModel
    }

    /**
     * The model is serialized whole on each call, so the new JSON replaces the previous one
     * completely rather than merging into it.
     */
    internal fun storeRememberMeModel(rememberMeModel: RememberMeModel) {
        LogHelper.debug("SharedPreferencesHelper", "storeRememberMeModel")
        val value = GsonHelper.convertJavaObjectToJsonString(rememberMeModel)
        LogHelper.debug("SharedPreferencesHelper", "storeRememberMeModel: value- $value")
        val context = AppController.mInstance!!
        SharedPreferencesManager.with(context)!!.edit().putString("rememberMeModel", value).apply()
    }

    internal fun getUserInfoModel(): UserInfoModel? {
        val context       = AppController.mInstance!!
        val json          = SharedPreferencesManager.with(context)!!.getString("userInfoModel", "")
        val userInfoModel = if (json == null || json.isBlank()) null
        else GsonHelper.convertJsonStringToJavaObject(json, UserInfoModel::class.java) as UserInfoModel?

        return userInfoModel
    }

    internal fun storeUserInfoModel(userInfoModel: UserInfoModel) {
        LogHelper.debug("SharedPreferencesHelper", "storeUserInfoModel")
        val value = GsonHelper.convertJavaObjectToJsonString(userInfoModel)
        LogHelper.debug("SharedPreferencesHelper", "storeUserInfoModel: value- $value")
        val context = AppController.mInstance!!
        SharedPreferencesManager.with(context)!!.edit().putString("userInfoModel", value).apply()
    }

    /**
     * Updates only two fields by re-reading the stored user info, changing them and saving it all
     * back. If no user info is stored yet, it returns without saving anything, so the image is
     * lost.
     */
    internal fun storeUserProfileImage(image: String, thumbnail: String) {
        val userInfoModel = getUserInfoModel() ?: return
        userInfoModel.image = image
        userInfoModel.thumbnail = thumbnail
        storeUserInfoModel(userInfoModel)
    }

    internal fun getUserSettingsModel(): UserSettingsModel? {
        val context           = AppController.mInstance!!
        val json              = SharedPreferencesManager.with(context)!!.getString("userSettingsModel", "")
        val userSettingsModel = if (json == null || json.isBlank()) null
        else GsonHelper.convertJsonStringToJavaObject(json, UserSettingsModel::class.java) as UserSettingsModel?

        return userSettingsModel
    }

    internal fun storeUserSettingsModel(userSettingsModel: UserSettingsModel) {
        LogHelper.debug("SharedPreferencesHelper", "storeUserSettingsModel")
        val value = GsonHelper.convertJavaObjectToJsonString(userSettingsModel)
        LogHelper.debug("SharedPreferencesHelper", "storeUserSettingsModel: value- $value")
        val context = AppController.mInstance!!
        SharedPreferencesManager.with(context)!!.edit().putString("userSettingsModel", value).apply()
    }

    internal fun getAppContentModel(): AppContentModel? {
        val context         = AppController.mInstance!!
        val json            = SharedPreferencesManager.with(context)!!.getString("appContentModel", "")
        val appContentModel = if (json == null || json.isBlank()) null
        else GsonHelper.convertJsonStringToJavaObject(json, AppContentModel::class.java) as AppContentModel?

        return appContentModel
    }

    internal fun storeAppContentModel(appContentModel: AppContentModel) {
        LogHelper.debug("SharedPreferencesHelper", "storeAppContentModel")
        val value = GsonHelper.convertJavaObjectToJsonString(appContentModel)
        LogHelper.debug("SharedPreferencesHelper", "storeAppContentModel: value- $value")
        val context = AppController.mInstance!!
        SharedPreferencesManager.with(context)!!.edit().putString("appContentModel", value).apply()
    }

    /**
     * Null when no app content is cached or the field itself is null. Otherwise the stored value
     * is converted with toLong.
     */
    internal fun getSystemElapsedTimeInMilliseconds(): Long? {
        return getAppContentModel()?.systemElapsedTime?.toLong()
    }

    /**
     * Prefers the server timestamp cached with the app content and falls back to the device's
     * current time when none is cached. The result is therefore never null but may not come from
     * the server.
     */
    internal fun getServerTimestampInMilliseconds(): Long {
        val currentTimestamp = DateTimeHelper.getCurrentTimestampInMilliseconds()
        val serverTimestamp = getAppContentModel()?.serverTimestamp ?: currentTimestamp
        return serverTimestamp
    }

    /**
     * Falls back to a single space, not an empty string, when no user info or id is stored, so an
     * isEmpty check on the result will not detect a missing user.
     */
    internal fun getUserId(): String {
        val userId = getUserInfoModel()?.id ?: " "
        return userId
    }

    /**
     * Returns 0 when there is no stored user or the uid is null. Otherwise the value is converted
     * with toInt.
     */
    internal fun getUID(): Int {
        val uid = getUserInfoModel()?.uid ?: return 0
        return uid.toInt()
    }

    internal fun getEmailId(): String? {
        return getUserInfoModel()?.email
    }

    /**
     * Returns 0 when there is no stored user or no token count.
     */
    internal fun getUserTokens(): Long {
        return getUserInfoModel()?.tokens?.toLong() ?: 0
    }

    /**
     * Same read, change and write cycle as storeUserProfileImage. With no stored user info, it
     * silently does nothing.
     */
    internal fun storeUserTokens(tokens: Long) {
        val userInfoModel = getUserInfoModel() ?: return
        userInfoModel.tokens = tokens
        storeUserInfoModel(userInfoModel)
    }

    /**
     * The TypeToken keeps the generic element type, so Gson can build CardInfoModel items instead
     * of untyped maps. A missing entry gives a fresh empty list, so callers can add to the result
     * directly.
     */
    internal fun getCardInfoModelList(): ArrayList<CardInfoModel> {
        val context       = AppController.mInstance!!
        val json          = SharedPreferencesManager.with(context)!!.getString("cardInfo", "")
        val jsonListType  = object : TypeToken<ArrayList<CardInfoModel>>() {}.type
        val cardInfoModel = if (json == null || json.isBlank()) null
        else GsonHelper.convertJsonStringToJavaObject(json, jsonListType) as ArrayList<CardInfoModel>?

        return cardInfoModel ?: ArrayList()
    }

    /**
     * Appends rather than replaces: with two cards stored, the list is read, a third is added, and
     * all three are written back. No duplicate check is made, so storing the same card twice keeps
     * both copies.
     */
    internal fun storeCardInfoModel(cardInfoModel: CardInfoModel) {
        LogHelper.debug("SharedPreferencesHelper", "storeCardInfoModel")
        val cardInfoModelList = getCardInfoModelList()
        cardInfoModelList.add(cardInfoModel)
        val value = GsonHelper.convertJavaObjectToJsonString(cardInfoModelList)
        LogHelper.debug("SharedPreferencesHelper", "storeCardInfoModel: value- $value")
        val context = AppController.mInstance!!
        SharedPreferencesManager.with(context)!!.edit().putString("cardInfo", value).apply()
    }

    /**
     * Overwrites the whole card list under the same key that storeCardInfoModel appends to.
     * Passing an empty list leaves the entry as an empty JSON array rather than removing it.
     */
    internal fun storeCardInfo(cardInfoModel: ArrayList<CardInfoModel>) {
        LogHelper.debug("SharedPreferencesHelper", "storeCardDetails")
        val value = GsonHelper.convertJavaObjectToJsonString(cardInfoModel)
        LogHelper.debug("SharedPreferencesHelper", "storeCardDetails: value- $value")
        val context = AppController.mInstance!!
        SharedPreferencesManager.with(context)!!.edit().putString("cardInfo", value).apply()
    }

    /**
     * Clears every key in the store, including the remember-me data, the app content and any chat
     * entries saved under caller keys.
     */
    internal fun removeAllDetails() {
        val context     = AppController.mInstance!!
        val preferences = SharedPreferencesManager.with(context)!!
        preferences.edit().clear().apply()
    }

    /**
     * Keeps only the rememberMeModel and appContentModel entries. Everything else, including the
     * token, flags, user info, cards and chat entries, is queued for removal and committed in one
     * apply.
     */
    internal fun removeAllDetailsExceptRememberMeAndAppContent() {
        val context     = AppController.mInstance!!
        val preferences = SharedPreferencesManager.with(context)!!
        val editor      = preferences.edit()

        val allEntries = preferences.all
        val tempLogs   = ArrayList<Map.Entry<String, *>>()
        for (entry in allEntries.entries) {
            // Both names must match the keys used by the store methods exactly, or those entries
            // would be removed as well.
            val scipKey = entry.key == "rememberMeModel" || entry.key == "appContentModel"
            if (!scipKey) {
                tempLogs.add(entry)
            }
        }

        for (log in tempLogs) {
            editor.remove(log.key)
        }
        editor.apply()
    }

    /**
     * The key comes from the caller and lives in the same store as the fixed keys. Any chat entry
     * therefore survives or is cleared along with the rest of the store, depending on which remove
     * method is called.
     */
    internal fun getUserChat(key: String): ArrayList<ChatModel>? {
        val context         = AppController.mInstance!!
        val json            = SharedPreferencesManager.with(context)!!.getString(key, "")
        val jsonListType  = object : TypeToken<ArrayList<ChatModel>>() {}.type
        val chatInfo = if (json == null || json.isBlank()) null
        else GsonHelper.convertJsonStringToJavaObject<ArrayList<ChatModel>>(json, jsonListType) as ArrayList<ChatModel>
        return chatInfo
    }

    /**
     * Saves the string exactly as given, with no serialization. For getUserChat to parse it back,
     * the caller must pass a JSON array of ChatModel objects.
     */
    internal fun storeUserChat(key: String, value: String) {
        val context     = AppController.mInstance!!
        val editor      = SharedPreferencesManager.with(context)!!.edit()
        editor.putString(key, value)
        editor.apply()
    }

    /**
     * Each of these shortcuts re-reads and re-parses the whole app content JSON on every call.
     * Each returns null when no app content has been stored.
     */
    internal fun getCategories()               = getAppContentModel()?.categories
    internal fun getOrganizerPercentages()     = getAppContentModel()?.organizerPercentages
    internal fun getVipRoomColors()            = getAppContentModel()?.vipRoomColors
    internal fun getSystemSettingsModel()      = getAppContentModel()?.systemSettings
    internal fun getAppConfigurationModel()    = getAppContentModel()?.appConfiguration

    /**
     * Property forms of the getters above, for the callers that read them as properties.
     */
    @get:JvmName("authtokenValue") internal val authtoken get() = getAuthtoken()
    /**
     * The explicit JvmName is needed because each property's default JVM getter name, such as
     * getNewRequestStatus, would be the same as the method it wraps and would clash with it.
     */
    @get:JvmName("newRequestStatusValue") internal val newRequestStatus get() = getNewRequestStatus()
    @get:JvmName("muteAudioStatusValue") internal val muteAudioStatus get() = getMuteAudioStatus()
    @get:JvmName("userInfoModelValue") internal val userInfoModel get() = getUserInfoModel()
    @get:JvmName("systemElapsedTimeInMillisecondsValue") internal val systemElapsedTimeInMilliseconds get() = getSystemElapsedTimeInMilliseconds()
    @get:JvmName("serverTimestampInMillisecondsValue") internal val serverTimestampInMilliseconds get() = getServerTimestampInMilliseconds()
    @get:JvmName("userIdValue") internal val userId get() = getUserId()
    /**
     * As with the others, every read of this property goes back to storage and parses the user
     * info again, rather than reading a saved value.
     */
    @get:JvmName("uidValue") internal val UID get() = getUID()
    @get:JvmName("userTokensValue") internal val userTokens get() = getUserTokens()
    @get:JvmName("categoriesValue") internal val categories get() = getCategories()
    @get:JvmName("systemSettingsModelValue") internal val systemSettingsModel get() = getSystemSettingsModel()
    @get:JvmName("appConfigurationModelValue") internal val appConfigurationModel get() = getAppConfigurationModel()
}
