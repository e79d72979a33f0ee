package org.belvevex.sdk.base;

import java.util.HashMap;

import org.belvevex.sdk.utils.OnActionListener;

/**
 * Base of ActionGet and ActionPost: one request to BASE_URL plus a servlet path. The params are set
 * with setParam/setString, the listener with setOnActionListener, and startAction sends it.
 */
public abstract class ActionBase {
	/** Server root, set by the application at start (e.g. "http://host:8080/"). */
	public static String BASE_URL;
	/** Root that relative picture paths are appended to. */
	public static String PIC_BASE_URL;

	private static boolean debug;

	/**
	 * When on, every request and its answer are written to the log.
	 */
	public static void setDebug(boolean isDebug) {
		debug = isDebug;
	}

	public static boolean isDebug() {
		return debug;
	}

	public abstract void setParam(HashMap<String, String> param);

	public abstract void setString(String name, String value);

	public abstract void setOnActionListener(OnActionListener onActionListener);

	public abstract void startAction();
}
