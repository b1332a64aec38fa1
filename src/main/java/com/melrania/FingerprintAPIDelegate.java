/*
 * Callbacks the SDK makes into the game; the tests show each one turned into a JSON message or
 * posted to the delegate handler.
 */
package com.melrania;

import org.json.JSONObject;

public interface FingerprintAPIDelegate {
    void onLoginComplete();

    void onUIOpen();

    void onUIComplete(String mode);

    void onUploadComplete(int uploadID, boolean bSuccess, String url);

    void onSendMessageResponse(JSONObject data);

    void onGameUpdate(JSONObject game);

    void onLoading(boolean bLoading);

    void onParentGate(boolean bIsParent, JSONObject details);

    void onRedeemGUID(String receipt);

    void onAddOwnedItem(boolean bSuccess);
}
