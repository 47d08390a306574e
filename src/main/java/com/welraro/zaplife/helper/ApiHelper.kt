/*
 * Turns each API operation into one ApiManager call: a URL from ApiConst, optional query pairs and
 * a body, together with the caller's request code and listener, under which ApiManager reports the
 * answer. Every URL is built by url(), which prefixes the base address read at call time and drops
 * null query values, so an optional filter is left out by passing null. A body is the Gson JSON of
 * a request model, a multipart form for the image upload, or null when there is nothing to send.
 * Apart from the null-file check in the upload, no method here looks at an answer or calls the
 * listener itself. Cancelling uses the same request codes.
 */
package com.welraro.zaplife.helper

import android.content.Context
import com.welraro.zaplife.R
import com.welraro.zaplife.constant.ApiConst
import com.welraro.zaplife.enums.ImageType
import com.welraro.zaplife.enums.ShootYourShotInvitationStatusType
import com.welraro.zaplife.listener.ApiListener
import com.welraro.zaplife.manager.ApiManager
import com.welraro.zaplife.model.api.request.BuyTokenModel
import com.welraro.zaplife.model.api.request.CashOutTokenModel
import com.welraro.zaplife.model.api.request.ChangePaswrdModel
import com.welraro.zaplife.model.api.request.CreateOrUpdateEventHostModel
import com.welraro.zaplife.model.api.request.CreateOrUpdateEventInitialModel
import com.welraro.zaplife.model.api.request.CreateOrUpdateEventOrganizerModel
import com.welraro.zaplife.model.api.request.CreateVipQuestionModel
import com.welraro.zaplife.model.api.request.CreateVipRoomModel
import com.welraro.zaplife.model.api.request.FollowUnfollowUserModel
import com.welraro.zaplife.model.api.request.ForgotPaswrdModel
import com.welraro.zaplife.model.api.request.GiveStageRatingModel
import com.welraro.zaplife.model.api.request.LoginModel
import com.welraro.zaplife.model.api.request.ReadNotificationModel
import com.welraro.zaplife.model.api.request.RegisterModel
import com.welraro.zaplife.model.api.request.ResetPaswrdModel
import com.welraro.zaplife.model.api.request.SendGiftRequestModel
import com.welraro.zaplife.model.api.request.ShootYourShotInvitationModel
import com.welraro.zaplife.model.api.request.ShootYourShotRequestModel
import com.welraro.zaplife.model.api.request.ShootYourShotResponseModel
import com.welraro.zaplife.model.api.request.SwitchHostModel
import com.welraro.zaplife.model.api.request.UpdateProfileModel
import com.welraro.zaplife.model.api.request.UpdateUserRequestModel
import com.welraro.zaplife.model.api.request.UpdateUserSettingsModel
import com.welraro.zaplife.model.api.request.VerifyOtpModel
import java.io.File
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

/**
 * Builds each request of the app's API: the URL from ApiConst (under the system property
 * zaplife.api.url when set), the query and the JSON body, and hands it to ApiManager with the
 * request code the caller will receive the answer under.
 */
object ApiHelper {

    /**
     * A getter, so the system property is read on every request and a value set at run time
     * applies to the next URL built. The base is joined to API paths by plain concatenation, so
     * the slash between them has to come from one side only.
     */
    private val baseApiUrl: String
        get() = System.getProperty("zaplife.api.url") ?: ApiConst.URL.BASE_API_URL

    /**
     * The pages keep their own host, unless the API address is set, whose server serves them too.
     */
    private fun pageUrl(url: String): String =
        System.getProperty("zaplife.api.url")?.let { it + url.toHttpUrl().encodedPath } ?: url

    /**
     * These are getters, so each read applies the current property. pageUrl keeps only the encoded
     * path of the constant: scheme, host, port, query and fragment are taken from the property
     * value or dropped. For example, a constant whose path is /pages/privacy becomes the property
     * value followed by /pages/privacy, so that value should not end with a slash. toHttpUrl
     * throws IllegalArgumentException if a constant is not an http or https URL.
     */
    internal val privacyPolicyUrl: String get() = pageUrl(ApiConst.API.PRIVACY_POLICY)
    internal val termsAndConditionsUrl: String get() = pageUrl(ApiConst.API.TERMS_AND_CONDITIONS)
    internal val helpUrl: String get() = pageUrl(ApiConst.API.HELP)
    internal val aboutUrl: String get() = pageUrl(ApiConst.API.ABOUT)
    internal val cashOutGuideUrl: String get() = pageUrl(ApiConst.API.CASH_OUT_GUIDE)

    /**
     * Null values are left out of the query.
     */
    private fun url(path: String, vararg query: Pair<String, Any?>): String {
        // Base and path are concatenated and then parsed. toHttpUrl throws
        // IllegalArgumentException when the result is not a valid http or https URL, so a
        // malformed property value makes every request build fail.
        val builder = (baseApiUrl + path).toHttpUrl().newBuilder()
        // Pairs are added in argument order and each value is sent as its toString(), encoded by
        // OkHttp. For example, page 2 and size 20 followed by a null search string give just the
        // two page keys, with 2 and 20; a Boolean goes as true or false. A key passed twice is
        // added twice.
        query.forEach { (key, value) ->
            if (value != null) builder.addQueryParameter(key, value.toString())
        }
        return builder.build().toString()
    }

    /**
     * Typed as Pair<String, Any?> so the array can be spread with * into url's vararg next to
     * other pairs, which puts page and size first in every paged query.
     */
    private fun pageQuery(page: Int, pageSize: Int) = arrayOf<Pair<String, Any?>>(ApiConst.KEY.PAGE to page, ApiConst.KEY.SIZE to pageSize)

    /**
     * Every JSON body in this object goes through here, so a change of serialisation applies to
     * all of them at once.
     */
    private fun json(model: Any?) = GsonHelper.convertJavaObjectToJsonString(model)

    /**
     * Request codes are the same strings passed to the hitApiTo methods, so a caller cancels by
     * the code it sent with.
     */
    internal fun cancelPendingApiCall(requestCode: String) {
        ApiManager.instance.cancelPendingApiCall(requestCode)
    }

    /**
     * ApiManager empties the list it gets, so it gets a copy and the caller's list stays as it is.
     */
    internal fun cancelPendingApiCalls(requestCodes: List<String>) {
        ApiManager.instance.cancelPendingApiCalls(ArrayList(requestCodes))
    }

    // App and authentication

    internal fun hitApiToFetchAppContent(context: Context, requestCode: String, listener: ApiListener) {
        // A plain get with no query or body; here and in every method below, the answer reaches
        // the listener under requestCode.
        ApiManager.instance.get(context, requestCode, url(ApiConst.API.FETCH_APP_CONTENT), listener)
    }

    internal fun hitApiToLoginUser(context: Context, requestCode: String, model: LoginModel, listener: ApiListener) {
        // Account calls post their model as JSON; these methods add no header of their own.
        ApiManager.instance.post(context, requestCode, url(ApiConst.API.LOGIN), json(model), listener)
    }

    internal fun hitApiToRegisterUser(context: Context, requestCode: String, model: RegisterModel, listener: ApiListener) {
        ApiManager.instance.post(context, requestCode, url(ApiConst.API.REGISTER), json(model), listener)
    }

    internal fun hitApiToForgotPaswrd(context: Context, requestCode: String, model: ForgotPaswrdModel, listener: ApiListener) {
        ApiManager.instance.post(context, requestCode, url(ApiConst.API.FORGOT_PASWRD), json(model), listener)
    }

    internal fun hitApiToVerifyOtp(context: Context, requestCode: String, model: VerifyOtpModel, listener: ApiListener) {
        ApiManager.instance.post(context, requestCode, url(ApiConst.API.VERIFY_OTP), json(model), listener)
    }

    internal fun hitApiToResetPaswrd(context: Context, requestCode: String, model: ResetPaswrdModel, listener: ApiListener) {
        ApiManager.instance.post(context, requestCode, url(ApiConst.API.RESET_PASWRD), json(model), listener)
    }

    internal fun hitApiToLogoutUser(context: Context, requestCode: String, listener: ApiListener) {
        // Sends a post with a null body, as joinEvent and rotateDanceFloorManually also do.
        ApiManager.instance.post(context, requestCode, url(ApiConst.API.LOGOUT), null, listener)
    }

    /**
     * The image goes as the part "file", with the folder it belongs to in the field "type".
     */
    internal fun hitApiToUploadImage(context: Context, requestCode: String, imageType: ImageType, file: File?, listener: ApiListener) {
        // With no file, the listener gets onApiFailure at once, on the caller's thread and with no
        // errors object. ApiManager never sees this request code, so there is nothing to cancel
        // afterwards.
        if (file == null) {
            listener.onApiFailure(requestCode, null, context.getString(R.string.msg_for_api_failure))
            return
        }
        // Only ImageType.USER maps to the user key; every other type is uploaded as an event
        // image. The part is always labelled image/jpeg, whatever the file really holds, and it
        // keeps the file's own name.
        val body = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("type", if (imageType == ImageType.USER) ApiConst.KEY.UPLOAD_IMAGE_TYPE_USER else ApiConst.KEY.UPLOAD_IMAGE_TYPE_EVENT)
            .addFormDataPart(ApiConst.KEY.FILE, file.name, file.asRequestBody(ApiConst.MEDIA_TYPE.IMAGE_JPEG))
            .build()
        ApiManager.instance.post(context, requestCode, url(ApiConst.API.UPLOAD_IMAGE), body, listener)
    }

    // Users

    internal fun hitApiToFetchUserProfile(context: Context, requestCode: String, listener: ApiListener) {
        // This overload uses a fixed path with no id; the one below builds the path from the given
        // id or UID, and that is the one BaseProfileFragment calls.
        ApiManager.instance.get(context, requestCode, url(ApiConst.API.FETCH_USER_PROFILE), listener)
    }

    internal fun hitApiToFetchUserProfile(context: Context, requestCode: String, userIdOrUID: String, listener: ApiListener) {
        ApiManager.instance.get(context, requestCode, url(ApiConst.API.fetchUserProfile(userIdOrUID)), listener)
    }

    internal fun hitApiToUpdateUserProfile(context: Context, requestCode: String, model: UpdateProfileModel, listener: ApiListener) {
        // Updates here go out as put with the model as JSON; creations and actions use post.
        ApiManager.instance.put(context, requestCode, url(ApiConst.API.UPDATE_USER_PROFILE), json(model), listener)
    }

    internal fun hitApiToChangePaswrd(context: Context, requestCode: String, model: ChangePaswrdModel, listener: ApiListener) {
        ApiManager.instance.put(context, requestCode, url(ApiConst.API.CHANGE_PASWRD), json(model), listener)
    }

    /**
     * followedByUserId and followingByUserId have no query key in ApiConst and are not sent; the
     * server marks isFollowing for the signed-in user.
     */
    internal fun hitApiToFetchUsers(
        context: Context, requestCode: String, page: Int, pageSize: Int, searchString: String?,
        excludeIds: ArrayList<String>? = null, followedByUserId: String? = null, listener: ApiListener,
        followingByUserId: String? = null
    ) {
        // A null or empty list sends no exclusion key at all instead of an empty value; otherwise
        // AppHelper joins the ids into a single value.
        val excluded = if (excludeIds.isNullOrEmpty()) null else AppHelper.getCommaSplittedStringFromArrayList(excludeIds)
        // listener comes before followingByUserId in the parameter list, so a caller that passes
        // followingByUserId has to name it.
        ApiManager.instance.get(
            context, requestCode,
            url(ApiConst.API.FETCH_USERS_SEARCH, *pageQuery(page, pageSize), ApiConst.KEY.QUERY to searchString, ApiConst.KEY.EXCLUDE_IDS to excluded),
            listener
        )
    }

    internal fun hitApiToFetchUsersFollowListing(
        context: Context, requestCode: String, userId: String, page: Int, pageSize: Int, isFollowers: Boolean,
        searchQuery: String?, listener: ApiListener
    ) {
        // isFollowers is always sent, as true or false, while a null searchQuery drops the query
        // key.
        ApiManager.instance.get(
            context, requestCode,
            url(ApiConst.API.FETCH_USERS_FOLLOW_LIST, *pageQuery(page, pageSize), ApiConst.KEY.USER to userId,
                ApiConst.KEY.FOLLOWERS to isFollowers, ApiConst.KEY.QUERY to searchQuery),
            listener
        )
    }

    internal fun hitApiToFollowUnfollowUser(context: Context, requestCode: String, model: FollowUnfollowUserModel, userId: String, listener: ApiListener) {
        // The target user's id goes in the path and the model in the body; whether this follows or
        // unfollows is up to the model's content.
        ApiManager.instance.post(context, requestCode, url(ApiConst.API.fetchFollowUnfollowUser(userId)), json(model), listener)
    }

    internal fun hitApiToFetchUpdatedTokens(context: Context, requestCode: String, listener: ApiListener) {
        ApiManager.instance.get(context, requestCode, url(ApiConst.API.FETCH_UPDATED_TOKENS), listener)
    }

    internal fun hitApiToFetchPackages(context: Context, requestCode: String, page: Int, pageSize: Int, listener: ApiListener) {
        // Page and size are passed through unchecked, so the server gets whatever the caller
        // gives, zero or negative values included.
        ApiManager.instance.get(context, requestCode, url(ApiConst.API.FETCH_PACKAGES, *pageQuery(page, pageSize)), listener)
    }

    internal fun hitApiToBuyTokens(context: Context, requestCode: String, model: BuyTokenModel, listener: ApiListener) {
        ApiManager.instance.post(context, requestCode, url(ApiConst.API.BUY_TOKENS), json(model), listener)
    }

    internal fun hitApiToCashOutTokens(context: Context, requestCode: String, model: CashOutTokenModel, listener: ApiListener) {
        // Posts the cash-out model as JSON; the amount is whatever the model holds, with no check
        // here.
        ApiManager.instance.post(context, requestCode, url(ApiConst.API.CASH_OUT_TOKEN), json(model), listener)
    }

    internal fun hitApiToStripeConnect(context: Context, requestCode: String, listener: ApiListener) {
        // A plain get with no query or body.
        ApiManager.instance.get(context, requestCode, url(ApiConst.API.STRIPE), listener)
    }

    internal fun hitApiToFetchUserSettings(context: Context, requestCode: String, listener: ApiListener) {
        ApiManager.instance.get(context, requestCode, url(ApiConst.API.FETCH_USER_SETTINGS), listener)
    }

    internal fun hitApiToUpdateUserSettings(context: Context, requestCode: String, model: UpdateUserSettingsModel, listener: ApiListener) {
        ApiManager.instance.put(context, requestCode, url(ApiConst.API.UPDATE_USER_SETTINGS), json(model), listener)
    }

    internal fun hitApiToFetchUserRequests(context: Context, requestCode: String, page: Int, pageSize: Int, filter: String?, listener: ApiListener) {
        // A null filter drops the invitation-status key, so the request carries only page and
        // size.
        ApiManager.instance.get(
            context, requestCode,
            url(ApiConst.API.FETCH_USER_REQUESTS, *pageQuery(page, pageSize), ApiConst.KEY.INVITATION_STATUS to filter),
            listener
        )
    }

    internal fun hitApiToAcceptRejectUserRequest(context: Context, requestCode: String, model: UpdateUserRequestModel, listener: ApiListener) {
        ApiManager.instance.put(context, requestCode, url(ApiConst.API.ACCEPT_REJECT_USER_REQUEST), json(model), listener)
    }

    internal fun hitApiToFetchNotifications(context: Context, requestCode: String, page: Int, pageSize: Int, listener: ApiListener) {
        ApiManager.instance.get(context, requestCode, url(ApiConst.API.FETCH_NOTIFICATIONS, *pageQuery(page, pageSize)), listener)
    }

    internal fun hitApiToReadNotification(context: Context, requestCode: String, model: ReadNotificationModel, listener: ApiListener) {
        // The model is sent as the body of a put to the READ_ALL_NOTIFICATIONS path.
        ApiManager.instance.put(context, requestCode, url(ApiConst.API.READ_ALL_NOTIFICATIONS), json(model), listener)
    }

    // Conversations

    internal fun hitApiToInitiateConversation(activity: Context, requestCode: String, otherId: String, callback: ApiListener) {
        // The other user's id is part of the path, and the conversation is requested with a get.
        ApiManager.instance.get(activity, requestCode, url(ApiConst.API.initiateConversation(otherId)), callback)
    }

    internal fun hitApiToFetchConversations(context: Context, requestCode: String, page: Int, pageSize: Int, listener: ApiListener) {
        ApiManager.instance.get(context, requestCode, url(ApiConst.API.FETCH_CONVERSATIONS, *pageQuery(page, pageSize)), listener)
    }

    internal fun hitApiToFetchConversationMessages(context: Context, requestCode: String, conversationId: String, page: Int, pageSize: Int, listener: ApiListener) {
        // The conversation id goes in the path, with page and size in the query.
        ApiManager.instance.get(context, requestCode, url(ApiConst.API.fetchConversationMessages(conversationId), *pageQuery(page, pageSize)), listener)
    }

    // Shoot your shot

    internal fun hitApiToSendShootYourShotRequest(context: Context, requestCode: String, model: ShootYourShotRequestModel, listener: ApiListener) {
        ApiManager.instance.post(context, requestCode, url(ApiConst.API.SEND_SHOOT_YOUR_SHOT_REQUEST), json(model), listener)
    }

    internal fun hitApiToAcceptRejectShootYourShotInvitation(
        context: Context, requestCode: String, status: ShootYourShotInvitationStatusType, model: ShootYourShotInvitationModel, listener: ApiListener
    ) {
        // The status's toString() text becomes part of the path, so that text decides which
        // endpoint is hit.
        ApiManager.instance.post(context, requestCode, url(ApiConst.API.acceptRejectShootYourShotRequest(status.toString())), json(model), listener)
    }

    internal fun hitApiToSubmitShootYourShotResponse(context: Context, requestCode: String, model: ShootYourShotResponseModel, listener: ApiListener) {
        ApiManager.instance.post(context, requestCode, url(ApiConst.API.SUBMIT_SHOOT_YOUR_SHOT_RESPONSE), json(model), listener)
    }

    internal fun hitApiToFetchConnections(activity: Context, requestCode: String, pageNo: Int, pageSize: Int, callback: ApiListener) {
        // Same paged get as the others; only the parameter names differ.
        ApiManager.instance.get(activity, requestCode, url(ApiConst.API.FETCH_CONNECTIONS, *pageQuery(pageNo, pageSize)), callback)
    }

    internal fun hitApiToFetchShootYourShots(context: Context, requestCode: String, page: Int, pageSize: Int, listener: ApiListener) {
        ApiManager.instance.get(context, requestCode, url(ApiConst.API.FETCH_SHOOT_YOUR_SHOTS, *pageQuery(page, pageSize)), listener)
    }

    // Gifts

    internal fun hitApiToFetchGifts(context: Context, requestCode: String, page: Int, pageSize: Int, listener: ApiListener) {
        ApiManager.instance.get(context, requestCode, url(ApiConst.API.FETCH_GIFTS, *pageQuery(page, pageSize)), listener)
    }

    internal fun hitApiToFetchGiftHistory(context: Context, requestCode: String, page: Int, pageSize: Int, listener: ApiListener) {
        ApiManager.instance.get(context, requestCode, url(ApiConst.API.FETCH_GIFT_HISTORY, *pageQuery(page, pageSize)), listener)
    }

    internal fun hitApiToSendGift(context: Context, requestCode: String, model: SendGiftRequestModel, listener: ApiListener) {
        ApiManager.instance.post(context, requestCode, url(ApiConst.API.SEND_GIFT), json(model), listener)
    }

    // Events

    internal fun hitApiToCreateEventInitial(context: Context, requestCode: String, model: CreateOrUpdateEventInitialModel, listener: ApiListener) {
        // Creation posts without an event id; the initial update, the organizers and both host
        // lists then put to paths built from eventId.
        ApiManager.instance.post(context, requestCode, url(ApiConst.API.CREATE_EVENT_INITIAL), json(model), listener)
    }

    internal fun hitApiToUpdateEventInitial(context: Context, requestCode: String, eventId: String, model: CreateOrUpdateEventInitialModel, listener: ApiListener) {
        ApiManager.instance.put(context, requestCode, url(ApiConst.API.updateEventInitial(eventId)), json(model), listener)
    }

    internal fun hitApiToCreateOrUpdateEventOrganizers(context: Context, requestCode: String, eventId: String, model: CreateOrUpdateEventOrganizerModel, listener: ApiListener) {
        ApiManager.instance.put(context, requestCode, url(ApiConst.API.createOrUpdateEventOrganizers(eventId)), json(model), listener)
    }

    internal fun hitApiToCreateOrUpdateEventHostOne(context: Context, requestCode: String, eventId: String, model: CreateOrUpdateEventHostModel, listener: ApiListener) {
        ApiManager.instance.put(context, requestCode, url(ApiConst.API.createOrUpdateEventHostOnes(eventId)), json(model), listener)
    }

    internal fun hitApiToCreateOrUpdateEventHostTwos(context: Context, requestCode: String, eventId: String, model: CreateOrUpdateEventHostModel, listener: ApiListener) {
        ApiManager.instance.put(context, requestCode, url(ApiConst.API.createOrUpdateEventHostTwos(eventId)), json(model), listener)
    }

    /**
     * isLiveEvent has no query key in ApiConst and is not sent; Explore's live filter goes as its
     * category.
     */
    internal fun hitApiToFetchEvents(
        context: Context, requestCode: String, page: Int, pageSize: Int, eventOfUserId: String?,
        categoryId: String? = null, searchString: String? = null, isJoined: Boolean? = null, isHome: Boolean? = null,
        listener: ApiListener, city: String? = null, isLiveEvent: Boolean? = null
    ) {
        // Each optional filter is dropped when null, so a call with only page and size has no
        // filter at all. isJoined and isHome go as true or false when given. listener comes before
        // city and isLiveEvent, so those two must be passed by name.
        ApiManager.instance.get(
            context, requestCode,
            url(ApiConst.API.FETCH_EVENTS, *pageQuery(page, pageSize), ApiConst.KEY.USER to eventOfUserId,
                ApiConst.KEY.CATEGORY to categoryId, ApiConst.KEY.QUERY to searchString, ApiConst.KEY.JOINED to isJoined,
                ApiConst.KEY.HOME to isHome, ApiConst.KEY.LOCATION to city),
            listener
        )
    }

    internal fun hitApiToGetEventDetail(context: Context, requestCode: String, eventId: String, listener: ApiListener) {
        ApiManager.instance.get(context, requestCode, url(ApiConst.API.fetchEventDetail(eventId)), listener)
    }

    internal fun hitApiToJoinEvent(context: Context, requestCode: String, eventId: String, listener: ApiListener) {
        // Joining posts with no body, and cancelling below puts with none.
        ApiManager.instance.post(context, requestCode, url(ApiConst.API.joinEvent(eventId)), null, listener)
    }

    internal fun hitApiToCancelEvent(context: Context, requestCode: String, eventId: String, listener: ApiListener) {
        ApiManager.instance.put(context, requestCode, url(ApiConst.API.cancelEvent(eventId)), null, listener)
    }

    internal fun hitApiToSwitchHost(context: Context, requestCode: String, eventId: String, model: SwitchHostModel, listener: ApiListener) {
        // Switching the host puts the model to a path built from the event id.
        ApiManager.instance.put(context, requestCode, url(ApiConst.API.switchHost(eventId)), json(model), listener)
    }

    internal fun hitApiToRotateDanceFloorManually(context: Context, requestCode: String, eventId: String, listener: ApiListener) {
        // Posts with no body; the event id in the path is all the server gets.
        ApiManager.instance.post(context, requestCode, url(ApiConst.API.rotateDanceFloorManually(eventId)), null, listener)
    }

    internal fun hitApiToGiveEventStageRating(context: Context, requestCode: String, eventId: String, model: GiveStageRatingModel, listener: ApiListener) {
        ApiManager.instance.post(context, requestCode, url(ApiConst.API.giveEventStageRating(eventId)), json(model), listener)
    }

    internal fun hitApiToFetchEventLiveUsers(context: Context, requestCode: String, page: Int, pageSize: Int, searchQuery: String?, eventId: String, listener: ApiListener) {
        // eventId goes in the path, and a null searchQuery sends no query key.
        ApiManager.instance.get(
            context, requestCode, url(ApiConst.API.fetchEventLiveUsers(eventId), *pageQuery(page, pageSize), ApiConst.KEY.QUERY to searchQuery), listener
        )
    }

    internal fun hitApiToFetchEventJoinedUsers(context: Context, requestCode: String, eventId: String, page: Int, pageSize: Int, listener: ApiListener) {
        ApiManager.instance.get(context, requestCode, url(ApiConst.API.fetchEventJoinedUsers(eventId), *pageQuery(page, pageSize)), listener)
    }

    internal fun hitApiToFetchEventPreviousMessages(context: Context, requestCode: String, eventId: String, vipRoomId: String?, page: Int, pageSize: Int, listener: ApiListener) {
        // A null vipRoomId sends no room key, so the request carries only the event in its path
        // and the page query.
        ApiManager.instance.get(
            context, requestCode,
            url(ApiConst.API.fetchEventGroupMessages(eventId), *pageQuery(page, pageSize), ApiConst.KEY.VIP_ROOM_ID to vipRoomId),
            listener
        )
    }

    // VIP rooms

    internal fun hitApiToFetchVipRooms(context: Context, requestCode: String, eventId: String, page: Int, pageSize: Int, listener: ApiListener) {
        // VIP rooms are listed under an event, while the question calls below address a room by
        // its own id alone.
        ApiManager.instance.get(context, requestCode, url(ApiConst.API.fetchVipRooms(eventId), *pageQuery(page, pageSize)), listener)
    }

    internal fun hitApiToCreateVipRoom(context: Context, requestCode: String, eventId: String, model: CreateVipRoomModel, listener: ApiListener) {
        ApiManager.instance.post(context, requestCode, url(ApiConst.API.createVipRoom(eventId)), json(model), listener)
    }

    internal fun hitApiToUpdateVipRoom(context: Context, requestCode: String, eventId: String, vipRoomId: String, model: CreateVipRoomModel, listener: ApiListener) {
        // Update and delete need both the event id and the room id in the path; delete is sent
        // with no body.
        ApiManager.instance.put(context, requestCode, url(ApiConst.API.updateVipRoom(eventId, vipRoomId)), json(model), listener)
    }

    internal fun hitApiToDeleteVipRoom(context: Context, requestCode: String, eventId: String, vipRoomId: String, listener: ApiListener) {
        ApiManager.instance.delete(context, requestCode, url(ApiConst.API.deleteVipRoom(eventId, vipRoomId)), listener)
    }

    internal fun hitApiToFetchVipRoomQuestions(context: Context, requestCode: String, vipRoomId: String, page: Int, pageSize: Int, listener: ApiListener) {
        ApiManager.instance.get(context, requestCode, url(ApiConst.API.fetchVipRoomQuestions(vipRoomId), *pageQuery(page, pageSize)), listener)
    }

    internal fun hitApiToCreateVipRoomQuestion(context: Context, requestCode: String, vipRoomId: String, model: CreateVipQuestionModel, listener: ApiListener) {
        // The question model is posted as JSON to a path built from the room id.
        ApiManager.instance.post(context, requestCode, url(ApiConst.API.createVipRoomQuestion(vipRoomId)), json(model), listener)
    }

    internal fun hitApiToDeleteVipRoomQuestion(context: Context, requestCode: String, vipRoomId: String, questionId: String, listener: ApiListener) {
        // Deleting a question needs both the room id and the question id, and sends no body.
        ApiManager.instance.delete(context, requestCode, url(ApiConst.API.deleteVipRoomQuestion(vipRoomId, questionId)), listener)
    }
}
