/*
 * Checked exception whose message joins a numeric status, its text and a comment.
 */
package at.cyvovio.video.exceptions;

public class LaolaStreamVideoErrorException extends Exception {
	
	public LaolaStreamVideoErrorException(int status, String statustext,  String comment) {
		super("Restricted: Status: " + status +": " + statustext + " Comment:" + comment);
	}
}
