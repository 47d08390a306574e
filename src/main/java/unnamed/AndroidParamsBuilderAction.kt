package unnamed

import com.google.firebase.dynamiclinks.DynamicLink

/**
 * Builder block for the Android parameters of a shared link. The package name given to
 * androidParameters is all the link needs, so nothing more is set.
 */
class AndroidParamsBuilderAction : (DynamicLink.AndroidParameters.Builder) -> Unit {
    override fun invoke(builder: DynamicLink.AndroidParameters.Builder) {
    }

    companion object {
        @JvmField
        val INSTANCE = AndroidParamsBuilderAction()
    }
}
