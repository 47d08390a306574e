package unnamed

import androidx.viewpager.widget.ViewPager

/**
 * Fades the pager back in after it was hidden while the create screen opened.
 */
class FadeInPagerRunnable(private val viewPager: ViewPager) : Runnable {
    override fun run() {
        viewPager.animate().alpha(1.0f)
    }
}
