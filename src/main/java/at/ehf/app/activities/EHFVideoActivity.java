/*
 * Plays the video whose numeric id arrives in the "video" intent extra, with "isLiveStream"
 * choosing the kind of stream. EHFVideoProcessHelper builds the stream process, whose download
 * listener hands the resolved streams to the LaolaStreamingVideoManager view and starts playback;
 * without a "video" extra the activity closes at once.
 */
package at.ehf.app.activities;

import android.app.Activity;
import android.os.Bundle;

import at.ehf.app.R;
import at.ehf.app.listeners.EHFVideoListener;
import at.ehf.app.video.EHFVideoProcessHelper;
import at.cyvovio.video.LaolaStreamAdProcess;
import at.cyvovio.video.LaolaStreamProcess;
import at.cyvovio.video.result.LaolaStreamProcessResult;
import at.cyvovio.video.ui.LaolaStreamingVideoManager;

import java.util.List;

/**
 * activity for displaying and playing video contents
 *
 */
public class EHFVideoActivity extends Activity {

    private LaolaStreamingVideoManager manager = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        if (extras.containsKey("video")) {
            final int vidId = extras.getInt("video");
            final boolean isLiveStream = extras.getBoolean("isLiveStream");

            setContentView(R.layout.activity_video);

            // get and configure the manager
            manager = (LaolaStreamingVideoManager) findViewById(R.id.video_player_view);
            // Player styling and the listener are set before the process runs, so they are in
            // place when onDownloadFinished starts the video.
            manager.setVideoListener(new EHFVideoListener(this));
            manager.setSeekerThumb(getResources().getDrawable(R.drawable.button_seeker_blue));
            manager.setSeekerProgressColor(getResources().getDrawable(R.drawable.progress_background));
            LaolaStreamAdProcess process = new LaolaStreamAdProcess(this);

            // use helper to create the video process
            EHFVideoProcessHelper helper = new EHFVideoProcessHelper(this);
            // The helper's process replaces the one created just above; only this one gets the
            // listener and is executed.
            process = helper.getVideoProcess(vidId, isLiveStream);

            // add a process listener, once process is finished, results get passed to player and video start is invoked
            process.setOnDownloadListener(new LaolaStreamProcess.OnDownloadListener() {
                @Override
                public void onDownloadFinished(List<LaolaStreamProcessResult> groupItems, List<LaolaStreamProcessResult> allItems) {
                    manager.setActivity(EHFVideoActivity.this);
                    // Only the group's items reach the player; allItems is not used.
                    manager.setVideos(groupItems);
                    manager.start();
                }
            });

            process.execute("");
        } else {
            finish();
        }
    }
}
