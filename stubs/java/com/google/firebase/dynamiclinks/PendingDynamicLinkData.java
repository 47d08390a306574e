// Stand-in for Firebase Dynamic Links' PendingDynamicLinkData, not the real library: it holds the deep
// link that FirebaseDynamicLinks.getDynamicLink read from the intent.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

public class PendingDynamicLinkData {
    private final Uri link;

    public PendingDynamicLinkData(Uri link) {
        this.link = link;
    }

    public Uri getLink() {
        return link;
    }
}
