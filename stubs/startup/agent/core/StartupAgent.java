/*
 * Stand-in for a start-up analytics agent (an analytics service is not rebuilt): it does nothing; it only
 * lets the splash screen's call run.
 */
package startup.agent.core;

import android.content.Context;

public class StartupAgent {

	public static void attach(Context context) {
	}
}
