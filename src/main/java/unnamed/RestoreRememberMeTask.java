package unnamed;

import com.welraro.zaplife.fragment.SignInFragment;
import com.welraro.zaplife.model.RememberMeModel;

public final class RestoreRememberMeTask implements Runnable {

    public final RememberMeModel model;

    public final SignInFragment fragment;

    @Override
    public final void run() {
        // With remember-me off, the checkbox and fields keep whatever they already show.
        if (this.model.getRememberMeStatus()) {
            SignInFragment._access$updateRememberMeCheck(this.fragment, true);
            SignInFragment._access$updateEmailEditText(this.fragment, this.model.getEmail());
            // The password comes from the model's getPaswrd getter.
            SignInFragment._access$updatePasswordEditText(this.fragment, this.model.getPaswrd());
        }
    }

    public RestoreRememberMeTask(RememberMeModel rememberMeModel, SignInFragment signInFragment) {
        this.model = rememberMeModel;
        this.fragment = signInFragment;
    }
}
