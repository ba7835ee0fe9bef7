/*
 * Builds a video process that carries an ad configuration and then a stream configuration for the
 * requested video. getVideoProcess creates the process, then adds the ad entry before the stream
 * entry, in that order. Both entries read values saved through EHFSettings under the "msc" prefix
 * (ad base url, commercial, partner id), so those must be stored first; a missing value arrives as
 * "". Each call to getVideoProcess builds a new process.
 */
package at.ehf.app.video;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import at.ehf.app.EHFApp;
import at.ehf.app.settings.EHFSettings;
import at.cyvovio.util.LaolaConversion;
import at.cyvovio.video.LaolaStreamAdProcess;
import at.cyvovio.video.LaolaStreamBandwidth;
import at.cyvovio.video.config.LaolaAdverserveConfiguration;
import at.cyvovio.video.config.LaolaAkamaiStreamConfiguration;
import at.cyvovio.video.config.LaolaVideoConfiguration;

public class EHFVideoProcessHelper {

	private static String AD_APP_IDENTIFIER = "android.ehf.app";
	
	private Context context = null;
	private int partnerId = 2026;
	private int bandwithLower = 250;
	private int bandwithUpper = 950;
	private int dvrTime = 0;

	
	public EHFVideoProcessHelper(Context ctx) {
		context = ctx;
	}
	
	private LaolaVideoConfiguration getAdConfig() {
		LaolaAdverserveConfiguration adConfig = new LaolaAdverserveConfiguration(context);
		adConfig.setAdAppIdentifier(AD_APP_IDENTIFIER);
		String adBaseUrl = EHFSettings.getConfigValue(context, "adverserve_url", "msc");
		adConfig.setAdBaseUrl(adBaseUrl);
		adConfig.setAdPosition("Video1");
		
		String adCommercial = EHFSettings.getConfigValue(context, "ad_commercial", "msc");
		Log.i(this.getClass().getName(), adCommercial);
		
		adConfig.setAdCommercial(adCommercial);
		
		return adConfig;
	}
	
	private void addVideoAds(LaolaStreamAdProcess process) {
		process.addVideo(getAdConfig());
	}
	
	private void addVideoStream(LaolaStreamAdProcess process, int videoId, boolean isLiveStream) {
		LaolaAkamaiStreamConfiguration streamConfig = new LaolaAkamaiStreamConfiguration(context);
		
		streamConfig.setInputAppLabel("androidappehf");
		
		// partnerId is overwritten from the stored "partner_id" on every call, so its initial
		// value never reaches the configuration.
		partnerId = LaolaConversion.makeSafeIntegerConversion(EHFSettings.getConfigValue(context.getApplicationContext(), "partner_id", "msc"));
		
		// bandwithUpper is fixed at 950 in this class, so the 250–950 interval is always set; a
		// value of 0 or less would skip it.
		if (bandwithUpper > 0) {
			streamConfig.setInputBandwidth(LaolaStreamBandwidth.getInterval(bandwithLower, bandwithUpper));
		}
		
		if(isLiveStream){
			// initialize with live stream secret
			streamConfig.setInputUNASSecret("YOUR_LIVE_STREAM_SECRET");
			streamConfig.setStreamType(LaolaAkamaiStreamConfiguration.StreamType.TYPE_STREAM);
			// dvrTime stays 0, since nothing in this class changes it.
			streamConfig.setDVRTime(dvrTime);
		}else{
			// initialize with video secret
			streamConfig.setInputUNASSecret("YOUR_VIDEO_SECRET");
			streamConfig.setStreamType(LaolaAkamaiStreamConfiguration.StreamType.TYPE_VIDEO);
		}
		
		// If the package lookup fails, the stack trace is printed, the input version is left
		// unset, and the process is still built.
		try {
			streamConfig.setInputVersion(context.getPackageManager().getPackageInfo(context.getApplicationContext().getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		// The application context must be an EHFApp, or this cast throws ClassCastException.
		streamConfig.setTimestamp(((EHFApp) context.getApplicationContext()).getServerTimestamp());
		
		streamConfig.setPartnerId(partnerId);
		streamConfig.setVideoId(videoId);
		streamConfig.setCanControl(true);
		
		process.addVideo(streamConfig);
	}

	public LaolaStreamAdProcess getVideoProcess(int id, boolean isLiveStream) {
		LaolaStreamAdProcess process = null;
		
		process = new LaolaStreamAdProcess(context);
		
		
		addVideoAds(process);
		addVideoStream(process, id, isLiveStream);
		

		return process;
	}
}
