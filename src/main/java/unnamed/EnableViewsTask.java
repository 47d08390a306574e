package unnamed;

import com.welraro.zaplife.activity.base.BaseEventOrVipLiveActivity;
import com.welraro.zaplife.enums.EnableDisableType;

public final class EnableViewsTask implements Runnable {

    public final BaseEventOrVipLiveActivity activity;

    @Override
    public final void run() {
        // A late-running post must not touch views or reset the loading flag once the activity is
        // no longer active.
        if (this.activity.isActive$app_prodRelease()) {
            BaseEventOrVipLiveActivity baseEventOrVipLiveActivity = this.activity;
            baseEventOrVipLiveActivity.enableDisableViews$app_prodRelease(true, EnableDisableType.ALL, null, null, baseEventOrVipLiveActivity.loadMoreView, null);
            // The loading flag is cleared only after the views are re-enabled.
            this.activity.chatListLoading = false;
        }
    }

    public EnableViewsTask(BaseEventOrVipLiveActivity baseEventOrVipLiveActivity) {
        this.activity = baseEventOrVipLiveActivity;
    }
}
