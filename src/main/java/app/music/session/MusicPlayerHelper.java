/*
 * Static entry points that drive playback through the MusicService singleton and read queue state
 * from PlayQueueHolder. Most actions build a new PlayQueue and pass it to setQueue, and every
 * service call is skipped when no service instance exists. skipTrack picks the next position from
 * the queue and the play mode stored in LyricSettings. playAt replays the current queue's song
 * list from a given index.
 */
package app.music.session;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.fenvaro.musicplayer5.CooApplication;
import com.fenvaro.musicplayer5.service.MusicService;

import equalizer.music.player.bassboost.R;

import hf.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import app.music.data.MusicPlaylistUtils;
import queue.PlayQueue;
import model.Song;
import app.player.util.LyricSettings;
import queue.PlayQueueHolder;

public class MusicPlayerHelper {

    public static void playSong(Song song) {
        List<Song> songs = new ArrayList<>();
        songs.add(song);
        enqueueSongs(songs);
    }

    /**
     * When a queue list already exists, songs are appended to it with addAll and no queue is sent
     * to the service. Only when there is none and songs is non-empty is a new PlayQueue starting
     * at index 0 set, with false where playList passes true. Null or empty songs with no existing
     * queue does nothing.
     */
    public static void enqueueSongs(List<Song> songs) {
        List<Song> currentQueue = getQueue();
        if (currentQueue != null) {
            currentQueue.addAll(songs);
        } else if (songs != null && songs.size() > 0) {
            PlayQueue queue = new PlayQueue(songs, 0);
            if (MusicService.getInstance() != null) {
                MusicService.getInstance().setQueue(queue, false);
            }
        }
    }

    public static void changePlayMode() {
        if (MusicService.getInstance() != null) {
            MusicService.getInstance().changePlayMode();
        }
    }

    public static void stopPlayback() {
        if (MusicService.getInstance() != null) {
            MusicService.getInstance().setQueue(null, false);
        }
    }

    /**
     * Sends the intent through an immutable PendingIntent. If that PendingIntent was cancelled, it
     * falls back to a direct startActivity, whose own failure is printed.
     */
    public static void startActivityFromIntent(Context context, Intent intent) {
        try {
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            pendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
            try {
                context.startActivity(intent);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public static void openActivity(Context context, Class<?> activityClass) {
        Intent intent = new Intent(context, activityClass);
        // Starting an activity from a context that is not an activity requires NEW_TASK, and this
        // context may be a service or the application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivityFromIntent(context, intent);
    }

    public static Song getCurrentSong() {
        return PlayQueueHolder.getInstance().getCurrentSong();
    }

    public static int getRepeatMode() {
        return LyricSettings.getInstance().playMode;
    }

    public static List<Song> getQueue() {
        return PlayQueueHolder.getInstance().getSongs();
    }

    public static int getCurrentIndex() {
        return PlayQueueHolder.getInstance().getPosition();
    }

    public static boolean isCurrentSongFavorite(Context context) {
        Song currentSong = getCurrentSong();
        if (currentSong != null) {
            return MusicPlaylistUtils.isSongInFavorites(context, currentSong.getId());
        }
        return false;
    }

    public static boolean isMusicPlaying() {
        return MusicService.getInstance() != null && MusicService.getInstance().isPlaying();
    }

    public static void resumeMusic() {
        if (MusicService.getInstance() != null) {
            MusicService.getInstance().resumePlayback();
        }
    }

    public static void playList(List<Song> songs, int startIndex) {
        if (songs != null && songs.size() > 0) {
            PlayQueue queue = new PlayQueue(songs, startIndex);
            if (MusicService.getInstance() != null) {
                MusicService.getInstance().setQueue(queue, true);
            }
        } else {
            stopPlayback();
        }
    }

    /**
     * Returns true when a new position was played. Play mode 3 ignores direction and restarts the
     * same songs at a random index. Otherwise next plays position+1 and previous plays position-1;
     * at either end mode 1 wraps around, and any other mode shows a toast and returns false. With
     * 5 songs at position 4, next plays index 0 in mode 1 and shows last_music in mode 0.
     */
    public static boolean skipTrack(boolean next) {
        PlayQueue queue = PlayQueueHolder.getInstance().getPlayQueue();
        if (queue == null) {
            return false;
        }
        if (queue.getSongs() == null || queue.getSongs().size() <= 0) {
            return false;
        }

        if (getRepeatMode() == 3) {
            playShuffled(queue.getSongs());
        } else if (next) {
            if (queue.getPosition() < queue.getSongs().size() - 1) {
                playAt(queue.getPosition() + 1);
            } else if (getRepeatMode() == 1) {
                playAt(0);
            } else {
                ToastUtil.show(CooApplication.getInstance(), R.string.last_music);
                return false;
            }
        } else if (queue.getPosition() > 0) {
            playAt(queue.getPosition() - 1);
        } else if (getRepeatMode() == 1) {
            playAt(queue.getSongs().size() - 1);
        } else {
            ToastUtil.show(CooApplication.getInstance(), R.string.first_music);
            return false;
        }
        return true;
    }

    /**
     * With no queue held, this asks the service to reload its playlist instead of toggling.
     */
    public static void togglePlayPause() {
        if (MusicService.getInstance() != null) {
            if (PlayQueueHolder.getInstance().getPlayQueue() != null) {
                if (MusicService.getInstance().isPlaying()) {
                    MusicService.getInstance().pausePlayback();
                } else {
                    MusicService.getInstance().resumePlayback();
                }
            } else {
                MusicService.getInstance().reloadPlaylist();
            }
        }
    }

    /**
     * Rebuilds a PlayQueue from the current song list at position. A missing or empty list goes to
     * stopPlayback through playList.
     */
    public static void playAt(int position) {
        List<Song> songs = getQueue();
        playList(songs, position);
    }

    /**
     * Keeps the songs in their order and only picks a random start index, so 10 songs give an
     * index from 0 to 9.
     */
    public static void playShuffled(List<Song> songs) {
        if (songs != null && songs.size() > 0) {
            Random random = new Random();
            int startIndex = random.nextInt(songs.size());
            PlayQueue queue = new PlayQueue(songs, startIndex);
            if (MusicService.getInstance() != null) {
                MusicService.getInstance().setQueue(queue, true);
            }
        }
    }

    public static void setRepeatMode(int mode) {
        if (MusicService.getInstance() != null) {
            MusicService.getInstance().setPlayMode(mode);
        }
    }

    public static void addToFavorite() {
        if (MusicService.getInstance() != null) {
            MusicService.getInstance().addToFavorite();
        }
    }
}
