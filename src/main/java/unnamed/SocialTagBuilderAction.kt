package unnamed

import android.net.Uri
import com.google.firebase.dynamiclinks.DynamicLink
import com.welraro.zaplife.helper.DynamicLinkBuilderAction

/**
 * Builder block for the preview tags of a shared link: title, description and thumbnail of the
 * DynamicLinkBuilderAction. A null value is left unset.
 */
class SocialTagBuilderAction(private val action: DynamicLinkBuilderAction) :
    (DynamicLink.SocialMetaTagParameters.Builder) -> Unit {
    override fun invoke(builder: DynamicLink.SocialMetaTagParameters.Builder) {
        action.title?.let { builder.title = it }
        action.description?.let { builder.description = it }
        action.imageThumbUrl?.let { builder.imageUrl = Uri.parse(it) }
    }
}
