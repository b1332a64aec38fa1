/*
 * Tests APIDelegateBase through a subclass whose dispatch records every JSON message it gets. The
 * first test checks that each delegate callback becomes exactly one message, in call order. The
 * second checks that onResolve blocks its thread until setResolveResult is called and then returns
 * that value, and that it returns null when the client object is empty.
 */
package com.melrania;

import android.app.Activity;
import android.os.Looper;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class APIDelegateBaseTest {
    /**
     * A concurrent list, because entries may be added while worker threads are running onResolve.
     */
    private final List<String> messages = new CopyOnWriteArrayList<>();
    private final APIDelegateBase game = new APIDelegateBase() {
        @Override
        protected void dispatch(JSONObject params) {
            // The prefix records the thread; since none of the expected strings carry it, passing
            // tests show that dispatch ran on the main looper.
            messages.add((Looper.myLooper() == Looper.getMainLooper() ? "" : "off main: ") + params);
        }
    };

    @Test
    public void eachCallbackBecomesOneJsonMessage() throws Exception {
        JSONObject data = new JSONObject().put("k", 1);
        game.onLoginComplete();
        game.onUIOpen();
        game.onUIComplete("store");
        game.onUploadComplete(7, true, "url");
        game.onSendMessageResponse(data);
        game.onGameUpdate(data);
        game.onLoading(false);
        game.onParentGate(true, data);
        game.onRedeemGUID("receipt");
        game.onAddOwnedItem(true);
        // Each message has "method" first, then the arguments under their parameter names, and
        // JSON objects are nested unchanged.
        assertEquals(Arrays.asList("{\"method\":\"onLoginComplete\"}", "{\"method\":\"onUIOpen\"}",
                "{\"method\":\"onUIComplete\",\"mode\":\"store\"}",
                "{\"method\":\"onUploadComplete\",\"uploadID\":7,\"bSuccess\":true,\"url\":\"url\"}",
                "{\"method\":\"onSendMessageResponse\",\"data\":{\"k\":1}}",
                "{\"method\":\"onGameUpdate\",\"game\":{\"k\":1}}",
                "{\"method\":\"onLoading\",\"bLoading\":false}",
                "{\"method\":\"onParentGate\",\"bIsParent\":true,\"details\":{\"k\":1}}",
                "{\"method\":\"onRedeemGUID\",\"receipt\":\"receipt\"}",
                "{\"method\":\"onAddOwnedItem\",\"bSuccess\":true}"), messages);
    }

    @Test
    public void resolveOffTheMainThreadReturnsTheGamesAnswer() throws Exception {
        FPAPI.init(Robolectric.setupActivity(Activity.class));
        JSONObject server = new JSONObject().put("server", "s");
        JSONObject client = new JSONObject().put("client", "c");
        // onResolve blocks until it gets an answer, so it runs on its own thread while the test
        // thread drives the main looper.
        FutureTask<String> resolve = new FutureTask<>(() -> game.onResolve("sounds", server, client));
        new Thread(resolve).start();
        // Posted work only runs when the main looper is idled, so this loop idles it up to 500
        // times with 10 ms sleeps, about 5 s, until the message arrives.
        for (int i = 0; i < 500 && messages.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The message carries dataID and the values from the server and client objects as
        // top-level keys.
        assertEquals(Arrays.asList("{\"method\":\"onResolve\",\"dataID\":\"sounds\",\"server\":\"s\",\"client\":\"c\"}"),
                messages);
        // No answer has been given yet, so the worker thread is still waiting.
        assertFalse(resolve.isDone());

        // Called from the test thread, this releases the waiting onResolve, which then returns
        // exactly this string.
        game.setResolveResult("answer");
        assertEquals("answer", resolve.get(5, TimeUnit.SECONDS));

        FutureTask<String> missingKey = new FutureTask<>(() -> game.onResolve("sounds", server, new JSONObject()));
        new Thread(missingKey).start();
        // Here the loop waits for the task to finish rather than for a message, because with an
        // empty client object the call ends on its own with null.
        for (int i = 0; i < 500 && !missingKey.isDone(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNull(missingKey.get(1, TimeUnit.SECONDS));
    }
}
