/*
 * Tests APIDelegateBridge over a proxy delegate that records each call as its method name plus its
 * arguments. The first test shows that events are queued and reach the delegate only once the main
 * looper is idled, in order, with upload arguments reordered and onParentGateInternal delivered as
 * onParentGate. The second test shows that onResolve returns the server object for "sounds" and
 * null for other ids.
 */
package com.melrania;

import android.app.Activity;
import android.os.Looper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class APIDelegateBridgeTest {
    private final List<String> calls = new ArrayList<>();
    private APIDelegateBridge bridge;

    @Before
    public void setUp() {
        // FPAPI.init runs on the test thread, which is the main looper under Robolectric, so the
        // delegate handler posts there and idling the main looper delivers the calls.
        FPAPI.init(Robolectric.setupActivity(Activity.class));
        FingerprintAPIDelegate delegate = (FingerprintAPIDelegate) Proxy.newProxyInstance(
                FingerprintAPIDelegate.class.getClassLoader(), new Class<?>[]{FingerprintAPIDelegate.class},
                (proxy, method, args) -> calls.add(method.getName() + Arrays.toString(args)));
        bridge = new APIDelegateBridge(delegate);
    }

    @Test
    public void eachEventReachesTheDelegateWhenTheDelegateHandlerRuns() throws JSONException {
        JSONObject data = new JSONObject().put("k", 1);
        UploadData.UploadDataDelegate upload = bridge;
        bridge.onLoginComplete();
        bridge.onUIOpen();
        bridge.onUIComplete("store");
        // Progress is never forwarded; the expected list has no entry for it.
        upload.onUploadProgress(50, 7);
        upload.onUploadComplete(true, 7, "url");
        bridge.onSendMessageResponse(data);
        bridge.onGameUpdate(data);
        bridge.onLoading(true);
        bridge.onParentGateInternal(false, data);
        bridge.onRedeemGUID("receipt");
        bridge.onAddOwnedItem(true);
        // Nothing arrives yet: the bridge posts each event instead of calling the delegate
        // directly.
        assertTrue(calls.isEmpty());

        shadowOf(Looper.getMainLooper()).idle();
        // The bridge's upload order (success, session 7, url) reaches the delegate as (7, true,
        // url).
        assertEquals(Arrays.asList("onLoginComplete" + null, "onUIOpen" + null, "onUIComplete[store]",
                "onUploadComplete[7, true, url]", "onSendMessageResponse[{\"k\":1}]", "onGameUpdate[{\"k\":1}]",
                "onLoading[true]", "onParentGate[false, {\"k\":1}]", "onRedeemGUID[receipt]", "onAddOwnedItem[true]"),
                calls);
    }

    @Test
    public void resolveAnswersServerDataForSoundsOnly() {
        JSONObject server = new JSONObject();
        JSONObject client = new JSONObject();
        // assertSame requires the very same server instance, not an equal copy.
        assertSame(server, bridge.onResolve("sounds", server, client));
        assertNull(bridge.onResolve("items", server, client));
    }
}
