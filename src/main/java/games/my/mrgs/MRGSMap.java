package games.my.mrgs;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import games.my.mrgs.utils.MRGSJson;

import java.util.HashMap;

/**
 * A map of request and response data. Nested maps are MRGSMaps and lists are MRGSLists, so the
 * whole tree can be serialized and written as JSON.
 */
public class MRGSMap extends HashMap<Object, Object> {

    private static final long serialVersionUID = 1L;

    public MRGSMap() {
        super();
    }

    public MRGSMap(Object key, Object value) {
        super();
        put(key, value);
    }

    /**
     * Puts the pair and returns this map, so calls can be chained.
     */
    @NonNull
    public MRGSMap addObject(Object key, Object value) {
        put(key, value);
        return this;
    }

    public void setObject(Object key, Object value) {
        put(key, value);
    }

    @Nullable
    public Object objectForKey(Object key) {
        return get(key);
    }

    @Nullable
    public Object valueForKey(Object key) {
        return get(key);
    }

    /**
     * The default is returned only when the key is absent; a key holding null gives null.
     */
    public Object get(Object key, Object defaultValue) {
        return containsKey(key) ? get(key) : defaultValue;
    }

    /**
     * Walks nested maps: getFromPath("a", "b") is the value of "b" in the map under "a". Null when
     * a level is missing or is not a map.
     */
    @Nullable
    public Object getFromPath(Object... keys) {
        Object current = this;
        for (Object key : keys) {
            if (!(current instanceof MRGSMap)) {
                return null;
            }
            current = ((MRGSMap) current).get(key);
        }
        return current;
    }

    @NonNull
    public String asJsonString() {
        return MRGSJson.stringWithMap(this);
    }
}
