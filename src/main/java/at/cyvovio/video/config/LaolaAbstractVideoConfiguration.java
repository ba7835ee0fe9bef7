/*
 * Base for configurations that produce their own stream result; each concrete subclass implements
 * resolveYourself to return a LaolaAbstractStreamProcessResult.
 */
package at.cyvovio.video.config;

import android.content.Context;

import at.cyvovio.video.result.LaolaAbstractStreamProcessResult;

public abstract class LaolaAbstractVideoConfiguration extends LaolaVideoConfiguration {
	
	public LaolaAbstractVideoConfiguration(Context ctx) {
		super(ctx);
	}
	
	public abstract LaolaAbstractStreamProcessResult resolveYourself();

}
