package com.telmerex.flocker.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.brilezo.lock.net.SystemMessageManager;
import com.brilezo.lock.standin.StandInServerRule;
import com.brilezo.lock.storage.ActSettings;
import com.brilezo.lock.thehungergames2.R;
import com.telmerex.flocker.common.database.MessageDao;
import com.telmerex.flocker.settings.model.VersionInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 14: system messages are fetched, listed and acted on; feedback is sent after login and its reply shown. */
@RunWith(RobolectricTestRunner.class)
public class MessagesFeedbackJobTest {
    @Rule
    public StandInServerRule server = new StandInServerRule();

    @Test
    public void systemMessagesAreListedAndTheirActionRuns() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The fetch runs asynchronously; the test waits until both messages are stored.
        SystemMessageManager.getInstance().requestMessages();
        assertTrue(StandInServerRule.waitFor(() -> MessageDao.countMessages(app) == 2));

        SysMessageScreenActivity activity = Robolectric.buildActivity(SysMessageScreenActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.sysmessage_list);
        assertEquals(2, list.getAdapter().getCount());
        // Once the screen lists them, the DAO counts none, while the adapter still holds both.
        assertEquals(0, MessageDao.countMessages(app));
        // Row order is not assumed, so the row is found by its title.
        int arena = -1;
        for (int i = 0; i < 2; i++) {
            if ("New scene".equals(titleAt(list, i))) {
                arena = i;
            }
        }
        list.performItemClick(null, arena, arena);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(DetailSceneScreenActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(2002, started.getIntExtra("sceneId", 0));
    }

    private static String titleAt(ListView list, int i) {
        // Items other than ResourceInfo yield null, so they never match a title.
        Object item = list.getAdapter().getItem(i);
        return item instanceof com.telmerex.flocker.settings.model.ResourceInfo
                ? ((com.telmerex.flocker.settings.model.ResourceInfo) item).getTitle() : null;
    }

    @Test
    public void feedbackIsSentAfterLoginAndItsReplyShown() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SuggestionSettingActivity activity = Robolectric.buildActivity(SuggestionSettingActivity.class).setup().get();
        // no user yet: the screen logs in through the stand-in, and the feedback goes out once the login is done
        ((EditText) activity.findViewById(R.id.feedback_text)).setText("the app crash on start");
        activity.findViewById(R.id.item_comit).performClick();
        assertTrue(StandInServerRule.waitFor(activity::isFinishing));
        ActSettings act = new ActSettings(app);
        // A non-empty name shows that the login stored a user.
        assertFalse(act.getName().isEmpty());
        act.release();
        assertTrue(StandInServerRule.waitFor(() -> {
            try {
                // received() may throw before the file exists, so a throw counts as not yet
                // received.
                return server.received("feedback.txt").contains("the app crash on start");
            } catch (Exception e) {
                return false;
            }
        }));

        // the reply is fetched after the send; the screen opened again shows it
        assertTrue(StandInServerRule.waitFor(() -> new com.telmerex.flocker.common.database.FeedbackDao()
                .getAllFeedback(app).size() == 1));
        SuggestionSettingActivity again = Robolectric.buildActivity(SuggestionSettingActivity.class).setup().get();
        ListView list = again.findViewById(R.id.feedback_list);
        assertTrue(StandInServerRule.waitFor(() -> list.getAdapter().getCount() == 1));
        // The reply comes back as a VersionInfo: the name holds the sent text and the URL field
        // holds the reply.
        VersionInfo shown = (VersionInfo) list.getAdapter().getItem(0);
        assertEquals("the app crash on start", shown.getName());
        assertTrue(shown.getUrl().contains("crash is fixed"));
    }
}
