/*
 * Builds deep link URIs and turns them into short shareable links. Callers use generateAndCopyLink
 * or generateAndShareLink, and both go through createShareLink. That method hands a
 * DynamicLinkBuilderAction to Firebase, whose builder calls back into getDeepLinkUri. The async
 * result goes to ShortLinkSuccessListener, which copies or shares the link, or to
 * ShortLinkFailureListener, which shows an error.
 */
package com.welraro.zaplife.helper

import android.net.Uri
import com.google.firebase.dynamiclinks.ktx.dynamicLinks
import com.google.firebase.dynamiclinks.ktx.shortLinkAsync
import com.google.firebase.ktx.Firebase
import com.welraro.zaplife.activity.base.BaseActivity
import com.welraro.zaplife.enums.NotificationType
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

object FirebaseDynamicLinkHelper {

    internal val inviteUrl = "https://links.example/invite"

    /**
     * Adds type and moduleId as query parameters to a fixed base URL, and adds mainModuleId only
     * when it is non-null; OkHttp percent-encodes the values. For example, a moduleId of 42 and a
     * null mainModuleId give a query of type=<type's toString()>&moduleId=42.
     */
    fun getDeepLinkUri(
        type: NotificationType, moduleId: String,
        mainModuleId: String?
    ): Uri {
        val httpUrl = "https://app.example/".toHttpUrlOrNull() !!
        val builder = httpUrl.newBuilder()
        builder.addQueryParameter("type", type.toString())
        builder.addQueryParameter("moduleId", moduleId)
        if (mainModuleId != null)
            builder.addQueryParameter("mainModuleId", mainModuleId)
        return Uri.parse(builder.build().toString())
    }

    private fun createShareLink(
        baseActivity: BaseActivity,
        shouldCopy: Boolean,
        shouldShare: Boolean,
        type: NotificationType,
        moduleId: String,
        mainModuleId: String?,
        title: String?,
        description: String?,
        imageThumbUrl: String?
    ) {
        // The request is the same for copy and share; only the two flags passed to the success
        // listener decide what happens with the finished link.
        Firebase.dynamicLinks.shortLinkAsync(
            DynamicLinkBuilderAction(
                baseActivity, type,
                moduleId, mainModuleId, title, description, imageThumbUrl
            )
        )
            .addOnSuccessListener(ShortLinkSuccessListener(shouldCopy, baseActivity, shouldShare))
            .addOnFailureListener(ShortLinkFailureListener(baseActivity))
    }

    internal fun generateAndCopyLink(
        baseActivity: BaseActivity,
        type: NotificationType,
        moduleId: String,
        mainModuleId: String?,
        title: String?,
        description: String?,
        imageThumbUrl: String?
    ) {
        createShareLink(
            baseActivity, true, false,
            type, moduleId, mainModuleId, title, description, imageThumbUrl
        )
    }

    internal fun generateAndShareLink(
        baseActivity: BaseActivity,
        type: NotificationType,
        moduleId: String,
        mainModuleId: String?,
        title: String?,
        description: String?,
        imageThumbUrl: String?
    ) {
        createShareLink(
            baseActivity, false, true,
            type, moduleId, mainModuleId, title, description, imageThumbUrl
        )
    }

}
