/*
 * Holds only the callback interface for upload progress and results, keyed by session id.
 */
package com.melrania;

public class UploadData {
    public interface UploadDataDelegate {
        void onUploadProgress(int percent, int sessionId);

        void onUploadComplete(boolean bSuccessful, int sessionId, String url);
    }
}
