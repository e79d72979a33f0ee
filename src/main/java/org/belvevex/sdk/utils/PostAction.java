package org.belvevex.sdk.utils;

/**
 * A POST to url of its PostParam as an application/x-www-form-urlencoded form. See HttpTask for the
 * callbacks.
 */
public class PostAction {
	private final int actionId;
	private final String url;
	private PostParam param;
	private OnActionListener onActionListener;

	public PostAction(int actionId, String url) {
		this.actionId = actionId;
		this.url = url;
	}

	public void setOnActionListener(OnActionListener onActionListener) {
		this.onActionListener = onActionListener;
	}

	public void setParam(PostParam param) {
		this.param = param;
	}

	public void startAction() {
		HttpTask.start(actionId, "POST", url, param.toForm(), onActionListener);
	}
}
