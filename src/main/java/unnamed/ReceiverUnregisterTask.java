/*
 * Runnable that unregisters the host's current receiver registration from its owner's Context.
 */
package unnamed;

public class ReceiverUnregisterTask implements Runnable {
    public final ReceiverHost host;

    public ReceiverUnregisterTask(ReceiverHost receiverHost) {
        this.host = receiverHost;
    }

    @Override
    public void run() {
        // The registration is read when the task runs, not when it is built. Android's
        // unregisterReceiver throws IllegalArgumentException if that receiver is not registered.
        ReceiverHost.ReceiverRegistration receiverRegistration = this.host.receiverRegistration;
        receiverRegistration.owner.context.unregisterReceiver(receiverRegistration);
    }
}
