/*
 * Owns a MediaSessionCompat for the music service, publishes track metadata and playback state to
 * it, and routes controller and media-button commands back to playback. The constructor creates
 * the session, sets its flags and callback, hands its token to the service and activates it. If
 * creating the session throws, mediaSession stays null, and the null checks elsewhere then skip
 * the session. loadArtworkAndUpdate fetches cover art through Glide and builds metadata only in
 * the load callback. SessionCallback maps transport controls to MusicPlayerHelper and seeks to
 * PlaybackController. release drops the session.
 */
package app.music.session;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.fenvaro.musicplayer5.service.MusicService;

import control.PlaybackController;
import equalizer.music.player.bassboost.R;
import app.player.util.PlayerSettings;

public class MediaSessionManager {

    private MusicService service;
    private MediaSessionCompat mediaSession;
    /**
     * The last metadata sent, kept so updateMetadata can skip resending an unchanged track.
     */
    private MediaMetadataCompat currentMetadata;

    public MediaSessionManager(MusicService service) {
        this.service = service;
        if (mediaSession != null) {
            mediaSession.release();
            mediaSession = null;
        }
        try {
            mediaSession = new MediaSessionCompat(service, "MusicService");
            mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS |
                    MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS |
                    MediaSessionCompat.FLAG_HANDLES_QUEUE_COMMANDS);
            mediaSession.setCallback(new SessionCallback());
            service.setSessionToken(mediaSession.getSessionToken());
            mediaSession.setActive(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds and sends metadata only when title, artist, duration or artwork differ from
     * currentMetadata. Strings compare by value with TextUtils.equals, which counts two nulls as
     * equal. The bitmap compares by reference, so a newly decoded copy of the same cover still
     * triggers an update.
     */
    private void updateMetadata(String title, String artist, Bitmap albumArt, long duration) {
        if (currentMetadata == null ||
                !TextUtils.equals(title, currentMetadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE)) ||
                !TextUtils.equals(artist, currentMetadata.getString(MediaMetadataCompat.METADATA_KEY_ARTIST)) ||
                duration != currentMetadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION) ||
                albumArt != currentMetadata.getBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART)) {

            currentMetadata = new MediaMetadataCompat.Builder()
                    .putString(MediaMetadataCompat.METADATA_KEY_TITLE, title)
                    .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, artist)
                    .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, duration)
                    .putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, albumArt)
                    .build();

            setMetadata(currentMetadata);
        }
    }

    /**
     * Stores the metadata and, if the session exists, pushes it and reactivates the session if it
     * has become inactive.
     */
    private void setMetadata(MediaMetadataCompat metadata) {
        currentMetadata = metadata;
        if (mediaSession != null) {
            mediaSession.setMetadata(metadata);
            if (!mediaSession.isActive()) {
                mediaSession.setActive(true);
            }
        }
    }

    /**
     * Glide decodes artworkUrl to a bitmap sized 250 by 250 pixels. On success that bitmap goes to
     * updateMetadata, and on failure the default_cover error drawable is used instead. Metadata is
     * therefore updated from Glide's callback, not before this method returns.
     */
    public void loadArtworkAndUpdate(String title, String artist, String artworkUrl, long duration) {
        Glide.with(service)
                .asBitmap()
                .load(artworkUrl)
                .error(R.drawable.default_cover)
                .override(250)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        try {
                            updateMetadata(title, artist, resource, duration);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                    }

                    // The error drawable is cast to BitmapDrawable. Another drawable type throws
                    // ClassCastException, which is caught and printed, and a null drawable is
                    // skipped; in both cases no metadata is sent for this load.
                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        if (errorDrawable != null) {
                            try {
                                Bitmap bitmap = ((BitmapDrawable) errorDrawable).getBitmap();
                                updateMetadata(title, artist, bitmap, duration);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * After release the field is null, so updatePlaybackState and setMetadata stop touching the
     * session. Only the constructor creates a session, so this manager cannot publish again
     * afterwards.
     */
    public void release() {
        if (mediaSession != null) {
            mediaSession.release();
            mediaSession = null;
        }
    }

    /**
     * Advertises the same fixed action set on every call. It records position with the current
     * elapsedRealtime and speed so controllers can extrapolate while playing; position 60000 at
     * speed 1.0 reads as about 65000 five seconds later. Any state other than playing is reported
     * as paused.
     */
    public void updatePlaybackState(long position, boolean isPlaying, float playbackSpeed) {
        if (mediaSession != null) {
            PlaybackStateCompat.Builder stateBuilder = new PlaybackStateCompat.Builder()
                    .setActions(PlaybackStateCompat.ACTION_PLAY |
                            PlaybackStateCompat.ACTION_PAUSE |
                            PlaybackStateCompat.ACTION_PLAY_PAUSE |
                            PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID |
                            PlaybackStateCompat.ACTION_SKIP_TO_NEXT |
                            PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS |
                            PlaybackStateCompat.ACTION_SEEK_TO);

            if (isPlaying) {
                stateBuilder.setState(PlaybackStateCompat.STATE_PLAYING, position, playbackSpeed,
                        SystemClock.elapsedRealtime());
            } else {
                stateBuilder.setState(PlaybackStateCompat.STATE_PAUSED, position, playbackSpeed,
                        SystemClock.elapsedRealtime());
            }
            mediaSession.setPlaybackState(stateBuilder.build());
        }
    }

    /**
     * Receives both the session's framework callbacks and the MediaButtonListener callbacks. The
     * constructor registers this instance as the helper's listener, and onMediaButtonEvent hands
     * raw media-button intents to that helper and returns its result.
     */
    public class SessionCallback extends MediaSessionCompat.Callback
            implements MediaButtonListener {
        private MediaButtonHelper mediaButtonHelper = new MediaButtonHelper();

        public SessionCallback() {
            mediaButtonHelper.setListener(this);
        }

        @Override
        public void onSkipToNext() {
            super.onSkipToNext();
            MusicPlayerHelper.skipTrack(true);
        }

        @Override
        public void onSkipToPrevious() {
            super.onSkipToPrevious();
            MusicPlayerHelper.skipTrack(false);
        }

        /**
         * The three Bluetooth callbacks act only when PlayerSettings has Bluetooth enabled;
         * onNext, onPrevious and onPlayPause have no such check.
         */
        @Override
        public void onBluetoothNext() {
            if (PlayerSettings.getInstance().isBluetoothEnabled()) {
                MusicPlayerHelper.skipTrack(true);
            }
        }

        @Override
        public void onBluetoothPlayPause() {
            if (PlayerSettings.getInstance().isBluetoothEnabled()) {
                MusicPlayerHelper.togglePlayPause();
            }
        }

        @Override
        public void onPlayPause() {
            MusicPlayerHelper.togglePlayPause();
        }

        @Override
        public void onBluetoothPrevious() {
            if (PlayerSettings.getInstance().isBluetoothEnabled()) {
                MusicPlayerHelper.skipTrack(false);
            }
        }

        @Override
        public void onNext() {
            MusicPlayerHelper.skipTrack(true);
        }

        @Override
        public void onPrevious() {
            MusicPlayerHelper.skipTrack(false);
        }

        @Override
        public boolean onMediaButtonEvent(Intent mediaButtonEvent) {
            return mediaButtonHelper.handleMediaButton(mediaButtonEvent);
        }

        /**
         * Toggles only when the state differs, so a pause request while paused, or a play request
         * while playing in onPlay, does nothing instead of flipping playback.
         */
        @Override
        public void onPause() {
            super.onPause();
            if (MusicPlayerHelper.isMusicPlaying()) MusicPlayerHelper.togglePlayPause();
        }

        @Override
        public void onPlay() {
            super.onPlay();
            if (!MusicPlayerHelper.isMusicPlaying()) MusicPlayerHelper.togglePlayPause();
        }

        @Override
        public void onSeekTo(long pos) {
            super.onSeekTo(pos);
            // The long position is narrowed to int for PlaybackController.
            PlaybackController.getInstance().seekTo((int) pos);
        }
    }
}
