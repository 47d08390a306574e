/*
 * Runnable that calls invoke on the given ServiceOwner's target each time it runs.
 */
package unnamed;

public final class InvokeTask implements Runnable {

    public final ServiceOwner owner;

    public final boolean enabled;

    public InvokeTask(ServiceOwner serviceOwner, boolean z) {
        this.owner = serviceOwner;
        this.enabled = z;
    }

    @Override
    public final void run() {
        this.owner.target.invoke();
    }
}
