/*
 * Feeds record JSON to TempAuthRecordDetailViewModel through setData and reads the LiveData values
 * it derives: status, method text and start time. One view model is reused across several setData
 * calls in a test, so each read has to reflect the latest record.
 */
package com.taltevo.android.vendor.module.aclink;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.SavedStateHandle;

import com.taltevo.android.testsupport.AppStart;
import com.taltevo.android.vendor.module.aclink.main.setting.viewmodel.TempAuthRecordDetailViewModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules the authorization record detail screen shows: the status table by owner type, how
 * the authorization was given, and which validity the start time comes from.
 */
@RunWith(RobolectricTestRunner.class)
public class AclinkAuthRecordRulesTest {

    private Application app;
    private TempAuthRecordDetailViewModel viewModel;

    @Before
    public void setUp() {
        app = AppStart.ensureStarted();
        viewModel = new TempAuthRecordDetailViewModel(app, new SavedStateHandle());
    }

    /**
     * An observer makes the LiveData active, so a value derived from other data gets computed
     * before getValue reads it.
     */
    private static <T> T value(LiveData<T> data) {
        data.observeForever(v -> { });
        return data.getValue();
    }

    @Test
    public void statusFollowsTheOwnerTypeAndIsInvalidWithoutOne() {
        // ownerType 0 keeps status 1, ownerType 1 shows 0, and a record with no ownerType gives 0
        // even with status 1.
        viewModel.setData("{\"ownerType\":0,\"status\":1}");
        assertEquals(Byte.valueOf((byte) 1), value(viewModel.getAuthStatus()));
        viewModel.setData("{\"ownerType\":1,\"status\":0}");
        assertEquals(Byte.valueOf((byte) 0), value(viewModel.getAuthStatus()));
        viewModel.setData("{\"status\":1}");
        assertEquals(Byte.valueOf((byte) 0), value(viewModel.getAuthStatus()));
    }

    @Test
    public void authMethodNamesWhoGaveItAndHow() {
        // mobile with authType 1 and admin with authType 0 map to different texts; any other
        // method maps to an empty string.
        viewModel.setData("{\"authMethod\":\"mobile\",\"authType\":1}");
        assertEquals(app.getString(R.string.aclink_mobile_app_temp_authorize), value(viewModel.getAuthMethod()));
        viewModel.setData("{\"authMethod\":\"admin\",\"authType\":0}");
        assertEquals(app.getString(R.string.aclink_server_app_regular_authorize), value(viewModel.getAuthMethod()));
        viewModel.setData("{\"authMethod\":\"other\",\"authType\":0}");
        assertEquals("", value(viewModel.getAuthMethod()));
    }

    @Test
    public void userStartTimeComesFromTheRemoteRight() {
        long from = 1_600_000_000_000L;
        // The record's own validFromMs is 1 and its rightRemote's is from; since the expected text
        // is from, formatted with the same pattern and default locale, the remote value must win
        // for ownerType 0.
        viewModel.setData("{\"ownerType\":0,\"validFromMs\":1,\"rightRemote\":{\"validFromMs\":" + from + "}}");
        assertEquals(new java.text.SimpleDateFormat("yyyy年MM月dd日 HH时mm分ss秒", java.util.Locale.getDefault()).format(new java.util.Date(from)),
                value(viewModel.getStartTime()));
    }
}
