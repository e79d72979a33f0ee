/*
 * POST counterpart of ActionGet. Parameters collect in a PostParam, and startAction hands them to
 * a PostAction built on BASE_URL plus the servlet path. toString reshapes the parameter text into
 * a query-string form.
 */
package org.belvevex.sdk;

import java.util.HashMap;

import org.belvevex.sdk.base.ActionBase;
import org.belvevex.sdk.utils.OnActionListener;
import org.belvevex.sdk.utils.PostAction;
import org.belvevex.sdk.utils.PostParam;

public class ActionPost extends ActionBase {
	private PostAction action;
	private PostParam outParam;
	private StringBuffer url;

	/**
	 * This constructor sets only the parameters, leaving action and url null, so setAction must be
	 * called before setOnActionListener or startAction.
	 */
	public ActionPost(PostParam param) {
		this.outParam = param;
	}

	public PostAction getAction() {
		return action;
	}

	public void setAction(PostAction action) {
		this.action = action;
	}

	public PostParam getOutParam() {
		return outParam;
	}

	public void setOutParam(PostParam outParam) {
		this.outParam = outParam;
	}

	public ActionPost(int actionId, String servletUrl) {
		action = new PostAction(actionId, BASE_URL + servletUrl);
		url = new StringBuffer();
		url.append(BASE_URL + servletUrl);
		outParam = new PostParam();
	}

	@Override
	public void setOnActionListener(OnActionListener onActionListener) {
		action.setOnActionListener(onActionListener);
	}

	@Override
	public void startAction() {
		action.setParam(outParam);
		action.startAction();
	}

	@Override
	public void setString(String name, String value) {
		outParam.putString(name, value);
	}

	@Override
	public String toString() {

		// When the parameter text has the form {"a":"1","b":"2"}, the four replacements below turn
		// it into ?a=1&b=2. An empty "{}" matches none of them and stays as it is. Values that
		// contain these quote sequences are rewritten too.
		String origin = url.toString() + outParam.toString();
		String newUrl = origin.replace("{\"", "?");
		newUrl = newUrl.replaceAll("\":\"", "=");
		newUrl = newUrl.replaceAll("\",\"", "&");
		newUrl = newUrl.replace("\"}", "");
		
		return newUrl;
	}

	@Override
	public void setParam(HashMap<String, String> param) {
		outParam.setParams(param);
		
	}

}
