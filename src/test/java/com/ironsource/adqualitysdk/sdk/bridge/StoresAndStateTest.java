/*
 * Checks three small bridge value types. JsonStore equality rests on the id of its DataSource, and
 * report writes into that source's JSON. DeviceIdState holds device-id settings and returns
 * whatever its setters were given. FieldBinding reads a reflected field from its target, or
 * returns the object it was given when that object is not a Field.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ironsource.adqualitysdk.sdk.ISAdQualityDeviceIdType;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StoresAndStateTest {
    /**
     * Public so that Class.getField can find it, since getField sees only public fields; it starts
     * at 1, so reading 5 later shows the binding reads the field live rather than at construction.
     */
    public int count = 1;

    @Test
    public void jsonStoresAreEqualBySourceIdAndReportIntoTheirJson() throws Exception {
        JSONObject json = new JSONObject().put("event", "a");
        JsonStore store = new JsonStore(new DataSource("id-1", json));
        // Repeated three times to show that equals and hashCode give the same answer on every
        // call.
        for (int i = 0; i < 3; i++) {
            // Same source id but a different JSON still counts as equal, so equality ignores the
            // JSON content.
            assertEquals(store, new JsonStore(new DataSource("id-1", new JSONObject())));
            assertNotEquals(store, new JsonStore(new DataSource("id-2", json)));
            // A bare string holding the same id is not equal; only another JsonStore can be.
            assertNotEquals(store, "id-1");
            assertEquals(new JsonStore(new DataSource("id-1", new JSONObject())).hashCode(), store.hashCode());
        }
        // report writes the value into the very JSON object the DataSource holds, under
        // SdkKeys.KEY, so the change shows up in json here.
        store.report(7);
        assertEquals(7, json.getInt(SdkKeys.KEY));
        // toString is the JSON text, including the key that was just reported.
        assertEquals(json.toString(), store.toString());
    }

    @Test
    public void deviceIdStateKeepsWhatItIsGiven() {
        DeviceIdState state = new DeviceIdState();
        // the default token comes from a decoder whose encoded text is empty
        assertEquals("", state.getToken());
        assertTrue(state.isEnabled());
        assertFalse(state.isSent());
        assertFalse(state.isBlocked());
        for (int i = 0; i < 3; i++) {
            state.setDeviceId("device " + i);
            state.setDeviceIdType(ISAdQualityDeviceIdType.GAID);
            state.setToken("token " + i);
            state.setAlternateId("alt " + i);
            // Over i = 0, 1, 2, enabled goes true, false, true while blocked is true only at i =
            // 1, so each flag is seen both ways.
            state.setEnabled(i % 2 == 0);
            state.setBlocked(i == 1);
            assertEquals("device " + i, state.getDeviceId());
            assertSame(ISAdQualityDeviceIdType.GAID, state.getDeviceIdType());
            assertEquals("token " + i, state.getToken());
            assertEquals("alt " + i, state.getAlternateId());
            assertEquals(i % 2 == 0, state.isEnabled());
            assertEquals(i == 1, state.isBlocked());
        }
        // isSent stays false until markSent, since no setter in the loop touches it.
        state.markSent();
        assertTrue(state.isSent());
    }

    @Test
    public void fieldBindingsReadTheirFieldOrTarget() throws Exception {
        Field field = StoresAndStateTest.class.getField("count");
        // The binding is built before count is changed to 5, so getValue must read the field when
        // it is called.
        FieldBinding<Integer> binding = new FieldBinding<>(field, this, null);
        count = 5;
        assertEquals(Integer.valueOf(5), binding.getValue());
        assertSame(field, binding.getField());
        List<Object> list = new ArrayList<>();
        // Given a list rather than a Field, getValue returns that same list.
        assertSame(list, new FieldBinding<>(list, list, null).getValue());
        // When the first argument is not a Field, getField is null.
        assertNull(new FieldBinding<>(Collections.emptyMap(), null, null).getField());
        // a field of another class's object can't be read
        assertNull(new FieldBinding<>(field, "not a test", null).getValue());
    }
}
