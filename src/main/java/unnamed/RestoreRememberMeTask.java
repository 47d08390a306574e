/*
 * Runnable that fills the sign-in form from a saved remember-me record. When the record's status
 * is true, it ticks the remember-me check and copies the stored email and password into their
 * fields.
 */
package unnamed;

import com.welraro.zaplife.fragment.SignInFragment;
import com.welraro.zaplife.model.RememberMeModel;

public final class RestoreRememberMeTask implements Runnable {

    public final RememberMeModel model;

    public final SignInFragment fragment;

    @Override
    public final void run() {
        // A false status leaves the form untouched; existing field values are not cleared.
        if (this.model.getRememberMeStatus()) {
            this.fragment.updateRememberMeCheck$app_prodRelease(true);
            this.fragment.updateEmailEditText$app_prodRelease(this.model.getEmail());
            this.fragment.updatePasswordEditText$app_prodRelease(this.model.getPaswrd());
        }
    }

    public RestoreRememberMeTask(RememberMeModel rememberMeModel, SignInFragment signInFragment) {
        this.model = rememberMeModel;
        this.fragment = signInFragment;
    }
}
