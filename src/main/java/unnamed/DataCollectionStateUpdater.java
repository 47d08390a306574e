/*
 * Runs as a task that writes the enabled flag into owner.zzy.A, then logs if that flag equals the
 * earlier zzz() value, logs again if zzaa() afterwards is unchanged or differs from zzz(), and
 * calls owner.h() last.
 */
package unnamed;

import com.google.android.gms.measurement.internal.zzhb;

public final class DataCollectionStateUpdater implements Runnable {

    public final zzhb owner;

    public final boolean enabled;

    /**
     * @param owner the object whose data collection state is updated.
     * @param enabled the new default data collection state.
     */
    public DataCollectionStateUpdater(zzhb owner, boolean enabled) {
        this.owner = owner;
        this.enabled = enabled;
    }

    @Override
    public final void run() {
        // Both values are read before the write on the next lines so that the checks below can
        // compare the old state against the new one.
        boolean previousStatus = owner.zzy.zzaa();
        boolean previousDefault = owner.zzy.zzz();
        owner.zzy.A = enabled;
        if (previousDefault == enabled) {
            owner.zzy.zzq().zzw().zza(
                "Default data collection state already set to", Boolean.valueOf(enabled));
        }
        if (owner.zzy.zzaa() == previousStatus || owner.zzy.zzaa() != owner.zzy.zzz()) {
            owner.zzy.zzq().zzj()
                    .zza(
                        "Default data collection is different than actual status", Boolean.valueOf(enabled),
                        Boolean.valueOf(previousStatus));
        }
        owner.h();
    }
}
