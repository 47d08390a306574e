/*
 * Stateless Provider whose getValue reads zzas.a and then returns whatever zzob.zzb() yields.
 */
package unnamed;

import com.google.android.gms.internal.measurement.zzob;
import com.google.android.gms.measurement.internal.zzas;

import java.util.List;

public final class ProviderTwo implements Provider {

    /**
     * The class has no fields, so this one shared instance serves every caller.
     */
    public static final Provider INSTANCE = new ProviderTwo();

    @Override
    public final Object getValue() {
        // Touching the list ensures zzas is initialized first
        List definitions = zzas.a;
        return zzob.zzb();
    }
}
