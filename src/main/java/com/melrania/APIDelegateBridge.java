/*
 * Adapts upload and SDK events to a FingerprintAPIDelegate by re-posting almost every call to the
 * FPAPI delegate handler. Callers return at once, and the delegate runs later on that handler's
 * thread. onResolve is the one call answered synchronously, without the delegate. Progress events
 * are dropped.
 */
package com.melrania;

import org.json.JSONObject;

public class APIDelegateBridge implements UploadData.UploadDataDelegate {
    private FingerprintAPIDelegate apiDelegate;

    public APIDelegateBridge(FingerprintAPIDelegate apiDelegate) {
        this.apiDelegate = apiDelegate;
    }

    public void onLoginComplete() {
        // Posting returns immediately; the delegate runs on the delegate handler's thread, in the
        // order the posts were made.
        FPAPI.get().getDelegateHandler().post(new Runnable() {
            @Override
            public void run() {
                apiDelegate.onLoginComplete();
            }
        });
    }

    public void onUIOpen() {
        FPAPI.get().getDelegateHandler().post(new Runnable() {
            @Override
            public void run() {
                apiDelegate.onUIOpen();
            }
        });
    }

    public void onUIComplete(final String mode) {
        FPAPI.get().getDelegateHandler().post(new Runnable() {
            @Override
            public void run() {
                apiDelegate.onUIComplete(mode);
            }
        });
    }

    /**
     * Progress is discarded; only completion reaches the delegate.
     */
    @Override
    public void onUploadProgress(int percent, int sessionId) {
    }

    @Override
    public void onUploadComplete(final boolean bSuccessful, final int sessionId, final String url) {
        FPAPI.get().getDelegateHandler().post(new Runnable() {
            @Override
            public void run() {
                // The argument order differs between the two interfaces: the session id goes first
                // and becomes the delegate's uploadID.
                apiDelegate.onUploadComplete(sessionId, bSuccessful, url);
            }
        });
    }

    /**
     * Answered on the caller's thread without the delegate: for dataID "sounds" the server object
     * comes back unchanged, and for any other ID null. A null dataID throws NullPointerException
     * from contentEquals.
     */
    public JSONObject onResolve(String dataID, JSONObject server, JSONObject client) {
        boolean bIsPlatformData = dataID.contentEquals("sounds");

        if (bIsPlatformData)
            return server;
        else
            return null;
    }

    public void onSendMessageResponse(final JSONObject data) {
        FPAPI.get().getDelegateHandler().post(new Runnable() {
            @Override
            public void run() {
                apiDelegate.onSendMessageResponse(data);
            }
        });
    }

    public void onGameUpdate(final JSONObject game) {
        FPAPI.get().getDelegateHandler().post(new Runnable() {
            @Override
            public void run() {
                apiDelegate.onGameUpdate(game);
            }
        });
    }

    public void onLoading(final boolean bLoading) {
        FPAPI.get().getDelegateHandler().post(new Runnable() {
            @Override
            public void run() {
                apiDelegate.onLoading(bLoading);
            }
        });
    }

    public void onParentGateInternal(Boolean bIsParent, final JSONObject details) {
        // Unboxing happens here on the calling thread, so a null Boolean throws
        // NullPointerException before anything is posted; the final primitive is what the Runnable
        // captures.
        final boolean fIsParent = bIsParent;
        FPAPI.get().getDelegateHandler().post(new Runnable() {
            @Override
            public void run() {
                apiDelegate.onParentGate(fIsParent, details);
            }
        });
    }

    public void onRedeemGUID(final String receipt) {
        FPAPI.get().getDelegateHandler().post(new Runnable() {
            @Override
            public void run() {
                apiDelegate.onRedeemGUID(receipt);
            }
        });
    }

    public void onAddOwnedItem(Boolean bSuccess) {
        // As in onParentGateInternal, a null Boolean fails here rather than on the delegate
        // thread.
        final boolean fbSuccess = bSuccess;
        FPAPI.get().getDelegateHandler().post(new Runnable() {
            @Override
            public void run() {
                apiDelegate.onAddOwnedItem(fbSuccess);
            }
        });
    }
}
