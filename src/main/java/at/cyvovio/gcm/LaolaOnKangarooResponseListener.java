package at.cyvovio.gcm;

/**
 * Told whether posting the registration to the Kangaroo server got a response. Called on the
 * background thread of the request.
 */
public interface LaolaOnKangarooResponseListener {

	void onKangarooSuccess();

	void onKangarooError(Exception e);
}
