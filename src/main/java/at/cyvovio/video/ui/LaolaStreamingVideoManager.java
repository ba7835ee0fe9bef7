/*
 * Plays a list of stream results one after another inside a FrameLayout that stacks a main
 * VideoView, a VAST player, a midroll VideoView, a remote-playback overlay, an overlay frame and a
 * progress spinner. start() plays the item at currentVideo, and _startVideo routes each item to
 * one of four places: a registered external controller whose result class matches, the VAST
 * controller for ad results, the remote controller while the remote helper is connected, or else
 * the main controller, which also schedules midrolls. Each _setup*View hides the other controllers
 * and sets currentController, which pause, resume, seeking and the ad-closed broadcast act on.
 * Midrolls run through delayed START/STOP messages on a Handler and are cancelled when a main
 * video completes, fails, stops or moves to a remote device. onComplete and onError (except on a
 * terminate exception) advance to the next item, and remote connect/disconnect callbacks move the
 * current item between local and remote playback.
 */
package at.cyvovio.video.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.VideoView;

import at.cyvovio.common.R;
import at.cyvovio.data.dataio.connection.LaolaHttpHelper;
import at.cyvovio.util.Log;
import at.cyvovio.video.LaolaRemoteVideoHelper;
import at.cyvovio.video.LaolaStreamUtils;
import at.cyvovio.video.config.LaolaVideoConfiguration;
import at.cyvovio.video.exceptions.LaolaVideoPlaybackTerminateException;
import at.cyvovio.video.result.LaolaAdverserveStreamProcessResult;
import at.cyvovio.video.result.LaolaOverlayStreamProcessResult;
import at.cyvovio.video.result.LaolaStreamProcessResult;
import at.cyvovio.video.result.LaolaVastStreamProcessResult;
import at.cyvovio.video.ui.views.LaolaGoogleVastPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * The remote-connection callbacks reach this view only while it is attached to a window, because
 * it adds itself to the helper on attach and removes itself on detach.
 */
public class LaolaStreamingVideoManager extends FrameLayout implements LaolaRemoteVideoHelper.LaolaRemoteVideoConnectionListener
{

    public static final String TAG = "LaolaStreamingVideoManager";

    /**
     * Used as the action of the broadcast receiver registered on attach; such a broadcast resumes
     * whatever controller is current.
     */
    public static final String ACTION_AD_CLOSED = "Ad closed";
    
    /**
     * Called after the click-tracking urls have been handed to a background task, with the result
     * and its click-through url.
     */
    public static interface AdClickListener
    {
        public void onAdClicked(LaolaStreamProcessResult res, String vastUrl);
    }
    
    /**
     * Every call the manager makes on this listener is skipped when no listener is set;
     * isFullscreen then reports false.
     */
    public static interface VideoListener {
        public boolean isFullscreen();
        public void onAllCompleted();
        public void onCompleted(LaolaStreamProcessResult res);
        public void onError(LaolaStreamProcessResult res, Exception ex);
        public void onVideoPaused();
        public void onVideoResumed();
        public void onVideoSeeked();
        public void toggleFullscreen();
    }

    /**
     * Created in a field initializer with the no-argument Handler constructor, so it is bound to
     * the Looper of the thread that constructs the view, and its delayed messages run there.
     */
    private final class MidrollHandler extends Handler implements LaolaMidrollVideoController.OnMidrollCompleteListener
    {
        private static final int MIDROLL_START = 0;
        private static final int MIDROLL_STOP = 1;

        /**
         * True from a START that showed a midroll until a STOP runs; while true, further STARTs
         * show nothing and only re-arm if they repeat.
         */
        private boolean isMidRollShowing = false;
        
        @Override
        public void handleMessage(Message msg)
        {
            // Every sender in this class sets obj to a LaolaStreamProcessResult, so the cast holds
            // for both message kinds.
            LaolaStreamProcessResult res = (LaolaStreamProcessResult) msg.obj;
            switch (msg.what)
            {
                case MIDROLL_START:
                    // A second midroll that falls due while one is still showing is dropped, not
                    // queued; only a repeating one is re-armed for another startTime milliseconds.
                    if (isMidRollShowing)
                    {
                        
                        if(res instanceof LaolaAdverserveStreamProcessResult){
                            if (((LaolaAdverserveStreamProcessResult) res).isRepeat())
                            {
                                // A copy is sent because the message being dispatched is still in
                                // use by the queue. The repeat interval equals the start time, so
                                // with startTime 300000 it fires again five minutes after each
                                // firing.
                                sendMessageDelayed(Message.obtain(msg), ((LaolaAdverserveStreamProcessResult) res).getStartTime());
                            }
                        }
                        else if(res instanceof LaolaOverlayStreamProcessResult){
                            if (((LaolaOverlayStreamProcessResult) res).isRepeat())
                            {
                                sendMessageDelayed(Message.obtain(msg), ((LaolaOverlayStreamProcessResult) res).getStartTime());
                            }
                        }
                        return;
                    }
                    
                    // An Adverserve midroll replaces the main video: main and overlay are hidden,
                    // and it becomes current so that pause and resume reach it. No STOP is
                    // scheduled; it ends through onMidrollComplete.
                    if(res instanceof LaolaAdverserveStreamProcessResult){
                        midrollVideoController.showYourself();
                        
                        mainVideoController.hideYourself();
                        overlayController.hideYourself();
                        
                        midrollVideoController.videoStart(res);
                        midrollVideoController.setOnMidrollCompleteListener(this);
                        isMidRollShowing = true;
                        currentController = midrollVideoController;

                        if (((LaolaAdverserveStreamProcessResult) res).isRepeat())
                        {
                            sendMessageDelayed(Message.obtain(msg), ((LaolaAdverserveStreamProcessResult) res).getStartTime());
                        }
                    }
                    else if(res instanceof LaolaOverlayStreamProcessResult){
                        // An overlay midroll is shown on top of the main video, which is neither
                        // hidden nor paused here, so it keeps playing underneath.
                        midrollVideoController.hideYourself();
                        overlayController.showYourself();
                        overlayController.videoStart(res);
                        overlayController.setOnMidrollCompleteListener(this);
                        currentController = overlayController;

                        isMidRollShowing = true;
                        if (((LaolaOverlayStreamProcessResult) res).isRepeat())
                        {
                            sendMessageDelayed(Message.obtain(msg), ((LaolaOverlayStreamProcessResult) res).getStartTime());
                        }

                        // The STOP is timed from this moment: with startTime 60000 and showTime
                        // 10000, the overlay is visible from 60 s to 70 s after the midrolls were
                        // scheduled.
                        Message stopMsg = new Message();
                        stopMsg.obj = msg.obj;
                        stopMsg.what = MIDROLL_STOP;
                        sendMessageDelayed(Message.obtain(stopMsg), ((LaolaOverlayStreamProcessResult) res).getShowTime());
                    }
                    break;
                case MIDROLL_STOP:
                    isMidRollShowing = false;
                    // Only a showing (current) video midroll hid and replaced the main video, so
                    // only that case re-shows and resumes it. All cases make the main controller
                    // current again.
                    if(currentController == midrollVideoController){
                        mainVideoController.showYourself();
                        mainVideoController.videoResume();
                    }
                    
                    currentController = mainVideoController;

                    // Both midroll views are hidden whichever one ended, so a single STOP clears
                    // any midroll state on screen.
                    midrollVideoController.hideYourself();
                    overlayController.hideYourself();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }

        @Override
        public void onMidrollComplete(LaolaStreamProcessResult res)
        {
            // The STOP path runs at once on the calling thread instead of being posted, so the
            // main video is back before the controller's completion call returns.
            Message msg = new Message();
            msg.what = MIDROLL_STOP;
            msg.obj = res;
            isMidRollShowing = false;
            handleMessage(msg);
        }
    }

    /**
     * Sends a GET to each url in order on a background thread; the result is unused, and
     * doInBackground always returns null.
     */
    private final class ViewCounter extends AsyncTask<String, Integer, Integer>
    {

        @Override
        protected Integer doInBackground(String... urls)
        {
            for (String url : urls)
            {
                Log.d(TAG, "clicking count url: " + url);
                LaolaHttpHelper.getInstance(getContext()).sendHttpGet(url, null, true);
            }
            return null;
        }
    }

    private Context ctx;

    private View logo;
    /**
     * The playlist; currentVideo indexes it, and setVideos replaces it without touching that
     * index.
     */
    private List<LaolaStreamProcessResult> videos = null;
    /**
     * Scheduled again for each main video played locally; their start times are delays in
     * milliseconds.
     */
    private List<LaolaStreamProcessResult> midrolls = null;
    
    // Video Listener
    private VideoListener mVideoListener = null;
    private AdClickListener mAdClickListener = null;
    
    private ProgressBar progress = null;

    private LaolaStreamingMediaControls mediaControls = null;

    /**
     * True from start() until stop() or the end of the list; the remote connect and disconnect
     * callbacks act only while it is true.
     */
    private boolean started = false;
    private int currentVideo = 0;

    // Controllers
    private MidrollHandler midrollHandler = new MidrollHandler();

    private LaolaMainVideoController mainVideoController = null;
    private LaolaMidrollVideoController midrollVideoController = null;
    private LaolaOverlayVideoController overlayController = null;
    private LaolaVastVideoController vastController = null;
    private LaolaRemoteVideoController remoteVideoController = null;
    /**
     * Checked in order before the built-in routing; the first controller whose result class equals
     * the item's exact class plays it.
     */
    private ArrayList<LaolaAbstractVideoController> externalVideoControllers = null;

    /**
     * The controller whose view is on screen, or null before the first item; pause, resume, seek
     * and position saving go to it.
     */
    private LaolaVideoController currentController = null;
    /**
     * The item last passed to _startVideo; remote connect, disconnect and connection errors replay
     * it.
     */
    private LaolaStreamProcessResult currentItem = null;

    private AdBroadcastReceiver adReceiver = new AdBroadcastReceiver();

    /**
     * One instance shared by every full-size child and by each external controller's view.
     */
    private FrameLayout.LayoutParams childLayoutParams = null;

    private Activity act = null;

    /**
     * Constructor via inflater
     * 
     * @param context
     * @param attrs
     */
    public LaolaStreamingVideoManager(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    public LaolaStreamingVideoManager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context, attrs, -1);
    }

    /**
     * Constructor via code
     */
    public LaolaStreamingVideoManager(Context context)
    {
        super(context);
        init(context, null, -1);
    }

    public void onComplete(LaolaStreamProcessResult res)
    {
        if (mVideoListener != null)
        {
            mVideoListener.onCompleted(res);
        }
        if (res.getPlayTime() == LaolaVideoConfiguration.PlayTime.PLAY_MAIN)
        {
            _unscheduleMidrolls();
        }
        _advance();
    }

    public void onError(Exception error, LaolaStreamProcessResult res)
    {
        if (mVideoListener != null)
        {
            mVideoListener.onError(res, error);
        }
        // As on completion, pending midrolls of a failed main video are cancelled.
        if (res != null && res.getPlayTime() == LaolaVideoConfiguration.PlayTime.PLAY_MAIN)
        {
            _unscheduleMidrolls();
        }
        
        if(error!=null && error instanceof LaolaVideoPlaybackTerminateException){
            error.printStackTrace();
        }
        else{
            _advance();
        }
    }

    public void onAdClicked(LaolaStreamProcessResult res)
    {
        // Only VAST results (Adverserve ones too) carry click urls: the click is counted on the
        // click-tracking urls and the click-through url goes to the listener.
        if (res instanceof LaolaVastStreamProcessResult)
        {
            LaolaVastStreamProcessResult ad = (LaolaVastStreamProcessResult) res;
            new ViewCounter().execute(ad.getClickTrackingUrls().toArray(new String[0]));
            if (mAdClickListener != null)
                mAdClickListener.onAdClicked(res, ad.getClickThroughUrl());
        }
    }

    public Activity getActivity()
    {
        return act;
    }

    public void setActivity(Activity act)
    {
        this.act = act;
    }

    /**
     * set the video listener
     * 
     * @param listener
     */
    public void setVideoListener(VideoListener listener)
    {
        mVideoListener = listener;
    }
    
    public void setAdClickListener(AdClickListener listener)
    {
        mAdClickListener = listener;
    }

    /**
     * init the container
     * 
     * @param ctx
     * @param style
     */
    private void init(Context ctx, AttributeSet attrs, int style)
    {
        this.ctx = ctx;
        setBackgroundColor(Color.BLACK);

        childLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);

        externalVideoControllers = new ArrayList<LaolaAbstractVideoController>();

        VideoView view = new VideoView(ctx);
        view.setLayoutParams(childLayoutParams);

        VideoView midView = new VideoView(ctx);
        midView.setLayoutParams(childLayoutParams);

        FrameLayout overlayView = new FrameLayout(ctx);
        overlayView.setLayoutParams(childLayoutParams);

        LaolaGoogleVastPlayer vastVideo = new LaolaGoogleVastPlayer(ctx);
        vastVideo.setLayoutParams(childLayoutParams);

        // Inflated with attachToRoot false, so it gets its layout params from the parent but is
        // added only once, by the addView call below.
        View localPlayerOverlay = LayoutInflater.from(ctx).inflate(R.layout.player_chromecast_active, this, false);

        mediaControls = new LaolaStreamingMediaControls(ctx);

        mainVideoController = new LaolaMainVideoController(this, view, mediaControls);
        midrollVideoController = new LaolaMidrollVideoController(this, midView);
        overlayController = new LaolaOverlayVideoController(this, overlayView);
        vastController = new LaolaVastVideoController(this, vastVideo);
        remoteVideoController = new LaolaRemoteVideoController(this, mediaControls, localPlayerOverlay);
        remoteVideoController.hideYourself();

        progress = new ProgressBar(ctx);
        progress.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        addView(view);
        addView(vastVideo);
        addView(midView);
        addView(localPlayerOverlay);
        addView(overlayView);
        addView(progress);

        mediaControls.setAnchorView(this);
    }

    /**
     * The index is the child position, so 0 places the view under the main video. The controller
     * takes part in routing only through getResultClassName matching an item's class.
     */
    public void addOwnVideoController(LaolaAbstractVideoController controller, View view, int index){
        externalVideoControllers.add(controller);
        view.setLayoutParams(childLayoutParams);
        addView(view, index);
    }
    
    /**
     * position: 1 top left, 2 top right, 3 bottom left, 4 bottom right, 0 not shown
     */
    public void addLogo(View v, int position)
    {
        this.logo = v;
        FrameLayout.LayoutParams logoLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        switch (position)
        {
            case 1:
                logoLp.gravity = Gravity.TOP | Gravity.LEFT;
                break;
            case 2:
                logoLp.gravity = Gravity.TOP | Gravity.RIGHT;
                break;
            case 3:
                logoLp.gravity = Gravity.BOTTOM | Gravity.LEFT;
                break;
            case 4:
                logoLp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                break;
        }
        v.setLayoutParams(logoLp);

        if (position != 0)
        {
            addView(v);
        }
    }

    /**
     * starts the videomanager
     */
    public void start()
    {
        // With a null or empty list, onError(null, null) ends the run at once: _advance sees no
        // item, resets the index and calls onAllCompleted.
        if (videos == null || videos.size() == 0)
        {
            Log.e(TAG, "start: no videos provided");
            onError(null, null);
            return;
        }
        started = true;
        // Starts at currentVideo rather than at 0; stop() and the end of the list reset it, so a
        // fresh start begins at the first item.
        _startVideo(videos.get(currentVideo));
    }

    /**
     * resume video
     */
    public void resume()
    {
        // Does nothing until the first item has set a controller.
        if (this.currentController != null)
        {
            currentController.videoResume();
        }
    }
    
    /**
     * pause video
     */
    public void pause()
    {
        if (this.currentController != null)
        {
            currentController.videoPause();
        }
    }

    /**
     * stops the videomanager
     */
    public void stop()
    {
        started = false;
        // Ends a showing midroll first, so the main video is current and stopped below.
        _unscheduleMidrolls();
        // External controllers are stopped only when some controller is current. The index is
        // reset to 0 whether or not anything was playing.
        if (this.currentController != null)
        {
            currentController.videoStop();

            for(LaolaAbstractVideoController controller : externalVideoControllers ){
                controller.videoStop();
            }
        }

        currentVideo = 0;
    }

    public boolean isStarted()
    {
        return started;
    }
    
    public boolean isFullscreen() {
        return mVideoListener!=null? mVideoListener.isFullscreen ( ):false;
    }
    
    public void toggleFullscreen() {
        if (mVideoListener!=null)
            mVideoListener.toggleFullscreen ( );
    }
    
    public void saveCurrentPosition(){
        // Only abstract-controller subclasses report a position, and a main controller on a
        // livestream is skipped, so the saved value then stays unchanged. It is kept in a static
        // field shared by all instances.
        if(currentController instanceof LaolaAbstractVideoController && (!(currentController instanceof LaolaMainVideoController) || !((LaolaMainVideoController)currentController).isCurrentVideoLivestream())){
            LaolaStreamUtils.SavedVideoTime = ((LaolaAbstractVideoController)currentController).getCurrentPosition();
        }
    }
    
    public void restoreSavedPosition(){
        // Seeks to the shared static value under the same conditions as saving it, so livestreams
        // are never seeked.
        if(currentController instanceof LaolaAbstractVideoController && (!(currentController instanceof LaolaMainVideoController) || !((LaolaMainVideoController)currentController).isCurrentVideoLivestream())){
            ((LaolaAbstractVideoController)currentController).seekTo(LaolaStreamUtils.SavedVideoTime);
        }
    }
    
    /**
     * Only tells the listener; playback itself is not paused here. playVideo and seekTo below
     * behave the same way.
     */
    public void pauseVideo(){
      if (mVideoListener!=null)
          mVideoListener.onVideoPaused();
    }
    
    public void playVideo(){
        if (mVideoListener!=null)
            mVideoListener.onVideoResumed();
      }
    
    public void seekTo(){
        if (mVideoListener!=null)
            mVideoListener.onVideoSeeked();
      }
    
    /**
     * The value goes straight to seekTo on the current controller; it is ignored when that
     * controller is not an abstract-controller subclass.
     */
    public void setVideoPosition(int progress){
        if(currentController instanceof LaolaAbstractVideoController){
            ((LaolaAbstractVideoController)currentController).seekTo(progress);
        }
    }
    public void setSeekerThumb(Drawable thumb){
    	if(mediaControls != null){
	    	mediaControls.setSeekerThumb(thumb);
    	}
    }

    public void setSeekerProgressColor(Drawable progressColor) {
        mediaControls.setSeekerProgressColor(progressColor);
    }
    
    public LaolaStreamingMediaControls getMediaControls() {
        return mediaControls;
    }

    public void setMediaControls(LaolaStreamingMediaControls mediaControls) {
        // Replaces only this field; the controllers built in init already hold the instance
        // created there.
        this.mediaControls = mediaControls;
    }

    /**
     * Example with three items: after the item at index 2 finishes, currentVideo becomes 3, which
     * is not below 3, so the run ends.
     */
    private void _advance()
    {
        // After the last item the index is set back to 0 and started cleared, with or without a
        // listener, so a later start() begins at the first item again.
        currentVideo++;
        if (videos != null && currentVideo < videos.size())
        {
            _startVideo(videos.get(currentVideo));
        }
        else
        {
            currentVideo = 0;
            started = false;
            if (mVideoListener != null)
            {
                mVideoListener.onAllCompleted();
            }
        }
    }

    private void _startVideo(LaolaStreamProcessResult res)
    {
        // The spinner is shown before every item, whichever route it takes.
        showProgress();

        currentItem = res;
        for(int i=0;i<externalVideoControllers.size();i++){
            LaolaAbstractVideoController controller = externalVideoControllers.get(i);
            // equals compares exact classes, so a subclass of a controller's result class does not
            // match.
            if(res.getClass().equals(controller.getResultClassName())){
                _playExternal(res,i);
                return;
            }
        }
        // Adverserve results are tested first, so they take _playAdverserve rather than _playVast.
        // The logo is hidden for ads and shown for local main videos.
        if (res instanceof LaolaAdverserveStreamProcessResult)
        {
            _playAdverserve((LaolaAdverserveStreamProcessResult) res);

            if (logo != null)
            {
                logo.setVisibility(View.GONE);
            }
        }
        else if (res instanceof LaolaVastStreamProcessResult)
        {
            _playVast((LaolaVastStreamProcessResult) res);
            if (logo != null)
            {
                logo.setVisibility(View.GONE);
            }
        }
        else
        {
            // While a remote device is connected, any non-ad item plays there, no midrolls are
            // scheduled, and the logo's visibility is left as it was.
            if (LaolaRemoteVideoHelper.getInstance().isConnected())
            {
                _playOnRemoteDevice(res);
            }
            else
            {
                _playVideo(res);
                if (logo != null)
                {
                    logo.setVisibility(View.VISIBLE);
                }
            }
        }
    }
    
    private void _playAdverserve(LaolaAdverserveStreamProcessResult res)
    {
        _setupAdverserveView();
        vastController.videoStart(res);
    }
    
    private void _playVast(LaolaVastStreamProcessResult res)
    {
        _setupVastView();
        vastController.videoStart(res);
    }

    private void _playVideo(LaolaStreamProcessResult res)
    {
        _setupVideoView();
        mainVideoController.videoStart(res);
        // Midrolls are scheduled after playback is requested, so their start times count from this
        // call and any buffering time counts toward them.
        _scheduleMidrolls();
    }

    private void _playOnRemoteDevice(LaolaStreamProcessResult res)
    {
        _setupRemoteVideoView();

        remoteVideoController.videoStart(res);
    }

    private void _playExternal(LaolaStreamProcessResult res,int index){
        _setupExternalVideoView(index);
        externalVideoControllers.get(index).videoStart(res);

    }

    /**
     * Both ad setups hide every other controller and the media controls and make the VAST
     * controller current. They differ only in the order of these steps.
     */
    private void _setupAdverserveView()
    {
        mediaControls.hide();
        
        if (this.currentController != null)
        {
            currentController.hideYourself();
        }

        mainVideoController.hideYourself();
        midrollVideoController.hideYourself();
        overlayController.hideYourself();
        remoteVideoController.hideYourself();

        vastController.showYourself();

        currentController = vastController;
    }
    
    private void _setupVastView()
    {
        if (this.currentController != null)
        {
            currentController.hideYourself();
        }

        midrollVideoController.hideYourself();
        overlayController.hideYourself();
        mediaControls.hide();

        mainVideoController.hideYourself();
        remoteVideoController.hideYourself();

        vastController.showYourself();

        currentController = vastController;
    }

    private void _setupVideoView()
    {
        if (this.currentController != null)
        {
            currentController.hideYourself();
        }

        midrollVideoController.hideYourself();
        overlayController.hideYourself();
        vastController.hideYourself();
        remoteVideoController.hideYourself();

        // Local controls may auto-hide and offer fullscreen. The remote setup below keeps them
        // shown and removes the fullscreen button.
        mediaControls.setShouldHide(true);
        mediaControls.show();
        mediaControls.showFullscreenButton();

        mainVideoController.showYourself();

        currentController = mainVideoController;
    }

    private void _setupRemoteVideoView()
    {
        if (this.currentController != null)
        {
            currentController.hideYourself();
        }

        midrollVideoController.hideYourself();
        overlayController.hideYourself();
        vastController.hideYourself();

        mainVideoController.hideYourself();

        mediaControls.setShouldHide(false);
        mediaControls.show();
        mediaControls.hideFullscreenButton();

        remoteVideoController.showYourself();

        currentController = remoteVideoController;
    }

    /**
     * External items get no media controls and no midrolls.
     */
    private void _setupExternalVideoView(int index)
    {
        if (this.currentController != null)
        {
            currentController.hideYourself();
        }

        midrollVideoController.hideYourself();
        overlayController.hideYourself();
        vastController.hideYourself();

        mainVideoController.hideYourself();

        mediaControls.hide();

        remoteVideoController.hideYourself();

        externalVideoControllers.get(index).showYourself();
        currentController = externalVideoControllers.get(index);
    }

    /**
     * Each midroll is posted once, with a delay equal to its start time; results of other types
     * are ignored. Midrolls at 60000 and 300000 fire one and five minutes after scheduling.
     */
    private void _scheduleMidrolls()
    {    
        if (midrolls != null && midrolls.size() > 0)
        {
            for (LaolaStreamProcessResult res : midrolls)
            {
                
                if(res instanceof LaolaAdverserveStreamProcessResult){
                    long startTime = ((LaolaAdverserveStreamProcessResult) res).getStartTime();
                    Message msg = new Message();
                    msg.obj = res;
                    msg.what = MidrollHandler.MIDROLL_START;
    
                    midrollHandler.sendMessageDelayed(msg, startTime);                    
                }
                else if (res instanceof LaolaOverlayStreamProcessResult){
                    long startTime = ((LaolaOverlayStreamProcessResult) res).getStartTime();
                    Message msg = new Message();
                    msg.obj = res;
                    msg.what = MidrollHandler.MIDROLL_START;
    
                    midrollHandler.sendMessageDelayed(msg, startTime);                    
                }
            }

        }
    }

    private void _unscheduleMidrolls()
    {
        // With no midroll list nothing is cancelled, and that includes STOPs.
        if (midrolls != null && midrolls.size() > 0)
        {
            if (midrollHandler.hasMessages(MidrollHandler.MIDROLL_START))
            {
                // removeMessages drops every pending MIDROLL_START, including re-armed copies of
                // repeating midrolls. Pending overlay STOPs are dropped below. If a midroll is
                // showing, a STOP runs at once (the first one ends it), so the main view is restored
                // before the caller moves on and nothing queued overrides the next item.
                midrollHandler.removeMessages(MidrollHandler.MIDROLL_START);
            }
            // Removed whether or not STARTs were pending, so a queued overlay STOP cannot end a
            // later midroll early.
            midrollHandler.removeMessages(MidrollHandler.MIDROLL_STOP);

            for (LaolaStreamProcessResult res : midrolls)
            {
                if (!midrollHandler.isMidRollShowing)
                    break;
                Message msg = new Message();                    
                msg.obj = res;
                msg.what = MidrollHandler.MIDROLL_STOP;
                
                midrollHandler.handleMessage(msg);
            }
        }
    }

    public List<LaolaStreamProcessResult> getVideos()
    {
        return videos;
    }

    public void setVideos(List<LaolaStreamProcessResult> videos)
    {
        this.videos = videos;
    }

    public void setMidrolls(List<LaolaStreamProcessResult> mids)
    {
        this.midrolls = mids;
    }

    /**
     * Position and duration come from the main controller even when another controller is current.
     */
    public int getCurrentVideoPosition()
    {
        return (mainVideoController != null) ? mainVideoController.getCurrentPosition() : 0;
    }

    public int getVideoDuration()
    {
        return (mainVideoController != null) ? mainVideoController.getDuration() : 0;
    }

    public void showProgress()
    {
        progress.setVisibility(View.VISIBLE);
    }

    public void hideProgress()
    {
        progress.setVisibility(View.GONE);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        // Pairs with registration in onAttachedToWindow. Unregistering a receiver that was never
        // registered throws IllegalArgumentException. The helper singleton must not keep this
        // view (and its activity) once detached.
        getContext().unregisterReceiver(adReceiver);
        LaolaRemoteVideoHelper.getInstance().removeRemoteVideoConnectionListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow()
    {
        // Registered on every attach and unregistered on every detach, so the receiver and the
        // helper listener live exactly as long as the window attachment.
        getContext().registerReceiver(adReceiver, new IntentFilter(ACTION_AD_CLOSED));
        LaolaRemoteVideoHelper.getInstance().addRemoteVideoConnectionListener(this);
        super.onAttachedToWindow();
    }

    /**
     * Resumes whichever controller is current when a broadcast with the ad-closed action arrives.
     */
    private class AdBroadcastReceiver extends BroadcastReceiver
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (ACTION_AD_CLOSED.equals(intent.getAction()))
            {
                if (currentController != null)
                    currentController.videoResume();
            }
        }

    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        // Runs only when the activity is kept through the change, for example a rotation it
        // handles itself; the overlay then resizes to the new bounds.
        overlayController.resize();
    }

    @Override
    public void onConnected()
    {
        // Ads keep playing locally. Only the main controller's position is copied into the item;
        // items from other controllers resume remotely from the position stored earlier.
        if(isStarted() && !(currentItem instanceof LaolaAdverserveStreamProcessResult) && !(currentItem instanceof LaolaVastStreamProcessResult)){
            // Local midrolls end here; playing locally again after disconnect schedules them anew.
            _unscheduleMidrolls();
            if(currentController instanceof LaolaMainVideoController)
            {
                int pos = ((LaolaMainVideoController)currentController).getCurrentPosition();
                currentItem.setCurrentPlayPosition(pos);
            }
            currentController.videoStop();
            _playOnRemoteDevice(currentItem);
        }
    }

    @Override
    public void onDisconnected(long currentPosition)
    {
        // Only a remote playback is moved back. A position of 0 or less keeps the item's stored
        // position, and the item is then routed again through _startVideo.
        if(isStarted() && currentController instanceof LaolaRemoteVideoController){
            if(currentPosition > 0){
                currentItem.setCurrentPlayPosition((int)currentPosition);
            }
            _startVideo(currentItem);
        }
    }

    @Override
    public void onConnectionError()
    {
        // Unlike the other two callbacks, this one does not check started: it stops the remote
        // playback and routes the current item again.
        if(currentController instanceof LaolaRemoteVideoController){
            LaolaRemoteVideoHelper.getInstance().stopVideo();
            _startVideo(currentItem);
        }
    }
}
