/*
 * Connects system notification and media-session events to the overlay's NotificationCenter, which
 * it reaches through OverlayService.overlayService and skips when that is absent.
 * onListenerConnected subscribes to session changes and picks a controller. Each later session or
 * playback change picks again or refreshes the card, and then starts or stops a one-second tick on
 * the main-looper handler. Only one controller is followed at a time, and registerCallbackAgain
 * releases the previous one before choosing.
 */
package com.ralrefen.openlauncher.service;

import android.content.ComponentName;
import android.content.Context;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.os.Handler;
import android.os.Looper;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.ralrefen.openlauncher.customview.NotificationCenter;

import java.util.List;

import common.Logger;

/**
 * The app's notification listener. While the system keeps it connected it is {@link #myService}:
 * the notification centre lists and cancels notifications through it, and it follows the active
 * media session for the header's media card, refreshing the card on session changes and its
 * position every second while a session plays.
 */
public class NotificationServiceCustom extends NotificationListenerService {
    /**
     * Set on connect and cleared in disconnect only while it still points at this instance, so an
     * older instance shutting down does not erase a newer one.
     */
    public static NotificationServiceCustom myService;
    private static final long TICK_MS = 1000;

    private final Handler main = new Handler(Looper.getMainLooper());
    private MediaSessionManager sessionManager;
    private MediaController mediaController;

    private final MediaController.Callback mediaCallback = new MediaController.Callback() {
        @Override
        public void onPlaybackStateChanged(PlaybackState state) {
            onMediaChanged();
        }

        @Override
        public void onMetadataChanged(android.media.MediaMetadata metadata) {
            onMediaChanged();
        }

        @Override
        public void onSessionDestroyed() {
            // The dead controller is released first, so onMediaChanged finds mediaController null
            // and stops the tick.
            closeMpController();
            onMediaChanged();
        }
    };

    private final MediaSessionManager.OnActiveSessionsChangedListener sessionsListener = controllers -> {
        // The set of active sessions changed: the followed controller may be gone, or another one
        // may now be playing, so the choice is made again.
        registerCallbackAgain();
        onMediaChanged();
    };

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            NotificationCenter center = notificationCenter();
            if (center != null) center.refreshProgress();
            // Reschedules itself each second until stopTimer removes it. With no centre it keeps
            // running and only skips the refresh.
            main.postDelayed(this, TICK_MS);
        }
    };

    @Override
    public void onListenerConnected() {
        super.onListenerConnected();
        myService = this;
        sessionManager = (MediaSessionManager) getSystemService(Context.MEDIA_SESSION_SERVICE);
        // getting sessions through this component requires the listener to be enabled. A failure
        // is logged, and connection goes on without session-change updates.
        try {
            sessionManager.addOnActiveSessionsChangedListener(sessionsListener, component(), main);
        } catch (Exception e) {
            Logger.error("media sessions listener", e);
        }
        registerCallbackAgain();
        refreshList();
    }

    @Override
    public void onListenerDisconnected() {
        disconnect();
        super.onListenerDisconnected();
    }

    @Override
    public void onDestroy() {
        disconnect();
        super.onDestroy();
    }

    /**
     * Runs from both onListenerDisconnected and onDestroy. closeMpController checks for a null
     * controller, and the identity check leaves any other instance in myService alone.
     */
    private void disconnect() {
        closeMpController();
        if (sessionManager != null) sessionManager.removeOnActiveSessionsChangedListener(sessionsListener);
        if (myService == this) myService = null;
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        refreshList();
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        refreshList();
    }

    private ComponentName component() {
        return new ComponentName(this, NotificationServiceCustom.class);
    }

    private static NotificationCenter notificationCenter() {
        OverlayService overlay = OverlayService.overlayService;
        return overlay == null ? null : overlay.notificationCenter;
    }

    private void refreshList() {
        NotificationCenter center = notificationCenter();
        // The refresh is posted rather than run inline, so it runs on the main looper after the
        // current callback returns.
        if (center != null) main.post(center::refreshList);
    }

    private void onMediaChanged() {
        NotificationCenter center = notificationCenter();
        if (center != null) center.refreshMedia();
        if (isPlaying()) {
            startTimer();
        } else {
            stopTimer();
        }
    }

    /**
     * A null playback state counts as not playing, and so do paused or buffering states, which
     * stop the tick.
     */
    private boolean isPlaying() {
        return mediaController != null && mediaController.getPlaybackState() != null
                && mediaController.getPlaybackState().getState() == PlaybackState.STATE_PLAYING;
    }

    /** True when a media session is followed, so the header shows its card. */
    public boolean checkMpController() {
        // Looks for a session only when none is followed, so the card can find a session that
        // started without any change event reaching this service.
        if (mediaController == null) registerCallbackAgain();
        return mediaController != null;
    }

    public MediaController getMediaController() {
        return mediaController;
    }

    /** Stops following the session: the card closes until registerCallbackAgain finds one. */
    public void closeMpController() {
        stopTimer();
        if (mediaController != null) {
            mediaController.unregisterCallback(mediaCallback);
            mediaController = null;
        }
    }

    /** Follows the active session again, a playing one first. */
    public void registerCallbackAgain() {
        closeMpController();
        if (sessionManager == null) return;
        List<MediaController> controllers;
        try {
            controllers = sessionManager.getActiveSessions(component());
        } catch (Exception e) {
            Logger.error("active media sessions", e);
            return;
        }
        // The first controller is kept as a fallback and replaced by the first one that is
        // playing. With paused A, playing B and playing C it follows B; with none playing it
        // follows A; an empty list leaves none.
        for (MediaController controller : controllers) {
            if (mediaController == null) mediaController = controller;
            if (controller.getPlaybackState() != null && controller.getPlaybackState().getState() == PlaybackState.STATE_PLAYING) {
                mediaController = controller;
                break;
            }
        }
        if (mediaController != null) {
            // The tick starts here only when the chosen session is already playing, because no
            // state change will arrive to start it.
            mediaController.registerCallback(mediaCallback, main);
            if (isPlaying()) startTimer();
        }
    }

    private void startTimer() {
        // Removing first keeps at most one pending tick, so repeated starts never stack into
        // faster refreshes.
        main.removeCallbacks(tick);
        main.postDelayed(tick, TICK_MS);
    }

    public void stopTimer() {
        main.removeCallbacks(tick);
    }
}
