/*
 * Turns each Fingerprint delegate callback into a JSON object that names the callback in "method"
 * and carries its arguments, then hands it to the subclass's dispatch. Most callbacks are
 * fire-and-forget and swallow every failure. onResolve is the exception: it posts its dispatch to
 * the UI handler and blocks on a latch until setResolveResult supplies an answer. The latch and
 * the result are instance fields shared between those two methods, so only one resolve can be
 * outstanding at a time.
 */
package com.melrania;

import android.os.Handler;

import org.json.JSONObject;

public abstract class APIDelegateBase implements FingerprintAPIDelegate {
    /**
     * Subclasses decide where each JSON callback goes; whatever it throws in the fire-and-forget
     * methods is swallowed by their catch blocks.
     */
    protected abstract void dispatch(final JSONObject params);

    public void onLoginComplete() {
        FPAPI.fpLog('d', TAG, "onLoginComplete");
        // Failures in building the object or in dispatch stop here, so a misbehaving subclass
        // never reaches the caller.
        try {
            JSONObject params = new JSONObject();
            params.put("method", "onLoginComplete");
            dispatch(params);
        } catch (Exception ignored) {
        }
    }

    public void onUIOpen() {
        FPAPI.fpLog('d', TAG, "onUIOpen");
        try {
            JSONObject params = new JSONObject();
            params.put("method", "onUIOpen");
            dispatch(params);
        } catch (Exception ignored) {
        }
    }

    public void onUIComplete(String mode) {
        FPAPI.fpLog('d', TAG, "onUIComplete");
        try {
            JSONObject params = new JSONObject();
            params.put("method", "onUIComplete");
            params.put("mode", mode);
            dispatch(params);
        } catch (Exception ignored) {
        }
    }

    public void onUploadComplete(int uploadID, boolean bSuccess, String url) {
        try {
            JSONObject params = new JSONObject();
            params.put("method", "onUploadComplete");
            params.put("uploadID", uploadID);
            params.put("bSuccess", bSuccess);
            params.put("url", url);
            dispatch(params);
        } catch (Exception ignored) {
        }
    }

    /**
     * The value is stored before the count-down, so the waiting thread sees it once released; it
     * releases whichever latch the most recent onResolve created.
     */
    public void setResolveResult(String result) {
        mResolveResult = result;
        mLatch.countDown();
    }

    /**
     * Synchronous: the calling thread blocks until setResolveResult is called or the latch wait
     * ends, and then returns the stored answer.
     */
    public String onResolve(final String dataID, final JSONObject server, final JSONObject client) {
        mLatch = new FPCountDownLatch("APIDelegateBase.onResolve", 1);

        // The dispatch runs on the UI handler's thread; if onResolve itself runs on that thread,
        // the posted work cannot start until the wait ends.
        Handler uiHandler = FPAPI.get().getUIHandler();
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject params = new JSONObject();
                    params.put("method", "onResolve");
                    params.put("dataID", dataID);
                    // Only the nested "server" and "client" strings are forwarded; if either key
                    // is missing, getString throws and the catch below answers null.
                    params.put("server", server.getString("server"));
                    params.put("client", client.getString("client"));
                    dispatch(params);
                } catch (Exception e) {
                    FPAPI.fpLog('e', TAG, "onResolve failed: ", e);
                    // Releasing the latch on failure stops the caller from waiting for an answer
                    // whose request was never dispatched.
                    setResolveResult(null);
                }
            }
        });

        mLatch.awaitWithWarnings();
        // Null when the dispatch failed, otherwise whatever setResolveResult last stored.
        return mResolveResult;
    }

    public void onSendMessageResponse(JSONObject data) {
        try {
            JSONObject params = new JSONObject();
            params.put("method", "onSendMessageResponse");
            params.put("data", data);
            dispatch(params);
        } catch (Exception ignored) {
        }
    }

    public void onGameUpdate(JSONObject game) {
        try {
            JSONObject params = new JSONObject();
            params.put("method", "onGameUpdate");
            params.put("game", game);
            dispatch(params);
        } catch (Exception ignored) {
        }
    }

    public void onLoading(boolean bLoading) {
        try {
            JSONObject params = new JSONObject();
            params.put("method", "onLoading");
            params.put("bLoading", bLoading);
            dispatch(params);
        } catch (Exception ignored) {
        }
    }

    public void onParentGate(boolean bIsParent, JSONObject details) {
        try {
            JSONObject params = new JSONObject();
            params.put("method", "onParentGate");
            params.put("bIsParent", bIsParent);
            params.put("details", details);
            dispatch(params);
        } catch (Exception ignored) {
        }
    }

    public void onRedeemGUID(String receipt) {
        try {
            JSONObject params = new JSONObject();
            params.put("method", "onRedeemGUID");
            params.put("receipt", receipt);
            dispatch(params);
        } catch (Exception e) {
        }
    }

    public void onAddOwnedItem(boolean bSuccess) {
        try {
            JSONObject params = new JSONObject();
            params.put("method", "onAddOwnedItem");
            params.put("bSuccess", bSuccess);
            dispatch(params);
        } catch (Exception e) {
        }
    }

    private FPCountDownLatch mLatch;
    private String mResolveResult;
    private static final String TAG = "FingerprintAPIDelegate";
}
