/*
 * When run on a VerifyOtpFragment, calls showResendOtpCode(true) and showTimerView(false), but
 * only while the fragment has a non-null activity and isAdded() is true; otherwise it does
 * nothing.
 */
package unnamed;

import com.welraro.zaplife.fragment.VerifyOtpFragment;

public final class VerifyOtpVisibilityTask implements Runnable {

    public final VerifyOtpFragment fragment;

    /**
     * @param verifyOtpFragment the fragment whose views are updated.
     */
    public VerifyOtpVisibilityTask(VerifyOtpFragment verifyOtpFragment) {
        this.fragment = verifyOtpFragment;
    }

    @Override
    public final void run() {
        if (fragment.getActivity() != null) {
            if (fragment.isAdded()) {
                fragment.showResendOtpCode(true);
                fragment.showTimerView(false);
            }
        }
    }
}
