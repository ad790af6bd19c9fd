/*
 * Exercises four standalone helpers through their public entries under Robolectric: the
 * device-info string, a push event's JSON, text width and line breaking, and a DTO's JSON form.
 * Each test builds its input, calls one entry and checks the output fields. Only the device-info
 * test touches shared state, through the app's shared preferences.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.device.DeviceInfo;
import app.push.message.EventMessage;
import app.text.TextMeasure;

import com.taltevo.aclink.rest.aclink.anjufang.AlarmRuleDTO;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The standalone libraries under app: their entries, called as a user of the library calls them. */
@RunWith(RobolectricTestRunner.class)
public class LibraryEntriesTest {

    @Test
    public void deviceInfoListsItsFieldsInOrderAndOnlyRegionIdAndVersionWhenFullInfoIsOff() {
        Context context = RuntimeEnvironment.getApplication();
        // The limit of -1 keeps trailing empty fields in the array, so indexes line up between the
        // full and the reduced strings.
        String[] full = DeviceInfo.getDeviceInfo(context).split(",", -1);
        assertEquals("1.0", full[0]);
        assertTrue(full[1], full[1].startsWith("Android"));
        assertEquals(context.getResources().getConfiguration().locale.getCountry(), full[5]);

        // commit rather than apply, so the flag is written before the next getDeviceInfo call
        // reads it.
        context.getSharedPreferences("app_device_info", Context.MODE_PRIVATE).edit().putBoolean("full_info", false).commit();
        String[] reduced = DeviceInfo.getDeviceInfo(context).split(",", -1);
        // With full info off, field 1 comes back empty while field 5, the locale's country, is
        // kept.
        assertEquals("", reduced[1]);
        assertEquals(full[5], reduced[5]);
    }

    @Test
    public void pushEventJsonLeavesOutTheIdsItHasNot() throws Exception {
        // With a null third argument, the JSON carries messageType and eventID but neither a
        // globalID nor a property key.
        JSONObject json = new JSONObject(new EventMessage("com.example.app", "open", null).toJson());
        assertEquals(4096, json.getInt("messageType"));
        assertEquals("open", json.getString("eventID"));
        assertFalse(json.has("globalID"));
        assertFalse(json.has("property"));
    }

    @Test
    public void textBreaksAtTheLastSpaceCountingWideCharactersTwice() {
        // Each wide character counts 2 and the 'a' counts 1, so 2 + 1 + 2 = 5.
        assertEquals(5, TextMeasure.textWidth("门a禁"));
        // Within width 8 ("hello wo") the last space is at index 5, so the break falls there.
        // "abc" has no space and fits, so its break index is its length, 3.
        assertEquals(5, TextMeasure.breakIndex("hello world again", 8));
        assertEquals(3, TextMeasure.breakIndex("abc", 8));
    }

    @Test
    public void dtoPrintsItselfAsJsonWithoutItsUnsetFields() {
        // as the door alarm rules print themselves through GsonUtils
        AlarmRuleDTO rule = new AlarmRuleDTO();
        rule.setLevel((byte) 2);
        // Only level was set, so the JSON holds just that key, and unset fields are left out
        // rather than printed as null.
        assertEquals("{\"level\":2}", rule.toString());
    }
}
