/*
 * Runs a task on an AppCompatDelegateImpl that calls showAtLocation on delegate.q with delegate.p
 * as the first argument, at the top and filling horizontally with no offset, then calls
 * delegate.j(), and then makes delegate.p visible, fading it in from alpha 0 when delegate.y()
 * returns true or showing it at once otherwise.
 */
package unnamed;

import android.view.Gravity;
import android.view.View;

import androidx.appcompat.app.AppCompatDelegateImpl;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorListenerAdapter;

public class PopupWindowShower implements Runnable {

    public final AppCompatDelegateImpl delegate;

    public PopupWindowShower(final AppCompatDelegateImpl delegate) {
        this.delegate = delegate;
    }

    @Override
    public void run() {
        delegate.q.showAtLocation(delegate.p, Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);

        delegate.j();

        if (delegate.y()) {
            // Fade the view in, making it visible once the animation starts.
            delegate.p.setAlpha(0f);
            // The animator is kept in delegate.s so that the end listener below can detach itself
            // and clear that field once alpha reaches 1.
            delegate.s = ViewCompat.animate(delegate.p).alpha(1f);

            delegate.s.setListener(new ViewPropertyAnimatorListenerAdapter() {

                @Override
                public void onAnimationStart(final View view) {
                    delegate.p.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(final View view) {
                    delegate.p.setAlpha(1f);
                    delegate.s.setListener(null);
                    delegate.s = null;
                }

            });
        } else {

            delegate.p.setAlpha(1f);
            delegate.p.setVisibility(View.VISIBLE);
        }
    }

}
