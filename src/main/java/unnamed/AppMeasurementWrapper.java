/*
 * Adapts one wrapped measurement object to the AppServices interface. Each method forwards to a
 * single call on that object and returns its result unchanged. The only state kept here is the
 * reference. beginSession, endSession and getExecutor all reach the same zzp() object.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.util.Clock;
import com.google.android.gms.measurement.internal.zzab;
import com.google.android.gms.measurement.internal.zzak;
import com.google.android.gms.measurement.internal.zzeo;
import com.google.android.gms.measurement.internal.zzeq;
import com.google.android.gms.measurement.internal.zzfr;
import com.google.android.gms.measurement.internal.zzfu;
import com.google.android.gms.measurement.internal.zzkv;
import com.google.android.gms.measurement.internal.zzw;

public class AppMeasurementWrapper implements AppServices {
    public final zzfu app;

    public AppMeasurementWrapper(zzfu app) {
        // A null app fails here at construction, so none of the forwarding methods has to check it
        // later.
        Preconditions.checkNotNull(app);
        this.app = app;
    }

    public void reset() {
        this.app.e();
        throw null;
    }

    /**
     * beginSession calls zzb on the zzp() object and endSession calls zzc on it; getExecutor hands
     * out that same object.
     */
    public void beginSession() {
        this.app.zzp().zzb();
    }

    public void endSession() {
        this.app.zzp().zzc();
    }

    public zzak getEventManager() {
        return this.app.zzw();
    }

    @Override
    public Clock getClock() {
        return this.app.zzl();
    }

    @Override
    public Context getContext() {
        return this.app.zzm();
    }

    public zzeo getAppService() {
        return this.app.zzi();
    }

    public zzkv getDatabase() {
        return this.app.zzh();
    }

    @Override
    public zzfr getExecutor() {
        return this.app.zzp();
    }

    @Override
    public zzeq getLogger() {
        return this.app.zzq();
    }

    public Analytics getAnalytics() {
        return this.app.zzb();
    }

    public zzab getAppFilters() {
        return this.app.zza();
    }

    @Override
    public zzw getConfig() {
        return this.app.zzt();
    }
}
