package games.my.mrgs;

/**
 * Result of a share.
 */
public interface MRGSShareResult {

    enum Status {
        SHARED
    }
}
