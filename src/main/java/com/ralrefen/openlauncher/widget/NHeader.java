/*
 * Shows the time, the date and a lock icon above a media card that mirrors the media session held
 * by NotificationServiceCustom.myService. refreshMediaAsync and refreshPlaybackProgressAsync post
 * onto the UI thread. There, refreshMedia fills the card from the controller's playback info,
 * state and metadata, or hides it. refreshPlaybackProgress only moves the volume and position. A
 * prev, play/pause or next tap calls the transport controls at once and queues a matching media
 * key event 400 ms later, with this view as the token; controlPending lets the next refreshMedia
 * drop those queued events. The seek bars write volume and position back to the session on user
 * drags only, and updateColors follows the dark-wallpaper setting.
 */
package com.ralrefen.openlauncher.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.PlaybackState;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import androidx.core.content.ContextCompat;
import androidx.core.os.HandlerCompat;

import com.ralrefen.openlauncher.service.NotificationServiceCustom;
import com.ralrefen.openlauncher.service.OverlayService;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.huyanh.base.view.TextViewExt;
import com.launcher.launcher2022.R;

import app.controlcenter.ActivityTracker;
import app.controlcenter.AppSettings;
import app.controlcenter.LauncherUtils;

import common.AppUtils;
import common.Logger;

import com.bumptech.glide.request.transition.Transition;

import java.io.InputStream;

/**
 * The only constructor takes an AttributeSet, so this view is built by layout inflation; apart
 * from the bound children, its only state is controlPending.
 */
public class NHeader extends RelativeLayout {
    /**
     * Set by the prev, play/pause and next taps while their delayed key event is queued, with this
     * view as its token; cleared only by refreshMedia when it drops those key events.
     */
    private boolean controlPending = false;

    /**
     * Unlike the other bound views this one is public; updateColors tints it black on light
     * wallpapers and clears the tint on dark ones.
     */
    @BindView(R.id.notification_header_ivLock)
    public ImageView ivLock;
    @BindView(R.id.notification_header_tvTime)
    TextViewExt tvTime;
    @BindView(R.id.notification_header_tvDate)
    TextViewExt tvDate;

    /**
     * The media card's background, handed out by getBlurView; updateColors picks its overlay color
     * from the wallpaper tone.
     */
    @BindView(R.id.notification_mp_blurView)
    BlurViewNotification blurView;
    /**
     * The whole media card: refreshMedia shows or hides it, ivClose hides it, and a tap on it
     * opens the app that owns the session.
     */
    @BindView(R.id.notification_mp_cl)
    FrameLayout clAll;
    @BindView(R.id.notification_mp_ivThumbnail)
    ImageView ivThumbnail;
    @BindView(R.id.notification_mp_ivPlayPause)
    ImageView ivPlayPause;
    @BindView(R.id.notification_mp_ivPrev)
    ImageView ivPrev;
    @BindView(R.id.notification_mp_ivNext)
    ImageView ivNext;
    @BindView(R.id.notification_mp_tvLabel)
    TextViewExt tvLabel;
    @BindView(R.id.notification_mp_tvArtist)
    TextViewExt tvArtist;
    /**
     * Counts in whole seconds; a user drag seeks the session to progress times 1000 ms.
     */
    @BindView(R.id.notification_mp_sbPosition)
    SeekBar sbPosition;
    /**
     * Its range is the session's maximum volume; a user drag sets the volume on the session, or on
     * the music stream when there is no controller.
     */
    @BindView(R.id.notification_mp_sbVolume)
    SeekBar sbVolume;
    @BindView(R.id.notification_mp_tvPosition)
    TextViewExt tvPosition;
    @BindView(R.id.notification_mp_tvDuration)
    TextViewExt tvDuration;
    @BindView(R.id.notification_mp_ivClose)
    ImageView ivClose;
    @BindView(R.id.notification_mp_ivVolumeDown)
    ImageView ivVolumeDown;
    @BindView(R.id.notification_mp_ivVolumeUp)
    ImageView ivVolumeUp;

    /**
     * Inflation and binding run here, before any other method can touch the bound fields.
     */
    public NHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews();
    }

    private void setupViews(){
        // Inflating without a root drops the layout root's own params; the explicit match-parent
        // width and wrap-content height on the next line replace them.
        View view = inflate(getContext(), R.layout.notification_header, null);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Binding has to come before setupListeners and updateColors, because both dereference the
        // bound fields.
        ButterKnife.bind(this, view);

        // setLetterSpacing exists only from Lollipop, so older systems keep the default spacing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            tvTime.setLetterSpacing(-0.03f);
        }

        // getDimension already returns pixels, so the unit is PX; a scaled unit would scale the
        // size a second time.
        tvTime.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen._61ssp));

        setupListeners();
        updateColors();
    }

    /**
     * Only one path leaves the card visible: media playing, Lollipop or later, and both a service
     * and a controller present. That path fills volume, icon, artwork, text and position, then
     * returns; every other path hides the card. Any exception is swallowed and leaves whatever was
     * already drawn.
     */
    private void refreshMedia(boolean mediaPlaying){
        // A pending control tap loses its delayed key event here; the other messages queued on the
        // window's handler stay.
        if (getHandler() != null && controlPending){
            controlPending = false;
            getHandler().removeCallbacksAndMessages(this);
        }

        try {
            if (mediaPlaying) {
                clAll.setVisibility(VISIBLE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // When the service or its controller is absent, control falls through to the
                    // hide below.
                    if (NotificationServiceCustom.myService != null && NotificationServiceCustom.myService.getMediaController() != null) {
                        MediaController mediaController = NotificationServiceCustom.myService.getMediaController();

                        // The max is set before the progress because SeekBar clamps progress to
                        // the current max.
                        sbVolume.setMax(mediaController.getPlaybackInfo().getMaxVolume());
                        sbVolume.setProgress(mediaController.getPlaybackInfo().getCurrentVolume());

                        // Only STATE_PLAYING shows the pause icon; any other state, or no state at
                        // all, shows play.
                        if (mediaController.getPlaybackState() != null && mediaController.getPlaybackState().getState() == PlaybackState.STATE_PLAYING)
                            ivPlayPause.setImageResource(R.drawable.notification_mp_ic_pause);
                        else
                            ivPlayPause.setImageResource(R.drawable.notification_mp_ic_play);

                        MediaMetadata mediaMetadata = mediaController.getMetadata();
                        // With no metadata, the card is reset to the placeholder texts and image
                        // and then hidden, and the service's stopTimer is called before returning.
                        if (mediaMetadata == null) {
                            ivThumbnail.setImageResource(R.drawable.notification_mp_ic_song);
                            tvLabel.setText(R.string.lock_screen_nmp_no_song);
                            tvArtist.setText(R.string.lock_screen_nmp_no_singer);
                            sbPosition.setMax(0);
                            sbPosition.setProgress(0);

                            clAll.setVisibility(GONE);
                            if (NotificationServiceCustom.myService != null)
                                NotificationServiceCustom.myService.stopTimer();
                            return;
                        }

                        // Artwork is tried in the order art, album art, display icon, and a
                        // recycled bitmap counts as missing.
                        Bitmap bitmap = mediaMetadata.getBitmap(MediaMetadata.METADATA_KEY_ART);
                        if (bitmap == null || bitmap.isRecycled()) {
                            bitmap = mediaMetadata.getBitmap(MediaMetadata.METADATA_KEY_ALBUM_ART);
                        }
                        if (bitmap == null || bitmap.isRecycled()) {
                            bitmap = mediaMetadata.getBitmap(MediaMetadata.METADATA_KEY_DISPLAY_ICON);
                        }
                        if (bitmap == null || bitmap.isRecycled()) {
                            // As a last resort, the first non-empty of the three URI keys is
                            // opened through the content resolver and decoded. Any failure here is
                            // ignored and leaves the bitmap null, which brings in the placeholder
                            // icon.
                            try {
                                String bitmapUriStr = mediaMetadata.getString(MediaMetadata.METADATA_KEY_ART_URI);
                                if (TextUtils.isEmpty(bitmapUriStr)) {
                                    bitmapUriStr = mediaMetadata.getString(MediaMetadata.METADATA_KEY_ALBUM_ART_URI);
                                }
                                if (TextUtils.isEmpty(bitmapUriStr)) {
                                    bitmapUriStr = mediaMetadata.getString(MediaMetadata.METADATA_KEY_DISPLAY_ICON_URI);
                                }

                                if (!TextUtils.isEmpty(bitmapUriStr)) {
                                    Uri bitmapUri = Uri.parse(bitmapUriStr);
                                    // The try-with-resources closes the stream even when decoding
                                    // throws.
                                    try (InputStream stream = getContext().getContentResolver().openInputStream(bitmapUri)) {
                                        bitmap = BitmapFactory.decodeStream(stream);
                                    }
                                }
                            } catch (Exception ignored) {
                            }
                        }

                        // Glide rounds the corners at 12 dp and sets the drawable asynchronously;
                        // onLoadCleared does nothing, so the current image stays when the request
                        // is cleared.
                        if (bitmap != null && !bitmap.isRecycled()) {
                            Glide.with(getContext())
                                    .load(bitmap)
                                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(AppUtils.dpToPx(getContext(), 12))))
                                    .into(new CustomTarget<Drawable>() {
                                        @Override
                                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                            ivThumbnail.setImageDrawable(resource);
                                        }

                                        @Override
                                        public void onLoadCleared(Drawable placeholder) {
                                        }
                                    });
                        } else
                            ivThumbnail.setImageResource(R.drawable.notification_mp_ic_song);

                        // The title falls back from TITLE to DISPLAY_TITLE to an empty string, so
                        // it is never null for the equals check below.
                        String title = mediaMetadata.getString(MediaMetadata.METADATA_KEY_TITLE);
                        if (title == null){
                            title = mediaMetadata.getString(MediaMetadata.METADATA_KEY_DISPLAY_TITLE);
                            if (title == null){
                                title = "";
                            }
                        }

                       // The subtitle is the artist, else the album artist, else empty, and the
                       // album is then joined on. Artist "A" with album "B" gives "A - B", an
                       // empty artist with album "B" gives "B", and no album leaves the artist
                       // alone.
                       String subText = mediaMetadata.getString(MediaMetadata.METADATA_KEY_ARTIST);
                        if (subText == null) {
                            subText = mediaMetadata.getString(MediaMetadata.METADATA_KEY_ALBUM_ARTIST);
                            if (subText == null) {
                                subText = "";
                            }
                        }

                        String album = mediaMetadata.getString(MediaMetadata.METADATA_KEY_ALBUM);
                        if (album == null) {
                            album = "";
                        }

                        if (TextUtils.isEmpty(subText)){
                            subText = album;
                        } else if (!TextUtils.isEmpty(album)){
                            subText = subText + " - " + album;
                        }

                        // Both lines are reset only when either text differs from what is shown,
                        // so repeated refreshes of the same track do not set the text again.
                        if (!title.equals(tvLabel.getText().toString()) || !subText.equals(tvArtist.getText().toString())){
                            tvLabel.setText(title);
                            tvArtist.setText(subText);
                        }

                        // Bars and labels work in whole seconds: a duration of 215,500 ms gives
                        // max 215, with the milliseconds truncated.
                        // A session without a playback state is at position 0.
                        int position = mediaController.getPlaybackState() == null ? 0 : (int) (mediaController.getPlaybackState().getPosition()/1000);
                        // MediaMetadata.getLong returns 0 for a missing duration, so the bar max
                        // and the duration label both become 0.
                        sbPosition.setMax((int) (mediaMetadata.getLong(MediaMetadata.METADATA_KEY_DURATION)/1000));
                        sbPosition.setProgress(position);

                        tvPosition.setText(AppUtils.formatSeconds(position));
                        tvDuration.setText(AppUtils.formatSeconds((int) (mediaMetadata.getLong(MediaMetadata.METADATA_KEY_DURATION)/1000)));
                        // Returning here skips the hide below.
                        return;
                    }
                }
                // Reached on systems before Lollipop, or when there is no service or no
                // controller.
                clAll.setVisibility(GONE);
            } else {
                clAll.setVisibility(GONE);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * A lighter update that only moves the volume bar, the position label and the position bar, in
     * whole seconds as in refreshMedia. Nothing is null-checked here: a missing service,
     * controller or playback state ends in the catch, and that update is dropped.
     */
    private void refreshPlaybackProgress(){
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                MediaController mediaController = NotificationServiceCustom.myService.getMediaController();

                sbVolume.setProgress(mediaController.getPlaybackInfo().getCurrentVolume());

                tvPosition.setText(AppUtils.formatSeconds((int) (mediaController.getPlaybackState().getPosition()/1000)));
                sbPosition.setProgress((int) (mediaController.getPlaybackState().getPosition()/1000));
            }
        } catch (Exception ignored){}
    }

    /**
     * Each color group sits in its own try, so a failure in the text colors still lets the blur
     * overlay be set. A dark wallpaper gets white text and an untinted lock; a light one gets
     * black text and a black-tinted lock.
     */
    public void updateColors(){
        try {
            if (AppSettings.getInstance().isDarkWallpaper()){
                tvTime.setTextColor(Color.WHITE);
                tvDate.setTextColor(Color.WHITE);
                ivLock.clearColorFilter();
            } else {
                tvTime.setTextColor(ContextCompat.getColor(getContext(), R.color.label_text_color_black));
                tvDate.setTextColor(ContextCompat.getColor(getContext(), R.color.label_text_color_black));
                ivLock.setColorFilter(ContextCompat.getColor(getContext(), R.color.label_text_color_black));
            }
        } catch (Exception ignored){
        }

        try {
            if (AppSettings.getInstance().isDarkWallpaper()) {
                blurView.setOverlayColor(ContextCompat.getColor(getContext(), R.color.realtime_blur_view_bg_notification));
            } else {
                blurView.setOverlayColor(ContextCompat.getColor(getContext(), R.color.realtime_blur_view_bg_notification_dark));
            }
        } catch (Exception ignored){
        }
    }

    /**
     * Runs once, from setupViews after binding. Each handler reads the controller from myService
     * at the moment of the tap, so it acts on whatever session the service holds then.
     */
    public void setupListeners(){
        clAll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                        // The notification center is hidden first; then the app that owns the
                        // session is found by package name and launched. A failure in any step is
                        // logged.
                        if (OverlayService.overlayService != null && OverlayService.overlayService.notificationCenter != null) {
                                OverlayService.overlayService.notificationCenter.hide(false);
                        }
                        LauncherUtils.launchApp(getContext(), ActivityTracker.getInstance(getContext()).findByPackageName(NotificationServiceCustom.myService.getMediaController().getPackageName()));
                    }
                } catch (Exception e){
                    Logger.e("cl mp", e);
                }
            }
        });

        // Close stops the player in three independent attempts, each in its own try so that one
        // failing does not skip the rest, then stops following the session and hides the card.
        ivClose.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // Through the controller: a transport stop, then STOP and CLOSE key-down
                        // events.
                        NotificationServiceCustom.myService.getMediaController().getTransportControls().stop();
                        NotificationServiceCustom.myService.getMediaController().dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_STOP));
                        NotificationServiceCustom.myService.getMediaController().dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_CLOSE));
                    }
                } catch (Exception ignored){
                }

                try {
                    AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
                    // The same two keys go through AudioManager, which hands them to the system's
                    // media key routing rather than to this controller.
                    audioManager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_STOP));
                    audioManager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_CLOSE));
                } catch (Exception ignored){
                }

                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && NotificationServiceCustom.myService != null) {
                        NotificationServiceCustom.myService.closeMpController();
                    }
                } catch (Exception e){
                    Logger.d("ivClose nHeader");
                }
                // The card is hidden even if every attempt above failed.
                clAll.setVisibility(GONE);
            }
        });

        ivPrev.setOnClickListener(new OnClickListener() {

            // The controller is read again when the delayed event fires, unlike the play/pause
            // helpers, which use the controller captured at tap time.
            private static void dispatchPrevious() {
                NotificationServiceCustom.myService.getMediaController().dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_MEDIA_PREVIOUS));
            }

            @Override
            public void onClick(View v) {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // The transport call acts at once. The PREVIOUS key event follows 400 ms
                        // later on the view's handler, tokened by this NHeader, and refreshMedia
                        // can cancel it through controlPending.
                        NotificationServiceCustom.myService.getMediaController().getTransportControls().skipToPrevious();
                        controlPending = true;
                        HandlerCompat.postDelayed(getHandler(), () -> dispatchPrevious(), NHeader.this, 400);
                    }
                } catch (Exception ignored){
                }
            }
        });

        ivPlayPause.setOnClickListener(new OnClickListener() {
            private static void dispatchPause(MediaController mediaController) {
                mediaController.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_MEDIA_PAUSE));
            }

            private static void dispatchPlay(MediaController mediaController) {
                mediaController.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_MEDIA_PLAY));
            }

            @Override
            public void onClick(View v) {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        MediaController mediaController = NotificationServiceCustom.myService.getMediaController();
                        // The state is read at tap time: STATE_PLAYING pauses, and any other
                        // state, or none, plays. The lambda captures this controller, so the
                        // delayed key reaches it even if the service has switched sessions by
                        // then.
                        if (mediaController.getPlaybackState() != null && mediaController.getPlaybackState().getState() == PlaybackState.STATE_PLAYING) {
                            mediaController.getTransportControls().pause();
                            controlPending = true;
                            HandlerCompat.postDelayed(getHandler(), () -> dispatchPause(mediaController), NHeader.this, 400);
                        } else {
                            mediaController.getTransportControls().play();
                            controlPending = true;
                            HandlerCompat.postDelayed(getHandler(), () -> dispatchPlay(mediaController), NHeader.this, 400);
                        }
                    }
                } catch (Exception e){
                    Logger.e("play pause notification mp controller",e);
                }
            }
        });

        ivNext.setOnClickListener(new OnClickListener() {
            private static void dispatchNext() {
                NotificationServiceCustom.myService.getMediaController().dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_MEDIA_NEXT));
            }

            @Override
            public void onClick(View v) {
                try {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // Same pattern as previous: skipToNext at once, then a NEXT key event 400
                        // ms later tokened by this view.
                        NotificationServiceCustom.myService.getMediaController().getTransportControls().skipToNext();
                        controlPending = true;
                        HandlerCompat.postDelayed(getHandler(), () -> dispatchNext(), NHeader.this, 400);
                    }
                } catch (Exception ignored) {
                }
            }
        });

        sbVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // setProgress calls from the refresh methods arrive with fromUser false and are
                // skipped, so refreshing never writes the volume back to the session.
                if (!fromUser)
                    return;
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && NotificationServiceCustom.myService.getMediaController() != null) {
                        // Flags 0 change the volume without asking for system volume UI; the else
                        // branch covers systems before Lollipop and a null controller.
                        NotificationServiceCustom.myService.getMediaController().setVolumeTo(sbVolume.getProgress(),0);
                    } else {
                        AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
                        if (audioManager != null)
                            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, sbVolume.getProgress(), 0);
                    }
                } catch (Exception e){
                    Logger.e("notification adapter mp controleẻ sb volume", e);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        sbPosition.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                try {
                    // Only user drags seek. Progress is in seconds, so a drag to 95 seeks to 95000
                    // ms.
                    if (fromUser)
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && NotificationServiceCustom.myService.getMediaController() != null)
                            NotificationServiceCustom.myService.getMediaController().getTransportControls().seekTo(progress*1000);
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }

    public BlurViewNotification getBlurView() {
        return blurView;
    }

    //Async------------------------------------------------------------------------------------------

    public void refreshMediaAsync(boolean mediaPlaying){
        // Posting through the view runs refreshMedia on the UI thread, so this may be called from
        // any thread; successive calls run in the order they were posted.
        post(() -> refreshMedia(mediaPlaying));
    }

    public void refreshPlaybackProgressAsync(){
        // Like refreshMediaAsync, but for the lighter per-tick update.
        post(() -> refreshPlaybackProgress());
    }

    /**
     * This sets the text directly, so unlike the Async methods it has to be called on the UI
     * thread.
     */
    public void setTimeAndDate(final String timeStr, final String dateStr){
        tvTime.setText(timeStr);
        tvDate.setText(dateStr);
    }
}
