/*
 * Runnable that restores a chat screen's controls. If the activity is still active, it re-enables
 * all its views and clears the chat-list loading flag.
 */
package unnamed;

import com.welraro.zaplife.activity.base.BaseEventOrVipLiveActivity;
import com.welraro.zaplife.enums.EnableDisableType;

public final class ChatListFailedTask implements Runnable {

    public final BaseEventOrVipLiveActivity activity;

    @Override
    public final void run() {
        // When the activity is no longer active, the whole step is skipped, so views of a closed
        // screen are left alone.
        if (this.activity.isActive$app_prodRelease()) {
            BaseEventOrVipLiveActivity baseEventOrVipLiveActivity = this.activity;
            baseEventOrVipLiveActivity.enableDisableViews$app_prodRelease(true, EnableDisableType.ALL, null, null, baseEventOrVipLiveActivity.getLoadMoreMessages$app_prodRelease(), null);
            this.activity.setChatListLoading$app_prodRelease(false);
        }
    }

    public ChatListFailedTask(BaseEventOrVipLiveActivity baseEventOrVipLiveActivity) {
        this.activity = baseEventOrVipLiveActivity;
    }
}
