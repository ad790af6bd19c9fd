package com.taltevo.android.modual.address;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.sdk.map.LocationMsg;
import com.taltevo.android.testsupport.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocateByMapActivityTest {

    @Test
    public void headerShowsTheLocatedAddress() {
        Application app = AppStart.ensureStarted();
        Intent intent = new Intent(app, LocateByMapActivity.class).putExtra("key_city", "Shenzhen");
        LocateByMapActivity activity = Robolectric.buildActivity(LocateByMapActivity.class, intent).setup().get();

        ListView list = activity.findViewById(R.id.list_addr);
        TextView header = list.findViewById(R.id.tv_addr);
        assertEquals(app.getString(R.string.address_locating), header.getText().toString());

        LocationMsg fix = new LocationMsg();
        fix.setCity("Shenzhen");
        fix.setAddress("1 Science Park Road");
        fix.setLatitude(22.54);
        fix.setLongitude(114.05);
        activity.locateResult(fix);
        assertEquals("1 Science Park Road", header.getText().toString());
    }
}
