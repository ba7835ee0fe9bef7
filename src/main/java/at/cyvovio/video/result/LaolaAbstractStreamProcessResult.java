/*
 * Abstract subtype of LaolaStreamProcessResult adding no fields; resolveYourself returns this
 * type.
 */
package at.cyvovio.video.result;

public abstract class LaolaAbstractStreamProcessResult extends LaolaStreamProcessResult {

	public LaolaAbstractStreamProcessResult() {
		super();
	}
}
