/*
 * Builds the SDK's runtime settings from three sources. These are built-in static defaults, the
 * app manifest's meta-data, and an optional JSON file named fp_config that is read from external
 * storage or, failing that, from a raw resource. init must run after FPAPI has an activity,
 * because it derives MAGIC_URL from the package name and then applies the production, force_seed
 * and debug_logging keys in a fixed order. The static getters read these fields, so their answers
 * depend on whether init has run.
 */
package com.melrania;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class Config {
    public static void init() {
        // load external config file
        JSONObject fpConfig = loadConfig();
        if (fpConfig == null)
            fpConfig = new JSONObject();

        // override default params based on external values
        Activity activity = FPAPI.get().getActivity();
        Constants.MAGIC_URL = "content://" + activity.getApplication().getPackageName();

        Bundle metaData = loadAppMetaData();
        // The manifest key "game_id" wins over the built-in value; when it is absent, the current
        // GAME_ID is kept.
        GAME_ID = metaData.getString("game_id", GAME_ID);
        // A missing key and a non-boolean value both give the default, so without a config file
        // the SDK runs in production mode.
        PRODUCTION = getConfigBoolean(fpConfig, "production", true);
        // Non-production only changes the defaults; the explicit keys read next still override
        // them.
        if (!PRODUCTION) {
            FPAPI.fpLog('i', TAG, ">>>>>>>>>>>>>>>>>> DEBUG MODE ENABLED <<<<<<<<<<<<<<<<<<");
            DEBUG_LOGGING = true;
            FORCE_USE_SEED_ASSETS = true;
        }

        // Order matters: with production false and force_seed false, seed assets end up off, while
        // debug logging stays on unless debug_logging is also given.
        FORCE_USE_SEED_ASSETS = getConfigBoolean(fpConfig, "force_seed", FORCE_USE_SEED_ASSETS);
        DEBUG_LOGGING = getConfigBoolean(fpConfig, "debug_logging", DEBUG_LOGGING);

        FPAPI.fpLog('i', TAG,
                "Fingerprint config settings:" + "\n" +
                        "    PRODUCTION - " + PRODUCTION + "\n" +
                        "    FORCE_USE_SEED_ASSETS - " + FORCE_USE_SEED_ASSETS + "\n" +
                        "    DEBUG_LOGGING - " + DEBUG_LOGGING + "\n\n");

    }
    
    static JSONObject loadConfig() {

        // With no storage directory the method returns null at once and never tries the bundled
        // resource.
        File storageDir = FileUtils.getFpStorageDir();
        if (storageDir == null)
            return null;

        // figure out which config file to load in
        InputStream in = null;
        
        // A file on external storage takes precedence over the raw resource of the same name
        // packaged in the app.
        File configFile = new File(storageDir, CONFIG_FILENAME);
        if (configFile.exists()) {
            FPAPI.fpLog('i', TAG, "loading Fingerprint config file found on external storage");
            try {
                in = new FileInputStream(configFile);
            } catch (FileNotFoundException e) {
                FPAPI.fpLog('e', TAG, "unable to open config file from external storage: ", e);
            }
        } else {
            FPAPI.fpLog('i', TAG, "loading Fingerprint config file found within app");
            Activity activity = FPAPI.get().getActivity();
            // getIdentifier returns 0 when no such resource exists; openRawResource then throws,
            // and in stays null.
            int configId = activity.getResources().getIdentifier(CONFIG_FILENAME, "raw", activity.getPackageName());
            try {
                in = activity.getResources().openRawResource(configId);
            } catch (Exception ignored) {
            }
        }
        
        // Reached when the external file could not be opened or no raw resource exists.
        if (in == null) {
            FPAPI.fpLog('d', TAG, "no config file found");
            return null;
        }
        
        // read in the file data
        try {
            // The stream is read into a buffer sized by available() and decoded as UTF-8.
            int size = in.available();
            byte[] buffer = new byte[size];
            in.read(buffer);
            in.close();
            
            String sData = new String(buffer, "UTF-8");
            FPAPI.fpLog('d', TAG, "loaded fingerprint config data: " + sData);
        
            // Malformed JSON throws here and falls through to the null return, so init continues
            // with an empty object and all defaults.
            return new JSONObject(sData);
        } catch (Exception ex) {
            FPAPI.fpLog('e', TAG, "unable to read config data: ", ex);
        }
        
        return null;
    }

    /**
     * Never throws; the error is logged for any non-Boolean result, including a key that is simply
     * absent.
     */
    private static boolean getConfigBoolean(JSONObject fpConfig, final String key, boolean defaultValue) {
        Object configValue = getConfigObject(fpConfig, key);
        if (!(configValue instanceof Boolean)) {
            FPAPI.fpLog('e', TAG, "found config value for key <" + key +"> but the value is not boolean");
            return defaultValue;
        } else {
            return (Boolean) configValue;
        }
    }

    /**
     * Null when the key is absent or its value cannot be read.
     */
    private static Object getConfigObject(JSONObject fpConfig, final String key) {
        Object configValue = null;
        if (fpConfig.has(key))
        {
            try {
                configValue = fpConfig.get(key);
            } catch (JSONException e) {
                FPAPI.fpLog('e', TAG, "unable to get the value for key <" + key + ">: " + e);
            }
        }
        return configValue;
    }

    /**
     * Never returns null: an empty Bundle stands in when the manifest has no meta-data or the
     * package lookup fails, so lookups fall back to their defaults.
     */
    private static Bundle loadAppMetaData() {
        Activity activity = FPAPI.get().getActivity();
        Bundle metaData = new Bundle();
        try {
            ApplicationInfo ai = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            if (ai.metaData != null) {
                metaData = ai.metaData;
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return metaData;
    }


    /*-----------------------------------------------------------------------------------------------
     * CONSTANTS
     ---------------------------------------------------------------------------------------------*/
    private static final String TAG                         = "Config";
    private static final String CONFIG_FILENAME             = "fp_config";

    /*-----------------------------------------------------------------------------------------------
     * PUBLIC DATA
     ---------------------------------------------------------------------------------------------*/
    // config overrides
    public static boolean PRODUCTION                        = true;
    /**
     * Turned on by non-production mode; the debug_logging key overrides it either way.
     */
    public static boolean DEBUG_LOGGING                     = false;
    public static String ASSETS_ROOT 						= "production";
    /**
     * Turned on by non-production mode unless force_seed says otherwise.
     */
    public static boolean FORCE_USE_SEED_ASSETS             = false;
    public static final boolean USE_FP_ZIP_FILE             = false;
    /**
     * Replaced in init by the manifest's game_id when present.
     */
    public static String GAME_ID                         	= "sdktest";

    //local development ip address
    public static final String DEV_IP = "10.1.10.49";

    //local development server setup
    public static final String DEV_SERVER = "http://" + Config.DEV_IP + ":8080";
    public static final boolean AIR_NATIVE_EXTENSION_ON_DESTROY_WORKAROUND = false;
    public static final String LOCALYTICS_PLATFORM_APPKEY = "YOUR_LOCALYTICS_APP_KEY";
    public static final boolean USE_SEPARATE_ACTIVITY = true;

    public static String BUILD_TIME 						= "Tue Dec  9 15:31:57 PST 2014";

    public static String GetAssetsRoot() {
        return ASSETS_ROOT == "production"
                ? Constants.MAGIC_URL
                : DEV_SERVER;
    }

    public static String GetDefaultServer() {
        // Chooses between the production backend and DEV_SERVER from PRODUCTION, which holds its
        // default true until init reads the config.
        return PRODUCTION
                ? "https://backend.sdk.example"
                : DEV_SERVER;
    }

    public static boolean GetIsPartnerModeEnabled() {
        boolean bResult = false;
        try {
            // Reads the manifest on every call; an absent key or any failure gives false.
            bResult = loadAppMetaData().getBoolean("FPPartnerMode", false);
        } catch(Exception ignored){
        }
        return bResult;
    }
}
