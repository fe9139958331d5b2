// Stand-in for the RongCloud IM SDK (not served): connect() answers from the token itself
// (tokens are "<uid>.<secret>"), startPrivateChat() only records and logs; there is no chat UI.
package io.rong.imkit;

import android.content.Context;
import android.util.Log;

import io.rong.imlib.RongIMClient;

public class RongIM {

    private static final String TAG = "RongIM";
    private static final RongIM INSTANCE = new RongIM();

    private String lastTargetId;
    private String lastTitle;

    private RongIM() {
    }

    public static RongIM getInstance() {
        return INSTANCE;
    }

    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        Log.i(TAG, "connect " + token);
        if (token == null || token.isEmpty()) {
            if (callback != null) {
                callback.onError(RongIMClient.ErrorCode.TOKEN_MISSING);
            }
            return;
        }
        int dot = token.indexOf('.');
        String userId = dot < 0 ? token : token.substring(0, dot);
        if (callback != null) {
            callback.onSuccess(userId);
        }
    }

    public void startPrivateChat(Context context, String targetId, String title) {
        synchronized (this) {
            lastTargetId = targetId;
            lastTitle = title;
        }
        Log.i(TAG, "startPrivateChat " + lastTargetId + " " + lastTitle);
    }
}
