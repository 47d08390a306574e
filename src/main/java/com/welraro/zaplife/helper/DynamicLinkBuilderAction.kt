/*
 * Fills in a Firebase Dynamic Links builder for one shared item. It is a function object that
 * shortLinkAsync invokes on its builder, and it sets the link prefix, the Android and iOS targets,
 * the deep link from FirebaseDynamicLinkHelper.getDeepLinkUri and the social preview tags.
 */
package com.welraro.zaplife.helper

import com.google.firebase.dynamiclinks.DynamicLink
import com.google.firebase.dynamiclinks.ktx.androidParameters
import com.google.firebase.dynamiclinks.ktx.iosParameters
import com.google.firebase.dynamiclinks.ktx.socialMetaTagParameters
import com.welraro.zaplife.activity.base.BaseActivity
import com.welraro.zaplife.enums.NotificationType
import unnamed.AndroidParamsBuilderAction
import unnamed.IosParamsBuilderAction
import unnamed.SocialTagBuilderAction

class DynamicLinkBuilderAction(
    private val baseActivity: BaseActivity,
    private val type: NotificationType,
    private val moduleId: String,
    private val mainModuleId: String?,
    val title: String?,
    val description: String?,
    val imageThumbUrl: String?
) : (DynamicLink.Builder) -> Unit {
    override fun invoke(builder: DynamicLink.Builder) {
        builder.domainUriPrefix = "https://links.example"
        builder.androidParameters(baseActivity.packageName, AndroidParamsBuilderAction.INSTANCE)
        builder.iosParameters("com.welraro.zaplife", IosParamsBuilderAction.INSTANCE)
        builder.link = FirebaseDynamicLinkHelper.getDeepLinkUri(type, moduleId, mainModuleId)
        // SocialTagBuilderAction receives this whole object, which is why title, description and
        // imageThumbUrl are public while the other fields are private.
        builder.socialMetaTagParameters(SocialTagBuilderAction(this))
    }
}
