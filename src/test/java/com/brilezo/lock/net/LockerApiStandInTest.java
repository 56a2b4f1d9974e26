package com.brilezo.lock.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brilezo.lock.standin.StandInServerRule;
import com.telmerex.locker.api.dtd.FeedbackData;
import com.telmerex.locker.api.dtd.GetSceneListResultV2;
import com.telmerex.locker.api.dtd.GetSysReplyResult;
import com.telmerex.locker.api.dtd.LabelData;
import com.telmerex.locker.api.dtd.LabelResult;
import com.telmerex.locker.api.dtd.SceneV2Data;
import com.telmerex.locker.api.dtd.SendFeedbackResult;
import com.telmerex.locker.api.dtd.UpdateVersionResult;
import com.telmerex.module.weather.dtd.v2json.WeatherLiveResult;
import com.telmerex.module.weather.dtd.v2json.WeatherPredictionResult;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The server API against the stand-in backend: answers come from its data and from what it was sent. */
@RunWith(RobolectricTestRunner.class)
public class LockerApiStandInTest {
    @Rule
    public StandInServerRule server = new StandInServerRule();

    /** Records what the code's callbacks are handed. */
    static final class Recorder implements ResultCallback {
        /**
         * Each field stays null unless its callback ran.
         */
        Object success;
        Exception failure;
        Object businessError;

        @Override
        public void onSuccess(Object result) {
            success = result;
        }

        @Override
        public void onFailure(Exception e) {
            failure = e;
        }

        @Override
        public void onBusinessError(Object error) {
            businessError = error;
        }
    }

    @Test
    public void scenesAndLabelsComeFromTheServerData() {
        Recorder scenes = new Recorder();
        // Results are read right after each call, so these tests rely on LockerApi calling back
        // before it returns.
        LockerApi.getSceneList2(scenes, GetSceneListResultV2.class, 328, 6, 1, 15);
        List<Long> codes = new ArrayList<Long>();
        // If the call did not succeed, success is null and this line throws, failing the test.
        for (SceneV2Data s : ((GetSceneListResultV2) scenes.success).getSceneList()) {
            codes.add(s.getSceneCode());
        }
        assertTrue(codes.contains(2001L) && codes.contains(2002L));
        assertFalse("needs a newer kernel", codes.contains(2003L));

        Recorder labels = new Recorder();
        LockerApi.getLabelList(labels, LabelResult.class);
        List<LabelData> list = ((LabelResult) labels.success).getLabelDataList();
        assertEquals(2, list.size());
    }

    @Test
    public void feedbackIsStoredAndItsReplyFetched() throws Exception {
        Recorder sent = new Recorder();
        LockerApi.sendFeedback(sent, "100001", "t", "the app crash on start", "", "210", "328", "", SendFeedbackResult.class);
        assertNotNull(sent.success);
        // received returns what the server stored from the request, so this checks the text
        // actually sent.
        String stored = server.received("feedback.txt");
        assertTrue(stored.contains("the app crash on start"));

        Recorder replies = new Recorder();
        LockerApi.getFeedbackReplies(replies, "100001", 0, GetSysReplyResult.class);
        FeedbackData reply = ((GetSysReplyResult) replies.success).getFeedbackDataList().get(0);
        assertTrue(reply.getReplyContent().contains("crash is fixed"));
        assertNotNull(reply.getReplyTime());

        // Empty feedback text must come back as a business error, with no success result.
        Recorder empty = new Recorder();
        LockerApi.sendFeedback(empty, "100001", "t", "", "", "210", "328", "", SendFeedbackResult.class);
        assertNull(empty.success);
        assertNotNull(empty.businessError);
    }

    @Test
    public void anUpdateIsFoundOnlyWhenTheServerHoldsANewerVersion() {
        Recorder older = new Recorder();
        // The client at 200 gets an update and the one at 210 does not: only a strictly newer
        // server version counts.
        LockerApi.checkClientUpdate(older, "200", "328", UpdateVersionResult.class);
        assertTrue(((UpdateVersionResult) older.success).isNeedUpdate());
        Recorder same = new Recorder();
        LockerApi.checkClientUpdate(same, "210", "328", UpdateVersionResult.class);
        assertFalse(((UpdateVersionResult) same.success).isNeedUpdate());
    }

    @Test
    public void weatherForACityComesBack() {
        Recorder live = new Recorder();
        LockerApi.getWeatherLive(live, WeatherLiveResult.class, "2151330");
        assertEquals("Beijing", ((WeatherLiveResult) live.success).getWeatherLive().getCity());
        Recorder prediction = new Recorder();
        LockerApi.getWeatherPrediction(prediction, WeatherPredictionResult.class, "2151330");
        assertEquals("Beijing", ((WeatherPredictionResult) prediction.success).getWeatherPrediction().getCity());
    }

    @Test
    public void aServerErrorAndNoNetworkReachTheFailureCallback() throws IOException {
        // A path listed in errors.txt makes the server answer that request with an error, which
        // must reach onFailure.
        Files.write(new File(server.data, "errors.txt").toPath(), "/locker/api/label/list\n".getBytes("UTF-8"));
        Recorder error = new Recorder();
        LockerApi.getLabelList(error, LabelResult.class);
        assertNotNull(error.failure);

        // With the server stopped the request cannot connect; the failure callback must run and
        // success stay null.
        server.server.stop();
        Recorder offline = new Recorder();
        LockerApi.getSceneList2(offline, GetSceneListResultV2.class, 328, 6, 1, 15);
        assertNotNull(offline.failure);
        assertNull(offline.success);
    }
}
