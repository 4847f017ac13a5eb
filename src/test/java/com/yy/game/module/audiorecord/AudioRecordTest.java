/*
 * Tests in-game audio recording for a same-screen game: recording, stopping, uploading, and the
 * failure answers for bad or unknown requests. play() boots the host and starts the game, and it
 * must run first because call() and after() read the engine it stores. call() turns a JSON string
 * into the argument map of a typed call. It then waits for the first matching message that arrives
 * after that call. Both tests read the engine's received list, whose entries hold a message type,
 * a payload map and a call tag.
 */
package com.yy.game.module.audiorecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.yy.game.ExampleHost;
import com.yy.game.gamemodule.PlayGameTest;
import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.game.base.module.appcallgamemodle.AppNotifyGameDefine;
import com.yy.hiyo.game.service.bean.GameContextDef;
import com.yy.hiyo.game.service.bean.SameScreenPlayContext;
import com.yy.webgame.runtime.GameLauncher;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 18, in-game audio record: the game's hg.* record calls go through GameAudioRecordController to the host's recorder. */
@RunWith(RobolectricTestRunner.class)
public class AudioRecordTest {
    /**
     * Set by play(); null until then, so every helper that reads the received list depends on
     * play() having run.
     */
    private GameLauncher game;

    /**
     * Boots the host again, then installs game "same1" with game mode 2 and joins it from the home
     * page in a same-screen context.
     */
    private void play() throws Exception {
        ExampleHost.boot();
        game = PlayGameTest.play(PlayGameTest.installedGame(new GameInfo.Builder().gid("same1").gameMode(2)),
                new SameScreenPlayContext(GameContextDef.JoinFrom.FROM_HOME));
    }

    /** The game calls the app; returns the first message of the given type (or app notify event) it got after the call. */
    private JSONObject call(String type, String json, Object waitFor) throws Exception {
        // Only messages arriving after this index count, so an earlier answer of the same type or
        // event is never mistaken for the answer to this call.
        int before = game.received.size();
        Map<String, Object> args = new java.util.HashMap<>();
        JSONObject obj = new JSONObject(json);
        // Copies each top-level key. opt() keeps nested objects as JSON values, and "{}" gives an
        // empty map.
        obj.keys().forEachRemaining(k -> args.put(k, obj.opt(k)));
        // Call tag 5; gameRecordsAndUploads reads it back from the callback's third slot.
        game.callApp(type, args, 5);
        // A one-slot array lets the lambda store the match, because a captured local must be
        // effectively final.
        Object[][] found = new Object[1][];
        // await returns quietly when it gives up, so found[0] is still null then and the call
        // answers null.
        PlayGameTest.await(() -> (found[0] = after(before, waitFor)) != null);
        if (found[0] == null) {
            return null;
        }
        Map<?, ?> m = (Map<?, ?>) found[0][1];
        // A String waitFor names a message type whose whole payload is the answer. Any other
        // waitFor is an app-notify event, whose JSON text sits under "data".
        return waitFor instanceof String ? new JSONObject(m) : new JSONObject(String.valueOf(m.get("data")));
    }

    /**
     * Scans received entries from index from and returns the first whose type equals waitFor, or
     * an appNotifyGame entry whose "event" equals it; null if none.
     */
    private Object[] after(int from, Object waitFor) {
        for (int i = from; i < game.received.size(); i++) {
            Object[] m = game.received.get(i);
            // equals() on waitFor, so a boxed event number matches the payload's event by value.
            if (waitFor.equals(m[0]) || ("appNotifyGame".equals(m[0]) && waitFor.equals(((Map<?, ?>) m[1]).get("event")))) {
                return m;
            }
        }
        return null;
    }

    @Test
    public void gameRecordsAndUploads() throws Exception {
        play();
        JSONObject started = call("hg.startRecord", "{\"gameId\":\"same1\",\"roomId\":\"r1\",\"maxDuration\":60}", "hg.startRecord.callback");
        String localId = started.getString("localId");
        // Searches from the start; the callback's tag slot must hold the call id 5 passed by
        // call().
        assertEquals(5, (int) (Integer) after(0, "hg.startRecord.callback")[2]);

        // Stops with isUpload true; the record status notify comes first and the upload notify
        // separately.
        JSONObject recorded = call("hg.stopRecord", "{\"localId\":\"" + localId + "\",\"isUpload\":true}", AppNotifyGameDefine.OnRecordStatusChangeNotify);
        assertEquals(localId, recorded.getString("localId"));
        assertEquals(1, recorded.getInt("code"));
        // The upload notify may come later than the record one, so the test waits again before
        // reading it.
        PlayGameTest.await(() -> after(0, AppNotifyGameDefine.OnUpLoadStatusChangeNotify) != null);
        JSONObject uploaded = new JSONObject(String.valueOf(((Map<?, ?>) after(0, AppNotifyGameDefine.OnUpLoadStatusChangeNotify)[1]).get("data")));
        assertEquals(1, uploaded.getInt("code"));
        // The uploaded URL is the local server's /record/ path followed by the recording's local
        // id.
        assertEquals("http://127.0.0.1/record/" + localId, uploaded.getJSONObject("result").getString("recordUrl"));
    }

    @Test
    public void badRequestsAndMissingRecordings() throws Exception {
        play();
        // Upload without a localId is answered through the upload notify with code 0 and a reason,
        // not through a callback.
        JSONObject noId = call("hg.uploadRecord", "{\"isUpload\":true}", AppNotifyGameDefine.OnUpLoadStatusChangeNotify);
        assertEquals(0, noId.getInt("code"));
        assertEquals("param of reqJson is illegal", noId.getJSONObject("result").getString("reason"));

        // Even empty start arguments yield a localId.
        String localId = call("hg.startRecord", "{}", "hg.startRecord.callback").getString("localId");
        // Stopping an id that was never started sends no record notify, so call() times out and
        // returns null.
        assertNull(call("hg.stopRecord", "{\"localId\":\"other\"}", AppNotifyGameDefine.OnRecordStatusChangeNotify));
        assertEquals(1, call("hg.stopRecord", "{\"localId\":\"" + localId + "\"}", AppNotifyGameDefine.OnRecordStatusChangeNotify).getInt("code"));

        // Downloading a URL that was never uploaded fails with code 0 and echoes the requested
        // recordUrl.
        JSONObject missing = call("hg.downloadRecord", "{\"recordUrl\":\"http://127.0.0.1/record/none\"}", AppNotifyGameDefine.OnDownLoadStatusChangeNotify);
        assertEquals(0, missing.getInt("code"));
        assertEquals("http://127.0.0.1/record/none", missing.getString("recordUrl"));
        JSONObject notUploaded = call("hg.playRecord", "{\"recordId\":\"http://127.0.0.1/record/none\"}", AppNotifyGameDefine.OnPlayRecordStatusChangeNotify);
        assertEquals(0, notUploaded.getInt("code"));
        assertNotNull(notUploaded.getJSONObject("result").get("errorCode"));
    }
}
