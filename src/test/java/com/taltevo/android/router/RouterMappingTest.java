/*
 * Tests Mapping on its own, without Router: path matching against a parsed Uri and building a
 * Bundle from the query or a path argument. Query values are typed by ExtraTypes, and names it
 * does not list come out as strings.
 */
package com.taltevo.android.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The route table's matching and extras, on which every route opened through Router rests.
 */
@RunWith(RobolectricTestRunner.class)
public class RouterMappingTest {

    @Test
    public void routeMatchesWhateverTheSchemeAndTypesItsExtras() {
        // Each setter takes an array of names, so a comma-separated list could type several
        // extras; here each list has one name.
        ExtraTypes types = new ExtraTypes();
        types.setLongExtra("appId".split(","));
        types.setIntExtra("isSupportQR".split(","));
        types.setBooleanExtra("backToMain".split(","));
        // The pattern holds no scheme, so "zl" plays no part in the match; only the path parts
        // must agree.
        Mapping mapping = new Mapping("access-control/main", null, null, types);

        Uri uri = Uri.parse("zl://access-control/main?appId=42&isSupportQR=1&backToMain=true&displayName=Doors");
        assertTrue(mapping.match(Path.create(uri)));
        // Same first segment but a different second one, so the mapping must not match.
        assertFalse(mapping.match(Path.create(Uri.parse("zl://access-control/index"))));

        Bundle extras = mapping.parseExtras(uri);
        assertEquals(42L, extras.getLong("appId"));
        assertEquals(1, extras.getInt("isSupportQR"));
        assertTrue(extras.getBoolean("backToMain"));
        // displayName is in no ExtraTypes list, so it stays a string.
        assertEquals("Doors", extras.getString("displayName"));
    }

    @Test
    public void pathArgumentBecomesAnExtra() {
        // A ":uid" segment matches any value in that position and stores it as the "uid" extra.
        Mapping mapping = new Mapping("user/:uid", null, null, null);
        Uri uri = Uri.parse("zl://user/1001");
        assertTrue(mapping.match(Path.create(uri)));
        assertEquals("1001", mapping.parseExtras(uri).getString("uid"));
    }
}
