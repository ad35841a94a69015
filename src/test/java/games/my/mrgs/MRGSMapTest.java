/*
 * Checks MRGSMap as a nested key-value store: maps added with addObject chain into one tree,
 * getFromPath walks one key per level, and get with a default falls back only when a key is
 * absent.
 */
package games.my.mrgs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class MRGSMapTest {

    @Test
    public void chainedMapsAreWalkedByPath() {
        MRGSMap request = new MRGSMap();
        MRGSMap sending = new MRGSMap("SEND_NOW", Boolean.TRUE).addObject("VENDOR", Boolean.TRUE);
        // addObject returns the map it was called on, so the calls chain and both nested maps end
        // up inside request.
        assertSame(request, request.addObject("GET", new MRGSMap("action", "Tracking")).addObject("SENDING_PARAMS", sending));

        assertEquals(Boolean.TRUE, request.getFromPath("SENDING_PARAMS", "VENDOR"));
        assertEquals("Tracking", request.getFromPath("GET", "action"));
        // With no keys the path is empty, and the map itself is returned.
        assertSame(request, request.getFromPath());
        // a missing level, or a level that is not a map, gives null instead of throwing
        assertNull(request.getFromPath("POST", "action"));
        assertNull(request.getFromPath("GET", "action", "deeper"));
    }

    @Test
    public void defaultIsUsedOnlyForAbsentKeys() {
        MRGSMap map = new MRGSMap("kind", 2).addObject("empty", null);
        assertEquals(2, map.get("kind", -1));
        assertEquals(-1, map.get("missing", -1));
        // A key stored with a null value counts as present, so null comes back and the default is
        // not used.
        assertNull(map.get("empty", "default"));
    }
}
