/*
 * Supplies chat-kit profiles by fetching users through UserCacheUtils and converting each returned
 * LeanchatUser into an LCChatKitUser of id, name and avatar URL, in the same order. The conversion
 * runs inside the cache callback, and the exception from the fetch goes to the chat-kit callback
 * unchanged.
 */
package com.fh.dodo.chat;

import cn.leancloud.chatkit.LCChatKitUser;
import cn.leancloud.chatkit.LCChatProfileProvider;
import cn.leancloud.chatkit.LCChatProfilesCallBack;

import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

public class LeanchatUserProvider implements LCChatProfileProvider {

  private static List<LCChatKitUser> getThirdPartUsers(List<LeanchatUser> users) {
      List<LCChatKitUser> lcChatKitUsers = new ArrayList<LCChatKitUser>();
      for (LeanchatUser user : users) {
          lcChatKitUsers.add(new LCChatKitUser(user.getUserId(), user.getUserName(), user.getAvatarUrl()));
      }
      return lcChatKitUsers;
  }

  @Override
  public void fetchProfiles(List<String> userIdList, final LCChatProfilesCallBack callBack) {
      // Logs only the first id, so the list must hold at least one entry.
      Logger.i(userIdList.get(0));
    UserCacheUtils.fetchUsers(userIdList, new UserCacheUtils.CacheUserCallback() {

      @Override
      public void done(List<LeanchatUser> userList, Exception e) {
        callBack.done(getThirdPartUsers(userList), e);
      }
    });
  }
}
