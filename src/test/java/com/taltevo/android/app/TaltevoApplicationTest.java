package com.taltevo.android.app;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.tools.StaticUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The manifest's application starts in the main process and runs its module (TaltevoApp).
 */
@RunWith(RobolectricTestRunner.class)
public class TaltevoApplicationTest {

    @Test
    public void startRunsTheAppModule() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof TaltevoApplication);
        // TaltevoApp.onCreate gave the modules' context holder the application and its config,
        // and set the server base from that config.
        assertSame(app, ModuleApplication.getApplication());
        assertNotNull(TaltevoApp.getBaseConfig());
        assertNotNull(StaticUtils.getServerBase());
    }
}
