/*
 * Contract for a pluggable SDK module: ModuleManager calls initialize with the service, its
 * params, app-supplied components and configs, and uses getName and getVersion in its log
 * messages.
 */
package games.my.mrgs.internal;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import games.my.mrgs.MRGSModule;
import games.my.mrgs.MRGService;
import games.my.mrgs.MRGServiceParams;

import java.util.Map;

import org.json.JSONObject;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public interface Module {
    /**
     * @return true if the module was initialised.
     */
    boolean initialize(
            @NonNull  MRGService service,
            @NonNull  MRGServiceParams params,
            @NonNull  Map<Class<? extends MRGSModule>, MRGSModule> components,
            @NonNull  Map<String, JSONObject> configs);

    String getName();

    String getVersion();

}
