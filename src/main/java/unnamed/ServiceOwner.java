package unnamed;

/**
 * Owns the target that an {@link InvokeTask} calls.
 */
public class ServiceOwner {

    public Target target;

    public interface Target {
        void invoke();
    }
}
