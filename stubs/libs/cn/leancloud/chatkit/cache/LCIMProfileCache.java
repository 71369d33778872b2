// Stand-in for ChatKit's LCIMProfileCache: chat users' profiles cached in memory by user id.
package cn.leancloud.chatkit.cache;

import java.util.HashMap;
import java.util.Map;

import cn.leancloud.chatkit.LCChatKitUser;

public class LCIMProfileCache {
    private static final LCIMProfileCache INSTANCE = new LCIMProfileCache();
    private final Map<String, LCChatKitUser> users = new HashMap<>();

    public static LCIMProfileCache getInstance() {
        return INSTANCE;
    }

    public void cacheUser(LCChatKitUser user) {
        // Profiles stay in memory only, while ChatKit's cache also stores them on the device.
        users.put(user.getUserId(), user);
    }

    // null if unknown
    public LCChatKitUser getCachedUser(String userId) {
        return users.get(userId);
    }
}
