/*
 * Checks that MRGSJson turns JSON text into MRGSMap and MRGSList, with nested objects and arrays
 * becoming nested maps and lists, and that the result survives a trip back through asJsonString.
 * The asserts also pin down how values are typed: an integer within int range comes back as
 * Integer, a larger one as Long, a fraction as Double, and a JSON null as a key that is present
 * but holds null. Text that is not a JSON object, or null, makes mapWithString return null.
 */
package games.my.mrgs.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import games.my.mrgs.MRGSList;
import games.my.mrgs.MRGSMap;
import games.my.mrgs.internal.integration.IntegrationConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MRGSJsonTest {

    @Test
    public void nestedValuesKeepTheirTypes() {
        MRGSMap map = MRGSJson.mapWithString("{\"action\":\"checkIntegration\",\"currentTime\":1700000000,"
                + "\"big\":4102444800123,\"price\":4.99,\"none\":null,"
                + "\"response\":{\"ivalid_platform\":1,\"bundle_id\":\"b\",\"list\":[1,{\"a\":\"b\"}]}}");

        // 1700000000 fits in an int (maximum 2147483647), so it must come back as Integer, while
        // 4102444800123 is beyond that range and must come back as Long.
        assertEquals(Integer.valueOf(1700000000), map.get("currentTime"));
        assertEquals(Long.valueOf(4102444800123L), map.get("big"));
        assertEquals(Double.valueOf(4.99), map.get("price"));
        assertTrue(map.containsKey("none"));
        assertNull(map.get("none"));

        MRGSMap response = (MRGSMap) map.get("response");
        MRGSList list = (MRGSList) response.get("list");
        assertEquals(Integer.valueOf(1), list.get(0));
        assertEquals("b", ((MRGSMap) list.get(1)).get("a"));
        // the integration check reads its flags with (Integer) casts
        assertTrue(IntegrationConfig.create(response).isPlatformInvalid());

        // and back to JSON, nested maps and lists included
        assertEquals(map, MRGSJson.mapWithString(map.asJsonString()));
    }

    @Test
    public void textThatIsNotAnObjectGivesNull() {
        assertNull(MRGSJson.mapWithString("[1,2]"));
        assertNull(MRGSJson.mapWithString("not json"));
        assertNull(MRGSJson.mapWithString(null));
        assertEquals(2, MRGSJson.listWithString("[1,{}]").size());
    }
}
