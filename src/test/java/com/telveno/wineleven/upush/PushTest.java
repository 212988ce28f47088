/*
 * Robolectric tests of the app's Umeng push wrapper, run against the PushAgent stub, which keeps
 * the registration id, tags and aliases in the preferences that the service field reads. The stub
 * finishes registration only when the main looper runs, so checks that wait on it read through
 * kept(), which idles the looper first. The tests cover registration and its alias, tags and
 * aliases sent by the game through WinEleven, the rule that one vip tag survives, and the custom
 * notification layouts.
 */
package com.telveno.wineleven.upush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.telveno.game.ShadowWinEleven;
import com.telveno.wineleven.App;
import com.telveno.wineleven.baidu.R;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The same store that PushAgent.prefs() opens, so the tests see exactly what the stub writes;
     * the first test expects it to start with no registration id.
     */
    private final SharedPreferences service = app.getSharedPreferences(PushAgent.PREFS, 0);

    @Before
    public void runTasksInline() {
        // AsyncTask background work then runs at once on the calling thread, while anything posted
        // back to the main looper still waits for kept() or an explicit idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private Set<String> kept(String key) {
        // Runs everything queued on the main looper, such as the runnable that enable() posts and
        // the register callback it calls, before the set is read.
        ShadowLooper.idleMainLooper();
        return service.getStringSet(key, Collections.<String>emptySet());
    }

    private static Set<String> set(String... items) {
        return new HashSet<String>(Arrays.asList(items));
    }

    @Test
    public void registration() {
        UmengPush push = new UmengPush(app);
        push.init();
        assertFalse(push.getRegisterStatus() || PushAgent.getInstance(app).isRegistered());
        // Read without idling: enable() has only posted its runnable, so no alias exists yet.
        assertEquals(set(), service.getStringSet("aliases", set()));
        // After the looper runs, the device has an id and the callback has added one alias, stored
        // by the stub as type:alias, here type WE_CHANNEL_TYPE and alias BD.
        assertEquals(set("WE_CHANNEL_TYPE:BD"), kept("aliases"));

        service.edit().remove("aliases").commit();
        push = new UmengPush(app);
        push.init();
        // The id saved by the first init is still in the store, so the wrapper counts as
        // registered at once and has already written the alias without any idle.
        assertTrue(push.getRegisterStatus());
        assertEquals(set("WE_CHANNEL_TYPE:BD"), service.getStringSet("aliases", set()));
        // Clearing before the idle means any alias seen afterwards could only come from the
        // register callback still queued.
        service.edit().remove("aliases").commit();
        assertEquals("the callback adds no second alias", set(), kept("aliases"));
    }

    @Test
    public void tagsAndAliasesFromTheGame() throws Exception {
        App.start();
        // callJava invokes the static method of WinEleven with this name; the comma list "a,b"
        // becomes two tags.
        ShadowWinEleven.callJava("upushAddTags", "a,b");
        assertEquals(set("a", "b"), kept("tags"));
        ShadowWinEleven.callJava("upushDeleteTags", "a,b");
        assertEquals(set(), kept("tags"));
        ShadowWinEleven.callJava("upushAddAlias", "u1", "uid");
        ShadowWinEleven.callJava("upushAddAlias", "u2", "");
        // The alias with an empty type was dropped: there is no ":u2" entry, which changeSet would
        // otherwise have stored.
        assertEquals(set("WE_CHANNEL_TYPE:BD", "uid:u1"), kept("aliases"));

        // clear() also removes registration_id, so this wrapper, never initialised, works on an
        // unregistered device, where changeSet returns false and TagManager throws; both sets must
        // stay empty.
        service.edit().clear().commit();
        UmengPush push = new UmengPush(app);
        push.addTag("c");
        push.addAlias("u3", "uid");
        assertEquals(set(), kept("tags"));
        assertEquals(set(), kept("aliases"));
    }

    @Test
    public void onlyTheHighestVipTagStays() throws Exception {
        UmengPush push = new UmengPush(app);
        push.init();
        // Let registration finish before any tag is set.
        ShadowLooper.idleMainLooper();
        push.addTag("vip4");
        assertEquals(set("vip4"), kept("tags"));
        push.removeTag("vip4");
        // Writes several vip tags straight into the stub's store, past the wrapper, to see how
        // addTag trims them.
        PushAgent.getInstance(app).getTagManager().add("vip1", "vip2", "vip5");
        push.addTag("vip3");
        // vip3 is below the existing vip5, so it is not added, and vip1 and vip2 are removed: only
        // the highest number stays.
        assertEquals(set("vip5"), kept("tags"));
        push.addTag("vip7");
        // vip7 is above vip5, which is dropped.
        assertEquals(set("vip7"), kept("tags"));
        push.addTag("vip8,a");
        // Each tag of a comma list is handled, and a tag outside the vip series stays beside the
        // vip one.
        assertEquals(set("vip8", "a"), kept("tags"));

        // a listing that fails once is not taken for a device without vip tags
        String id = service.getString("registration_id", "");
        // Without the id, TagManager.list() throws, so the task's listing fails.
        service.edit().remove("registration_id").commit();
        new UpushTask(PushAgent.getInstance(app)).addTag("vip9");
        // The id is restored before idling, so any step still queued can write; vip9 showing up,
        // or vip8 going, would mean the failure was read as an empty list.
        service.edit().putString("registration_id", id).commit();
        assertEquals(set("vip8", "a"), kept("tags"));
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void notificationStyles() {
        // The constructor is expected to install its own handler in PushAgent; the stub's default
        // handler builds no custom layout.
        new UmengPush(app);
        UmengMessageHandler handler = PushAgent.getInstance(app).getMessageHandler();
        UMessage msg = new UMessage();
        msg.title = "标题";
        msg.text = "内容";
        msg.builder_id = 1;
        Notification n = handler.getNotification(app, msg);
        // builder_id 1 selects the first custom layout, with title, text and a time shaped HH:MM.
        assertEquals(R.layout.upush_notification_view1, n.contentView.getLayoutId());
        View view = n.contentView.apply(app, null);
        assertEquals("标题", text(view, R.id.notification1_title));
        assertEquals("内容", text(view, R.id.notification1_text));
        assertTrue(text(view, R.id.notification1_time).matches("\\d\\d:\\d\\d"));
        // builder_id 2 selects a second layout, checked for its text and time.
        msg.builder_id = 2;
        view = handler.getNotification(app, msg).contentView.apply(app, null);
        assertEquals("内容", text(view, R.id.notification2_text));
        assertTrue(text(view, R.id.notification2_time).matches("\\d\\d:\\d\\d"));
        msg.builder_id = 0;
        // builder_id 0 falls back to a system template, so the layout's package is android and the
        // title is read from the extras; handleMessage posts it through NotificationManager, where
        // the shadow finds it.
        handler.handleMessage(app, msg);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("android", app.getResources().getResourcePackageName(n.contentView.getLayoutId()));
        assertEquals("标题", n.extras.getString(Notification.EXTRA_TITLE));

        msg.display_type = UMessage.DISPLAY_TYPE_CUSTOM;
        handler.handleMessage(app, msg);
        // A custom message goes to dealWithCustomMessage, and its click is counted only after the
        // main looper runs, so that work is posted rather than done inline.
        assertEquals(0, UTrack.getInstance(app).clicks);
        ShadowLooper.idleMainLooper();
        assertEquals(1, UTrack.getInstance(app).clicks);
    }
}
