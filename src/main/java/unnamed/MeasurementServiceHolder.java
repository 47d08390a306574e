package unnamed;

import com.google.android.gms.measurement.internal.zzfu;

/**
 * Holds a measurement service instance.
 */
public final class MeasurementServiceHolder {

    /**
     * Internal service instance.
     */
    public final zzfu service;

    /**
     * Creates a new {@link MeasurementServiceHolder} for the provided service.
     * @param service The service to be held.
     */
    public MeasurementServiceHolder(zzfu service) {
        // Stored as given with no null check; the final field never changes afterwards.
        this.service = service;
    }
}
