/*
 * Plain string checks of WebUrlUtils, FragmentFilter and OauthHelper, run under Robolectric
 * because they use android.net.Uri. Each assertion pairs one input URL with the exact URL or
 * fragment expected back.
 */
package com.taltevo.android.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.taltevo.android.browser.oauth.FragmentFilter;
import com.taltevo.android.browser.oauth.OauthHelper;
import com.taltevo.android.browser.utils.WebUrlUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The URL rules the browser's routes rest on: the query parameters the pages get and the signing
 * of a sign_suffix page.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserUrlRulesTest {

    @Test
    public void parametersGoIntoTheQueryBeforeTheHashRoute() {
        // The new pair goes after the existing query but before the '#' route, so "x=1#/home"
        // becomes "x=1&w=50#/home".
        assertEquals("https://a.example/p?x=1&w=50#/home",
                WebUrlUtils.addParameter("https://a.example/p?x=1#/home", "w", "50"));
        // The value's space is percent-encoded as %20.
        assertEquals("https://a.example/p?w=a%20b", WebUrlUtils.addParameter("https://a.example/p", "w", "a b"));
        // Replacing removes the old pair and appends the new one at the end, after x=1.
        assertEquals("https://a.example/p?x=1&ehnavigatorstyle=0",
                WebUrlUtils.replaceParameter("https://a.example/p?ehnavigatorstyle=2&x=1", "ehnavigatorstyle", "0"));
        // The encoded url value comes back decoded.
        assertEquals("https://b.example/q", WebUrlUtils.queryParameter(
                "zl://browser/i?url=" + android.net.Uri.encode("https://b.example/q"), "url"));
    }

    @Test
    public void languageIsAddedOnceAndAUrlTitleIsRecognised() {
        String url = WebUrlUtils.appendLanguageParam("https://a.example/p");
        assertTrue(url.startsWith("https://a.example/p?lang="));
        // A URL that already has lang is returned unchanged, so the parameter is never added
        // twice.
        assertEquals(url, WebUrlUtils.appendLanguageParam(url));
        // A title that is the URL without its scheme counts as a URL title, but a plain word does
        // not.
        assertTrue(WebUrlUtils.isUrlTitle("https://a.example/p", "a.example/p"));
        assertFalse(WebUrlUtils.isUrlTitle("https://a.example/p", "News"));
    }

    @Test
    public void signingDropsTheStrategyFragmentAndKeepsTheHashRoute() {
        String page = "https://a.example/p?x=1#/home#sign_suffix";
        assertEquals("sign_suffix", FragmentFilter.parse(page));
        assertEquals("", FragmentFilter.parse("https://a.example/p"));
        // The sign query joins the page's own query, and "#sign_suffix" is removed while "#/home"
        // stays.
        String signed = OauthHelper.sign(page, "id=7&appKey=k");
        assertEquals("https://a.example/p?x=1&id=7&appKey=k#/home", signed);
        // the signed page no longer asks to be signed, so it is not signed again on load
        assertEquals("/home", FragmentFilter.parse(signed));
    }
}
