// Stand-in for the RongCloud IM SDK (not served): only the connect callback type and its error code.
package io.rong.imlib;

public class RongIMClient {

    private RongIMClient() {
    }

    /** Told how a RongIM.connect attempt ended. */
    public static abstract class ConnectCallback {
        public abstract void onTokenIncorrect();

        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);
    }

    /** Why a connect attempt failed. */
    public enum ErrorCode {
        TOKEN_MISSING
    }
}
