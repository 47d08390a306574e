package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;

/**
 * Holds the context and the receiver registered in it, which a {@link ReceiverUnregisterTask}
 * unregisters.
 */
public class ReceiverHost {

    public Context context;

    public ReceiverRegistration receiverRegistration;

    /**
     * The registration is itself the receiver, so it is what the owner's context unregisters.
     */
    public abstract static class ReceiverRegistration extends BroadcastReceiver {

        public ReceiverHost owner;
    }
}
