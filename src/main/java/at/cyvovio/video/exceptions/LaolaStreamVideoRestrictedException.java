/*
 * Checked exception whose message joins a status text and a comment, with no numeric status.
 */
package at.cyvovio.video.exceptions;

public class LaolaStreamVideoRestrictedException extends Exception {

	public LaolaStreamVideoRestrictedException(String statustext, String comment) {
		super("Restricted: Status: " + statustext + " Comment:" + comment);
	}

}
