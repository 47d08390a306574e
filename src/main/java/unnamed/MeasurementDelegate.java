/*
 * Wraps a zzfu instance that is also handed to the AppMeasurementWrapper superclass, and exposes
 * parts of it: zzb and zzc forward to the object returned by zzp(), and the accessors zzd through
 * zzj each return one member taken from that same instance.
 */
package unnamed;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.measurement.internal.zza;
import com.google.android.gms.measurement.internal.zzem;
import com.google.android.gms.measurement.internal.zzen;
import com.google.android.gms.measurement.internal.zzfu;
import com.google.android.gms.measurement.internal.zzhb;
import com.google.android.gms.measurement.internal.zzii;
import com.google.android.gms.measurement.internal.zzir;
import com.google.android.gms.measurement.internal.zzjx;

public class MeasurementDelegate extends AppMeasurementWrapper implements AppServices {

    private final zzfu zzy;

    public MeasurementDelegate(final zzfu serviceHolder) {
        super(serviceHolder);
        // The null check runs after the superclass constructor has already received the argument,
        // so a null argument throws here before the field is assigned.
        Preconditions.checkNotNull(serviceHolder);
        zzy = serviceHolder;
    }

    @Override
    public void zza() {
        zzy.e();
        throw null;
    }

    @Override
    public void zzb() {
        zzy.zzp().zzb();
    }

    @Override
    public void zzc() {
        zzy.zzp().zzc();
    }

    public zza zzd() {
        return zzy.zzy();
    }

    public zzhb zze() {
        return zzy.zzg();
    }

    public zzen zzf() {
        return zzy.zzx();
    }

    public zzir zzg() {
        return zzy.zzv();
    }

    public zzii zzh() {
        return zzy.zzu();
    }

    public zzem zzi() {
        return zzy.zzj();
    }

    public zzjx zzj() {
        return zzy.zzd();
    }
}
