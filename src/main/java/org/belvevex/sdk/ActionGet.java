/*
 * Builder for GET requests. Parameters collect in a GetParam, and startAction passes them to a
 * GetAction created for BASE_URL plus the servlet path, which is where the listener is also
 * registered.
 */
package org.belvevex.sdk;

import java.util.HashMap;

import org.belvevex.sdk.base.ActionBase;
import org.belvevex.sdk.utils.GetAction;
import org.belvevex.sdk.utils.GetParam;
import org.belvevex.sdk.utils.OnActionListener;

public class ActionGet extends ActionBase {
	private GetAction action;
	private GetParam outParam;
	/**
	 * Holds the same full URL as the action and is used only by toString.
	 */
	private StringBuffer url;

	public GetParam getOutParam() {
		return outParam;
	}

	public void setOutParam(GetParam outParam) {
		this.outParam = outParam;
	}

	public ActionGet(int actionId, String servletUrl) {
		action = new GetAction(actionId, BASE_URL + servletUrl);
		url = new StringBuffer();
		url.append(BASE_URL + servletUrl);
		outParam = new GetParam();
	}

	@Override
	public void setOnActionListener(OnActionListener onActionListener) {
		action.setOnActionListener(onActionListener);
	}

	@Override
	public void startAction() {
		// The parameter object is attached to the action here, just before it starts, so every
		// setString or setParam call made earlier is included.
		action.setParam(outParam);
		action.startAction();
	}

	@Override
	public void setString(String name, String value) {
		outParam.addParam(name, value);
	}

	@Override
	public String toString() {

		// The result is the full URL followed by whatever text GetParam produces for its
		// parameters.
		return url.toString() + outParam.toString();
	}

	@Override
	public void setParam(HashMap<String, String> param) {
		outParam.setParams(param);
	}
}
