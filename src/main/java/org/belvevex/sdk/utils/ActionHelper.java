/*
 * Single entry point that builds a GET action for mode 0 or a POST action for mode 1 on the
 * servlet path, sets its parameters and listener, then starts it.
 */
package org.belvevex.sdk.utils;

import java.util.HashMap;

import org.belvevex.sdk.ActionGet;
import org.belvevex.sdk.ActionPost;
import org.belvevex.sdk.base.ActionBase;

public class ActionHelper {
    public static void request(int mode,int actionCode,String servletUrl,HashMap<String,String> params,OnActionListener listener){
        ActionBase action = null;
        switch (mode) {
            case 0:
                action = new ActionGet(actionCode, servletUrl);
                break;
            case 1:
                action = new ActionPost(actionCode, servletUrl);
                break;
        }
        // Any mode other than 0 or 1 leaves action null, so this call throws a
        // NullPointerException.
        action.setParam(params);
        action.setOnActionListener(listener);
        action.startAction();
    }
}
