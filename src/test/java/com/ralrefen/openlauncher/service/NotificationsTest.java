/*
 * Robolectric checks of the notification centre that OverlayService shows, fed by a
 * NotificationServiceCustom listener. start resets settings, allows overlays and starts both
 * services. stop destroys the listener and clears OverlayService's static instance and the overlay
 * flag, so no state reaches the next check. Each check builds notifications with sbn, then calls
 * postAndShow, which adds them to the listener shadow's active list, calls onListenerConnected and
 * shows the centre. It reads the adapter's sbnItems through types and the laid-out rows through
 * row. In every check here row 0 is the header, which sbnItems does not hold, so a row position is
 * one more than its sbnItems index.
 */
package com.ralrefen.openlauncher.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.launcher.launcher2022.R;
import com.ralrefen.openlauncher.Application;
import com.ralrefen.openlauncher.adapter.NotificationAdapterNew;
import com.ralrefen.openlauncher.model.SbnExtNew;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.PlaybackInfoBuilder;
import org.robolectric.shadows.ShadowMediaController;
import org.robolectric.shadows.ShadowMediaSessionManager;
import org.robolectric.shadows.ShadowNotificationListenerService;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.controlcenter.AppSettings;
import common.BackgroundExecutor;

/**
 * The notification centre as the listener fills it: the list and what its rows do, and the header
 * with the media card.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class NotificationsTest {
    private final Application app = (Application) RuntimeEnvironment.getApplication();
    private OverlayService overlay;
    private NotificationServiceCustom listener;
    private RecyclerView list;

    @Before
    public void start() {
        AppSettings.instance = null;
        // Overlays are allowed before the overlay service starts; stop turns this back off.
        ShadowSettings.setCanDrawOverlays(true);
        overlay = Robolectric.setupService(OverlayService.class);
        listener = Robolectric.setupService(NotificationServiceCustom.class);
        list = overlay.notificationCenter.findViewById(R.id.view_notification_center_rcView);
    }

    @After
    public void stop() {
        listener.onDestroy();
        // A static field outlives the test method, so it is cleared here.
        OverlayService.overlayService = null;
        ShadowSettings.setCanDrawOverlays(false);
    }

    /** A notification with a styled title, as many apps post them. */
    private StatusBarNotification sbn(String pkg, int id, int minutesAgo, String title) {
        // The title is bold HTML, so a Spanned title has to be read. The content intent's action
        // "open." plus title tells which notification a tap opened, and the id doubles as the
        // PendingIntent request code. The post time, minutesAgo before now, decides recent or old.
        Notification notification = new Notification.Builder(app, "test")
                .setSmallIcon(android.R.drawable.ic_dialog_info).setContentTitle(Html.fromHtml("<b>" + title + "</b>", 0)).setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(app, id, new Intent("open." + title), PendingIntent.FLAG_IMMUTABLE))
                .build();
        return new StatusBarNotification(pkg, pkg, id, null, 0, 0, 0, notification, Process.myUserHandle(),
                System.currentTimeMillis() - minutesAgo * 60_000L);
    }

    /** Posts to the listener and opens the notification centre. */
    private void postAndShow(StatusBarNotification... sbns) {
        ShadowNotificationListenerService shadow = Shadow.extract(listener);
        for (StatusBarNotification sbn : sbns) shadow.addActiveNotification(sbn);
        // Called after every notification is added, so the listener reads the full active list.
        listener.onListenerConnected();
        overlay.notificationCenter.show();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private NotificationAdapterNew adapter() {
        return (NotificationAdapterNew) list.getAdapter();
    }

    private List<String> types() {
        List<String> types = new ArrayList<>();
        // Type name, a space and the title, e.g. "GROUP a20"; a TITLE_OLD item has an empty title
        // and gives "TITLE_OLD ".
        for (SbnExtNew item : adapter().sbnItems) types.add(item.getType() + " " + item.getTitle());
        return types;
    }

    /** The text of a row's title as drawn, or its type's name for rows without one. */
    private String row(int position) {
        // findViewByPosition returns only rows that are laid out; the message names the missing
        // row.
        View view = list.getLayoutManager().findViewByPosition(position);
        assertNotNull("row " + position, view);
        TextView title = view.findViewById(R.id.notification_item_tvTitle);
        if (title == null) title = view.findViewById(R.id.notification_group_tvTitle);
        if (title != null) return title.getText().toString();
        // Rows with no title view are told apart by the ids they hold.
        return view.findViewById(R.id.nHeader) != null ? "header"
                : view.findViewById(R.id.notification_group_title_tvAppName) != null ? "app title" : "old title";
    }

    private int activeCount() {
        return listener.getActiveNotifications().length;
    }

    private void click(int position, int id) {
        View view = list.getLayoutManager().findViewByPosition(position);
        (id == 0 ? view : view.findViewById(id)).performClick();
        idle();
    }

    @Test
    public void listsRecentNotificationsThenOlderOnesGroupedByAppPastFifteenMinutes() {
        // a2 and a14 are under fifteen minutes and stay single. Past that, an old title comes
        // first, then b16 alone since org.b has one. a20 and a40 are grouped under a20, and b16
        // sorts first as the newer.
        postAndShow(sbn("org.a", 1, 2, "a2"), sbn("org.a", 2, 14, "a14"), sbn("org.b", 3, 16, "b16"),
                sbn("org.a", 4, 20, "a20"), sbn("org.a", 5, 40, "a40"));

        assertEquals(List.of("NOTIFICATION a2", "NOTIFICATION a14", "TITLE_OLD ", "NOTIFICATION b16", "GROUP a20"), types());
        assertEquals(2, adapter().sbnItems.get(4).getList().size());
        assertEquals(List.of("header", "a2", "a14", "old title", "b16", "a20"),
                List.of(row(0), row(1), row(2), row(3), row(4), row(5)));
    }

    @Test
    public void tapOpensTheNotificationAndDropsItsOwnRowBelowTheHeader() {
        StatusBarNotification plain = sbn("org.a", 4, 5, "plain");
        plain.getNotification().contentIntent = null;
        postAndShow(sbn("org.a", 1, 2, "first"), sbn("org.a", 2, 3, "second"), sbn("org.a", 3, 4, "third"), plain);

        // Row 2 is "second": its intent opens and, being auto-cancel, it is removed, leaving three
        // active and its row gone.
        click(2, 0);

        assertEquals("open.second", shadowOf(app).getNextStartedActivity().getAction());
        assertEquals(3, activeCount());
        assertEquals(List.of("header", "first", "third", "plain"), List.of(row(0), row(1), row(2), row(3)));
        // Without an intent nothing opens, so nothing is cancelled.
        click(3, 0);
        assertEquals(3, activeCount());
        // A second of looper time later the centre is found hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, overlay.notificationCenter.getVisibility());
    }

    @Test
    public void swipeDismissesEveryNotificationOfTheRowAndATrailingOldTitle() {
        postAndShow(sbn("org.a", 1, 2, "recent"), sbn("org.b", 2, 20, "b20"), sbn("org.b", 3, 30, "b30"));

        // Row 3 is org.b's group row: header, recent, old title, then b20 with b30. Both are
        // cancelled and the old title goes with them, as nothing old is left.
        adapter().onItemSwiped(list.findViewHolderForAdapterPosition(3));
        idle();

        assertEquals(1, activeCount());
        assertEquals(List.of("NOTIFICATION recent"), types());
    }

    @Test
    public void groupExpandsUnderItsAppTitleAndFoldsBackInTheRowsBelowTheHeader() {
        postAndShow(sbn("org.a", 1, 20, "a20"), sbn("org.a", 2, 30, "a30"), sbn("org.b", 3, 40, "b40"));
        // Collapsed: a20 heads org.a's group at row 2 and b40 stands alone at row 3.
        assertEquals(List.of("header", "old title", "a20", "b40"), List.of(row(0), row(1), row(2), row(3)));
        List<String> told = new ArrayList<>();
        // Records each range notification so the exact changes on expanding and folding can be
        // compared.
        adapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int start, int count) {
                told.add("changed " + start + " " + count);
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                told.add("inserted " + start + " " + count);
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                told.add("removed " + start + " " + count);
            }
        });

        // Tapping the group turns row 2 into the app title and inserts a20 and a30 below it.
        click(2, 0);
        assertEquals(List.of("header", "old title", "app title", "a20", "a30", "b40"),
                List.of(row(0), row(1), row(2), row(3), row(4), row(5)));

        click(2, R.id.notification_group_title_showLess);
        assertEquals(List.of("TITLE_OLD ", "GROUP a20", "NOTIFICATION b40"), types());
        assertEquals(List.of("header", "old title", "a20", "b40"), List.of(row(0), row(1), row(2), row(3)));
        // The list is told the rows that changed: the group row and the ones below it.
        assertEquals(List.of("changed 2 1", "inserted 3 2", "changed 2 1", "removed 3 2"), told);
    }

    @Test
    public void clearingAnExpandedAppCancelsItsNotificationsOnly() {
        postAndShow(sbn("org.a", 1, 20, "a20"), sbn("org.a", 2, 30, "a30"), sbn("org.b", 3, 40, "b40"));
        click(2, 0);

        // The delete icon on org.a's title cancels its two notifications; b40 and the old title
        // remain.
        click(2, R.id.notification_group_title_ivDelete);

        assertEquals(List.of("TITLE_OLD ", "NOTIFICATION b40"), types());
        assertEquals(1, activeCount());
    }

    @Test
    public void clearingTheOldTitleCancelsEverythingOlderAndKeepsRecentOnes() throws Exception {
        postAndShow(sbn("org.a", 1, 2, "recent"), sbn("org.a", 2, 20, "a20"), sbn("org.b", 3, 40, "b40"));

        // Not idled until the background work is done.
        list.getLayoutManager().findViewByPosition(2).findViewById(R.id.notification_title_ivDelete).performClick();
        // A countdown queued behind the clearing work; waiting for it, with ten seconds to run,
        // means that work is done without idling the main looper.
        CountDownLatch done = new CountDownLatch(1);
        BackgroundExecutor.execute(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // The list the rows bind from changes on the UI thread only.
        assertEquals(4, adapter().sbnItems.size());
        idle();

        assertEquals(List.of("NOTIFICATION recent"), types());
        assertEquals(1, activeCount());
        assertEquals(List.of("header", "recent"), List.of(row(0), row(1)));
    }

    @Test
    public void headerShowsTimeDateAndLockStateAndTheActiveSessionsCard() {
        // A session in playing state, 95 s into a 215.5 s track, at volume 7 of 15, added to the
        // session manager shadow so the centre finds it as active.
        MediaSession session = new MediaSession(app, "player");
        MediaController controller = new MediaController(app, session.getSessionToken());
        ShadowMediaController shadowController = Shadow.extract(controller);
        shadowController.setPackageName("org.player");
        shadowController.setMetadata(new MediaMetadata.Builder().putString(MediaMetadata.METADATA_KEY_TITLE, "Song")
                .putString(MediaMetadata.METADATA_KEY_ARTIST, "Artist").putString(MediaMetadata.METADATA_KEY_ALBUM, "Album")
                .putLong(MediaMetadata.METADATA_KEY_DURATION, 215_500).build());
        shadowController.setPlaybackState(new PlaybackState.Builder().setState(PlaybackState.STATE_PLAYING, 95_000, 1).build());
        shadowController.setPlaybackInfo(PlaybackInfoBuilder.newBuilder().setMaxVolume(15).setCurrentVolume(7).build());
        ShadowMediaSessionManager sessions = Shadow.extract(app.getSystemService(Context.MEDIA_SESSION_SERVICE));
        sessions.addController(controller);
        // A visible lock screen is expected to show the locked icon in the header.
        overlay.lockScreen.setVisibility(View.VISIBLE);

        postAndShow();
        overlay.notificationCenter.updateTime("10:42", "Monday, March 2", -1, 0, "", false, false);
        idle();

        View header = list.getLayoutManager().findViewByPosition(0);
        assertEquals("10:42", ((TextView) header.findViewById(R.id.notification_header_tvTime)).getText().toString());
        assertEquals("Monday, March 2", ((TextView) header.findViewById(R.id.notification_header_tvDate)).getText().toString());
        ImageView lock = header.findViewById(R.id.notification_header_ivLock);
        assertEquals(R.drawable.control_center_ic_lock, shadowOf(lock.getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, header.findViewById(R.id.notification_mp_cl).getVisibility());
        TextView label = header.findViewById(R.id.notification_mp_tvLabel);
        assertEquals("Song", label.getText().toString());
        assertEquals("Artist - Album", ((TextView) header.findViewById(R.id.notification_mp_tvArtist)).getText().toString());
        ImageView playPause = header.findViewById(R.id.notification_mp_ivPlayPause);
        assertEquals(R.drawable.notification_mp_ic_pause, shadowOf(playPause.getDrawable()).getCreatedFromResId());
        assertTrue(label.getWidth() > 0 && playPause.getHeight() > 0);

        SeekBar position = header.findViewById(R.id.notification_mp_sbPosition);
        // Duration 215500 ms and position 95000 ms appear in whole seconds: 215 and 95.
        assertEquals(List.of(215, 95), List.of(position.getMax(), position.getProgress()));
        assertEquals(7, ((SeekBar) header.findViewById(R.id.notification_mp_sbVolume)).getProgress());

        // The session pauses: its callback redraws the card.
        PlaybackState paused = new PlaybackState.Builder().setState(PlaybackState.STATE_PAUSED, 95_000, 0).build();
        shadowController.setPlaybackState(paused);
        // Runs the controller's registered callbacks as a real state change would.
        shadowController.executeOnPlaybackStateChanged(paused);
        idle();
        assertEquals(R.drawable.notification_mp_ic_play, shadowOf(playPause.getDrawable()).getCreatedFromResId());

        // After a play tap, a refresh drops the tap's delayed key but no other post in the window.
        playPause.performClick();
        boolean[] posted = {false};
        // A separate 100 ms post on the list must still run after the refresh.
        list.postDelayed(() -> posted[0] = true, 100);
        shadowController.executeOnPlaybackStateChanged(paused);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(posted[0]);

        // Close stops the player and hides the card.
        header.findViewById(R.id.notification_mp_ivClose).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(listener.getMediaController());
        assertEquals(View.GONE, header.findViewById(R.id.notification_mp_cl).getVisibility());
    }
}
