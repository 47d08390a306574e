package com.welraro.zaplife.model

import com.welraro.zaplife.enums.UserJoinedType

import java.io.Serializable

/**
 * An Agora uid split into the kind of user (its prefix) and the app's own uid (the rest).
 */
class DecodedUserJoinedModel(
    val userJoinedType: UserJoinedType,
    val decodedUid: Int?
) : Serializable
