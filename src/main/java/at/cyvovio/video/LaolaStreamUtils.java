package at.cyvovio.video;

public class LaolaStreamUtils {

    /**
     * Position (ms) kept by LaolaStreamingVideoManager.saveCurrentPosition, shared by all managers.
     */
    public static int SavedVideoTime = 0;

}
