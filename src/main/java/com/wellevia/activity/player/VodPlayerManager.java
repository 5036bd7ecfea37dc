/*
 * A lazily created single instance that creates WMVodPlayer views, starts playback, and keeps the
 * playlist from the last play call. play replaces that playlist: given options are copied in, and
 * with none a single entry is built from the url and title at rate 1.0. getPlaybackSpeeds builds a
 * new list of six speed options on each call.
 */
package com.wellevia.activity.player;

import android.content.Context;

import com.wellevia.activity.player.model.PlayOption;
import com.wellevia.activity.player.widget.WMVodPlayer;

import java.util.ArrayList;
import java.util.List;

public class VodPlayerManager {

    private String playUrl;
    private List<PlayOption> playlist = new ArrayList<>();

    private static VodPlayerManager instance;

    /**
     * The instance is created on the first call and reused afterwards.
     */
    public static VodPlayerManager getInstance() {
        if (instance == null) {
            instance = new VodPlayerManager();
        }
        return instance;
    }

    public WMVodPlayer createPlayer(Context context) {
        return new WMVodPlayer(context);
    }

    /**
     * Returns the live list, which the next play call clears and refills.
     */
    public List<PlayOption> getPlaylist() {
        return playlist;
    }

    public void play(WMVodPlayer player, String playUrl, String playerName, String playerTitle, List<PlayOption> options) {
        this.playUrl = playUrl;
        playlist.clear();
        // A null or empty options list falls back to one entry made from playUrl and playerTitle.
        if (options == null || options.size() == 0) {
            PlayOption.PlayOptionBuilder builder = new PlayOption.PlayOptionBuilder(1);
            builder.setUrl(playUrl);
            builder.setTitle(playerTitle);
            builder.setRate(1.0f);
            playlist.add(builder.build());
        } else {
            playlist.addAll(options);
        }
        player.setTitle(playerName,playerTitle);
        // Playback always starts from playUrl, even when options are given; the playlist does not
        // choose the url.
        player.startPlay(this.playUrl);
    }

    public List<PlayOption> getPlaybackSpeeds() {
        List<PlayOption> rateModelList = new ArrayList<>();
        // Speeds are listed from fastest to slowest, 2x down to 0.5x, and each call returns fresh
        // objects.
        rateModelList.add(new PlayOption.PlayOptionBuilder(0).setRate(2f).build());
        rateModelList.add(new PlayOption.PlayOptionBuilder(0).setRate(1.5f).build());
        rateModelList.add(new PlayOption.PlayOptionBuilder(0).setRate(1.25f).build());
        rateModelList.add(new PlayOption.PlayOptionBuilder(0).setRate(1f).build());
        rateModelList.add(new PlayOption.PlayOptionBuilder(0).setRate(0.75f).build());
        rateModelList.add(new PlayOption.PlayOptionBuilder(0).setRate(0.5f).build());
        return rateModelList;
    }

    private VodPlayerManager() {
    }
}
