package at.cyvovio.ad;

/**
 * Told by LaolaAdWebview whether its banner loaded.
 */
public interface LaolaOnAdFinishedListener {

    public void onAdFailed();

    public void onAdSuccess();
}
