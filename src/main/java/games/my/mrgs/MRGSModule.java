package games.my.mrgs;

import androidx.annotation.NonNull;

/**
 * Params of an optional module, passed by the host to MRGService.service. getModule gives the
 * object the modules receive, keyed by the class of the passed one.
 */
public interface MRGSModule {

    @NonNull
    MRGSModule getModule();
}
