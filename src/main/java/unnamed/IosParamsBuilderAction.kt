package unnamed

import com.google.firebase.dynamiclinks.DynamicLink

/**
 * Builder block for the iOS parameters of a shared link. The bundle id given to iosParameters is
 * all the link needs, so nothing more is set.
 */
class IosParamsBuilderAction : (DynamicLink.IosParameters.Builder) -> Unit {
    override fun invoke(builder: DynamicLink.IosParameters.Builder) {
    }

    companion object {
        @JvmField
        val INSTANCE = IosParamsBuilderAction()
    }
}
