// Stand-in for ChatKit's LCChatProfileProvider: the app's source of chat users' profiles.
package cn.leancloud.chatkit;

import java.util.List;

public interface LCChatProfileProvider {
    void fetchProfiles(List<String> userIdList, LCChatProfilesCallBack callBack);
}
