/*
 * Tests how FPAPI.init sets Config's static flags, with and without an fp_config JSON file in the
 * external files folder, and checks log output under the "Config" tag through ShadowLog. setUp
 * puts the flags at known values so that each assertion of the opposite value shows init changed
 * it. The file's keys override the defaults one by one; a non-boolean value keeps the default and
 * logs an error; a file that cannot be parsed leaves every value as it was before init.
 */
package com.melrania;

import android.app.Activity;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {
    private Activity activity;

    @Before
    public void setUp() {
        // The fields are static and can outlive a single test, so they are reset here before each
        // one.
        Config.PRODUCTION = true;
        Config.DEBUG_LOGGING = false;
        Config.FORCE_USE_SEED_ASSETS = false;
        Config.ASSETS_ROOT = "production";
        activity = Robolectric.setupActivity(Activity.class);
    }

    private void writeConfigFile(String text) throws IOException {
        // The same folder FileUtils.getFpStorageDir returns, under the name fp_config.
        File file = new File(activity.getExternalFilesDir(null), "fp_config");
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static boolean logged(int type, String text) {
        // Finds an entry with the given level whose message contains the text.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Config"))
            if (item.type == type && item.msg.contains(text))
                return true;
        return false;
    }

    @Test
    public void initReadsManifestAndRawConfigAndLogsTheSettings() {
        FPAPI.init(activity);
        assertEquals("content://com.melrania.example", Constants.MAGIC_URL);
        assertEquals("examplegame", Config.GAME_ID);
        // With no file present, init moves all three flags away from their setUp values and logs
        // each setting at info level.
        assertFalse(Config.PRODUCTION);
        assertTrue(Config.DEBUG_LOGGING);
        assertTrue(Config.FORCE_USE_SEED_ASSETS);
        assertTrue(logged(Log.INFO, "PRODUCTION - false"));
    }

    @Test
    public void keysOverrideDebugModeAndNonBooleanKeepsTheDefault() throws IOException {
        // production and debug_logging become false from the file, but force_seed holds a string,
        // so it keeps the true default and an error is logged.
        writeConfigFile("{\"production\": false, \"debug_logging\": false, \"force_seed\": \"no\"}");
        FPAPI.init(activity);
        assertFalse(Config.PRODUCTION);
        assertFalse(Config.DEBUG_LOGGING);
        assertTrue(Config.FORCE_USE_SEED_ASSETS);
        assertTrue(logged(Log.ERROR, "<force_seed> but the value is not boolean"));
    }

    @Test
    public void unreadableFileLeavesEveryDefault() throws IOException {
        // Text that is not JSON fails to read, and all three flags keep exactly the values setUp
        // gave them.
        writeConfigFile("production = false");
        FPAPI.init(activity);
        assertTrue(Config.PRODUCTION);
        assertFalse(Config.DEBUG_LOGGING);
        assertFalse(Config.FORCE_USE_SEED_ASSETS);
        assertTrue(logged(Log.ERROR, "unable to read config data"));
    }

    @Test
    public void debugLinesAreLoggedOnlyWhileDebugLogging() {
        // No init happens here; the debug line is dropped only because setUp turned DEBUG_LOGGING
        // off.
        FPAPI.fpLog('d', "Config", "hidden");
        Config.DEBUG_LOGGING = true;
        FPAPI.fpLog('d', "Config", "shown");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Config");
        assertEquals(1, logs.size());
        assertEquals("shown", logs.get(0).msg);
    }

    @Test
    public void serverChoiceFollowsAssetsRootAndProduction() {
        FPAPI.init(activity);
        // After init, the assets root is MAGIC_URL and, with PRODUCTION false, the default server
        // is the dev server.
        assertEquals(Constants.MAGIC_URL, Config.GetAssetsRoot());
        assertEquals(Config.DEV_SERVER, Config.GetDefaultServer());
        assertTrue(Config.GetIsPartnerModeEnabled());

        // With the root set to "development", the assets root becomes DEV_SERVER, while PRODUCTION
        // alone decides that the default server is the production backend.
        Config.ASSETS_ROOT = "development";
        Config.PRODUCTION = true;
        assertEquals(Config.DEV_SERVER, Config.GetAssetsRoot());
        assertEquals("https://backend.sdk.example", Config.GetDefaultServer());
    }
}
