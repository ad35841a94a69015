/*
 * Exposes one shared server-data component, created lazily as a ServerDataProvider on the first
 * getInstance call, plus the delegate callbacks that report loaded server data and promo banners.
 */
package games.my.mrgs;

import androidx.annotation.NonNull;

import games.my.mrgs.internal.ServerDataProvider;

public abstract class MRGSServerData {
    private static volatile MRGSServerData instance = null;

    @NonNull
    public static MRGSServerData getInstance() {
        // The volatile field is read once outside the lock, and read again inside it so two
        // threads that both saw null do not create two instances.
        MRGSServerData localInstance = instance;
        if (localInstance == null) {
            synchronized (MRGSServerData.class) {
                localInstance = instance;
                if (localInstance == null) {
                    localInstance = new ServerDataProvider();
                    instance = localInstance;
                }
            }
        }

        return localInstance;
    }

    public abstract void enable();

    public abstract void bonusInformer(String messageBonus);

    public abstract void loadData();

    public interface MRGSServerDataDelegate {
        void loadServerDataDidFinished(MRGSMap serverData);

        void loadPromoBannersDidFinished(MRGSMap promoBanners);
    }
}
