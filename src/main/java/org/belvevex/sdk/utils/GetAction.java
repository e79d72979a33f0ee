package org.belvevex.sdk.utils;

/**
 * A GET of url followed by the query text of its GetParam. See HttpTask for the callbacks.
 */
public class GetAction {
	private final int actionId;
	private final String url;
	private GetParam param;
	private OnActionListener onActionListener;

	public GetAction(int actionId, String url) {
		this.actionId = actionId;
		this.url = url;
	}

	public void setOnActionListener(OnActionListener onActionListener) {
		this.onActionListener = onActionListener;
	}

	public void setParam(GetParam param) {
		this.param = param;
	}

	public void startAction() {
		HttpTask.start(actionId, "GET", url + param.toString(), null, onActionListener);
	}
}
