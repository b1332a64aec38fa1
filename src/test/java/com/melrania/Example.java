/*
 * Walks through the game-side flow. It starts FPAPI with an Activity, wraps a printing
 * APIDelegateBase in a bridge, fires a few events and idles the main looper so they are delivered.
 * It then runs a resolve on a separate thread, which dispatch answers by calling setResolveResult
 * itself.
 */
package com.melrania;

import android.app.Activity;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static org.robolectric.Shadows.shadowOf;

// The game's part: starts the SDK from its Activity, hands in its delegate, fires a few events
// and answers one resolve. Run with: mvn -q test -Dtest=Example
@RunWith(RobolectricTestRunner.class)
public class Example {
    @Test
    public void run() throws Exception {
        // SDK log lines go to stdout alongside the printed messages.
        ShadowLog.stream = System.out;
        Activity activity = Robolectric.setupActivity(Activity.class);
        FPAPI.init(activity);

        final APIDelegateBase game = new APIDelegateBase() {
            @Override
            protected void dispatch(JSONObject params) {
                System.out.println("game got " + params);
                if ("onResolve".equals(params.optString("method")))
                    setResolveResult("{\"volume\": 0.8}");
            }
        };
        APIDelegateBridge bridge = new APIDelegateBridge(game);
        bridge.onLoginComplete();
        bridge.onUIComplete("store");
        // The bridge takes (success, session id, url); the game receives (id, success, url).
        bridge.onUploadComplete(true, 3, "https://uploads.example/3");
        bridge.onParentGateInternal(true, new JSONObject().put("age", 40));
        // Without this, the posted events would never reach the game before the resolve starts.
        shadowOf(Looper.getMainLooper()).idle();

        final JSONObject server = new JSONObject().put("server", "click.ogg");
        final JSONObject client = new JSONObject().put("client", "beep.ogg");
        // A one-element array lets the lambda store its result, since it cannot assign a local
        // variable.
        final String[] answer = new String[1];
        Thread engine = new Thread(() -> answer[0] = game.onResolve("sounds", server, client));
        engine.start();
        // A plain join would never return, because the answer is only set when this thread idles
        // the looper; so the loop alternates idling and 10 ms joins.
        while (engine.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            engine.join(10);
        }
        // Prints the exact string passed to setResolveResult.
        System.out.println("resolve answer: " + answer[0]);
    }
}
