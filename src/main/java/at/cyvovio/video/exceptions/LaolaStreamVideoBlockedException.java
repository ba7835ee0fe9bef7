/*
 * Checked exception whose message joins a status code, status text and comment into one string.
 */
package at.cyvovio.video.exceptions;

public class LaolaStreamVideoBlockedException extends Exception {

	public LaolaStreamVideoBlockedException(int status, String statustext, String comment) {
		super("Restricted: Status: " + status + ": " +statustext + " Comment:" + comment);
	}

}
