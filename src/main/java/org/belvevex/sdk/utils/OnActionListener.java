/*
 * Callback for actions. Success delivers the response text, failure an error code and exception a
 * message, each tagged with the action id.
 */
package org.belvevex.sdk.utils;

public interface OnActionListener{
	public void onActionSuccess(int actionId, String result);
	public void onActionFailed(int actionId, int errorCode);	
	public void onActionException(int actionId, String message);
}
