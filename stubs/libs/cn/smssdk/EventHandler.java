/*
 * Stand-in for the SMS verification SDK's callback: afterEvent receives the event
 * (SMSSDK.EVENT_*), the result (SMSSDK.RESULT_*) and the event's data (a Throwable on error).
 */
package cn.smssdk;

public abstract class EventHandler {

    public abstract void afterEvent(int event, int result, Object data);
}
