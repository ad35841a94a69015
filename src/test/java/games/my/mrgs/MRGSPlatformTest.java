/*
 * Checks that MRGSPlatform.from accepts only known platform names and throws
 * IllegalArgumentException for any other name and for null. Also checks that MRGServiceParams
 * saved to JSON read back the same platform, but fail with JSONException once the stored name is
 * unknown.
 */
package games.my.mrgs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MRGSPlatformTest {

    @Test
    public void unknownPlatformIsRejected() throws JSONException {
        assertThrows(IllegalArgumentException.class, () -> MRGSPlatform.from("ios"));
        assertThrows(IllegalArgumentException.class, () -> MRGSPlatform.from(null));

        JSONObject saved = MRGServiceParams.init("id", "secret", MRGSPlatform.HUAWEI).toJson();
        assertEquals(MRGSPlatform.HUAWEI, MRGServiceParams.from(saved).getPlatform());

        // saved params with a platform name that is not known fail as a JSON error
        saved.put("platform", "ios");
        assertThrows(JSONException.class, () -> MRGServiceParams.from(saved));
    }
}
