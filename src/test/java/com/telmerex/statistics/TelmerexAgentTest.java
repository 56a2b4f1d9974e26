package com.telmerex.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.brilezo.lock.statistics.LockTracker;
import com.brilezo.lock.storage.StatisticStore;
import com.brilezo.lock.util.StringDecoder;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;
import com.telmerex.json.PostBigJson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Events are counted, stored, written out and uploaded to a listener on this machine; a failed upload keeps them. */
@RunWith(RobolectricTestRunner.class)
public class TelmerexAgentTest {
    private HttpServer listener;
    private final List<String> bodies = new CopyOnWriteArrayList<String>();
    private volatile int status = 200;

    @Before
    public void startListener() throws Exception {
        listener = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        listener.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                in.transferTo(body);
            }
            bodies.add(body.toString("UTF-8"));
            byte[] answer = "ok".getBytes("UTF-8");
            exchange.sendResponseHeaders(status, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        listener.start();
        Constans.serverUrl = "http://127.0.0.1:" + listener.getAddress().getPort() + "/locker_log_stat/api/";
    }

    @After
    public void stopListener() {
        listener.stop(0);
        Constans.serverUrl = null;
    }

    @Test
    public void anEventReportedThroughLockTrackerIsCounted() {
        Context ctx = RuntimeEnvironment.getApplication();
        int before = new StatisticStore(ctx).getIndexedValue(2);
        LockTracker.getInstance().onResult(2);
        assertEquals(before + 1, new StatisticStore(ctx).getIndexedValue(2));
    }

    @Test
    public void eventsAreStoredUploadedAndKeptWhenTheUploadFails() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        TelmerexAgent agent = TelmerexAgent.getInstance();
        agent.startAgent(ctx);
        agent.setUseId("u1");
        agent.onEvent("unlock", "slide");
        agent.onEvent_5("scene_use");
        agent.onEvent_Statistics("open");
        assertEquals(3, AgentSQL.getInstance().getData(SQLConfig.GET_ALL).size());

        status = 500;
        agent.sendSQLData4();
        assertEquals(1, bodies.size());
        assertEquals("kept for the next send", 3, AgentSQL.getInstance().getData(SQLConfig.GET_ALL).size());

        status = 200;
        agent.sendSQLData4();
        PostBigJson sent = new Gson().fromJson(bodies.get(1), PostBigJson.class);
        assertEquals("u1", sent.getUid());
        String text = StringDecoder.decodeString(new String(sent.getDoc().getByteArray(), "UTF-8"), "UTF-8",
                Constans.ENCRYPT_HEADER, Constans.ENCRYPT_TAILER);
        assertTrue(text, text.contains("scene_use"));
        assertEquals("the sent type-5 row is gone", 2, AgentSQL.getInstance().getData(SQLConfig.GET_ALL).size());

        // the app starts again, as a new process: the two rows not yet uploaded wait for the next send
        ReflectionHelpers.setStaticField(TelmerexAgent.class, "useCount", 0);
        ReflectionHelpers.setStaticField(TelmerexAgent.class, "qiAgent", null);
        TelmerexAgent.getInstance().startAgent(ctx);
        assertEquals(2, AgentSQL.getInstance().getData(SQLConfig.GET_ALL).size());

        // a second start and both stops leave no clock receiver of this agent behind
        int ticking = timeTickReceivers();
        TelmerexAgent.getInstance().startAgent(ctx);
        TelmerexAgent.getInstance().stopAgent();
        TelmerexAgent.getInstance().stopAgent();
        assertEquals(ticking - 1, timeTickReceivers());
    }

    private static int timeTickReceivers() {
        int count = 0;
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            count += w.getIntentFilter().hasAction(Intent.ACTION_TIME_TICK) ? 1 : 0;
        }
        return count;
    }
}
