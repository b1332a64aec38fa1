/*
 * Looks up the external files folder through the Activity held by FPAPI, so FPAPI.init must run
 * first.
 */
package com.melrania;

import java.io.File;

public class FileUtils {
    // the app's external files folder, where a config file can be dropped; null when there is none
    public static File getFpStorageDir() {
        return FPAPI.get().getActivity().getExternalFilesDir(null);
    }
}
