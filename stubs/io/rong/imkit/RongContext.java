// Stand-in for the RongCloud IM SDK (not served): an in-memory cache of one UserInfo per user id.
package io.rong.imkit;

import java.util.HashMap;
import java.util.Map;

import io.rong.imlib.model.UserInfo;

public class RongContext {

    private static final RongContext INSTANCE = new RongContext();

    private final Map<String, UserInfo> users = new HashMap<>();

    private RongContext() {
    }

    public static RongContext getInstance() {
        return INSTANCE;
    }

    /** Returns the UserInfo kept for this id, making an empty one the first time the id is asked for. */
    public synchronized UserInfo getUserInfoFromCache(String userId) {
        UserInfo info = users.get(userId);
        if (info == null) {
            info = new UserInfo();
            users.put(userId, info);
        }
        return info;
    }
}
