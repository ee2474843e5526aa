/*
 * Plays one video URL in a VideoView and shows its title. play packs the extras into an Intent and
 * starts the activity. onCreate reads the extras back, wires the listeners and hands the URL to
 * the view. onPause and onDestroy pause and stop playback once the activity leaves the foreground.
 */
package com.nordenix.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;
import android.widget.VideoView;

import com.nordenix.Framework;
import com.nordenix.YHToast;
import com.nordenix.tvvideo.R;

/**
 * 播放器: plays the url given in the extras and shows the name.
 */
public class GiraffeTVPlayerActivity extends FragmentActivity {
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_FID = "fid";
    public static final String EXTRA_NAME = "name";
    public static final String EXTRA_AUTO_PLAY = "auto_play";

    private VideoView video_view;
    private TextView tv_name;

    /**
     * Callable from any thread; the start is posted to the UI thread.
     */
    public static void play(final Activity activity, String url, String fid, String name, boolean autoPlay) {
        // Without an activity the application context is used. A non-activity context cannot start
        // an activity into an existing task, so FLAG_ACTIVITY_NEW_TASK is added below.
        final Context context = activity != null ? activity : Framework.getAppContext();
        final Intent intent = new Intent(context, GiraffeTVPlayerActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_FID, fid);
        intent.putExtra(EXTRA_NAME, name);
        intent.putExtra(EXTRA_AUTO_PLAY, autoPlay);
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        Framework.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                context.startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        video_view = findViewById(R.id.video_view);
        tv_name = findViewById(R.id.tv_name);
        String url = getIntent().getStringExtra(EXTRA_URL);
        // Auto-play defaults to true when the extra is absent, for instance when another intent
        // launches the activity.
        final boolean autoPlay = getIntent().getBooleanExtra(EXTRA_AUTO_PLAY, true);
        tv_name.setText(getIntent().getStringExtra(EXTRA_NAME));
        video_view.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // With auto-play off, the video is prepared but stays stopped.
                if (autoPlay) {
                    video_view.start();
                }
            }
        });
        video_view.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                finish();
            }
        });
        video_view.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                YHToast.showShort("播放失败，无法播放该视频");
                // Returning true marks the error as handled, so the completion listener is not
                // called and the activity stays open after the toast.
                return true;
            }
        });
        // A null URL leaves the view without a source; the name still shows.
        if (url != null) {
            video_view.setVideoURI(Uri.parse(url));
        }
        video_view.requestFocus();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (video_view.isPlaying()) {
            video_view.pause();
        }
    }

    @Override
    protected void onDestroy() {
        // Stopping playback before super.onDestroy releases the media player while the view is
        // still in place.
        video_view.stopPlayback();
        super.onDestroy();
    }
}
