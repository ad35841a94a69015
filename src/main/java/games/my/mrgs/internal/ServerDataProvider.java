/*
 * Sends user-bound server actions through MRGSTransferManager. loadData sends a ServerData action
 * only after enable has been called, and bonusInformer reports a bonus id. Both drop the request
 * without notice when no current user id is present.
 */
package games.my.mrgs.internal;

import androidx.annotation.RestrictTo;

import games.my.mrgs.MRGSMap;
import games.my.mrgs.MRGSServerData;
import games.my.mrgs.MRGSUsers;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class ServerDataProvider extends MRGSServerData {
    private boolean enabled;

    @Override
    public void enable() {
        enabled = true;
    }

    @Override
    public void loadData() {
        if (enabled) {
            sendAction("ServerData");
        }
    }

    @Override
    public void bonusInformer(String bonusId) {
        if (!MRGSUsers.getInstance().getCurrentUserIdOptional().isPresent()) {
            return;
        }

        MRGSMap post = new MRGSMap();
        post.put("GET", new MRGSMap("action", "BonusInformer"));
        post.put("POST", new MRGSMap("BonusId", bonusId));

        MRGSTransferManager.send(post);
    }

    private void sendAction(String action) {
        if (!MRGSUsers.getInstance().getCurrentUserIdOptional().isPresent()) {
            return;
        }

        MRGSMap post = new MRGSMap();
        post.addObject("GET", new MRGSMap("action", action));
        // An empty POST map is still attached, so the message has both a GET part and a POST part.
        post.addObject("POST", new MRGSMap());

        MRGSTransferManager.send(post);
    }
}
