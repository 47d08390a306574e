// Stand-in for Firebase Dynamic Links' ShortDynamicLink, not the real library. No link service shortens
// links here, so the "short" link is the long link built from the builder's parameters.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

public interface ShortDynamicLink {
    Uri getShortLink();
}
