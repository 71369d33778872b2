// Stand-in for ChatKit's LCChatProfilesCallBack: receives the profiles a provider fetched.
package cn.leancloud.chatkit;

import java.util.List;

public interface LCChatProfilesCallBack {
    void done(List<LCChatKitUser> userList, Exception exception);
}
