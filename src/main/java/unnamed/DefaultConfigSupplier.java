package unnamed;

import com.google.android.gms.internal.measurement.zzml;
import com.google.android.gms.measurement.internal.zzas;

import java.util.List;

public final class DefaultConfigSupplier implements Provider {

    /**
     * Holds no state, so one shared instance serves every caller.
     */
    public static final Provider INSTANCE = new DefaultConfigSupplier();

    @Override
    public final Object zza() {
        // reading the static field makes sure zzas is initialised first
        List ignored = zzas.a;
        return zzml.zze();
    }
}
