/*
 * Resolves chat member ids into LeanchatUser entries with one GET to the recent-friends address,
 * sending the token, sign, current member id and all requested ids joined by commas. The reply is
 * parsed with Gson, and each RecentFriend becomes a user whose avatar is the server prefix plus
 * its relative path. The callback always gets a list, empty on failure, along with the error or
 * null.
 */
package com.fh.dodo.chat;

import android.text.TextUtils;

import com.blankj.utilcode.util.EmptyUtils;
import com.fh.dodo.App;
import com.fh.dodo.bean.RecentFriend;
import com.fh.dodo.bean.RecentFriendBean;
import com.fh.dodo.constant.UrlConstant;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Fetches chat users' names and avatars from the server.
 */
public class UserCacheUtils {

    /**
     * Result callback; the list passed to done is never null.
     */
    public interface CacheUserCallback {
        void done(List<LeanchatUser> userList, Exception e);
    }

    /**
     * For example, ids a1 and b2 go out as TARGET_ID "a1,b2", and an empty id list sends an empty
     * string.
     */
    public static void fetchUsers(List<String> ids, final CacheUserCallback callback) {
        OkHttpUtils.get()
                .url(UrlConstant.urlRecentFriends())
                .addParams("token", App.token)
                .addParams("sign", UrlConstant.getSign())
                .addParams("MEMBER_ID", App.memberId)
                .addParams("TARGET_ID", TextUtils.join(",", ids))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public boolean onResponse(String response, int id) {
                        List<LeanchatUser> users = new ArrayList<>();
                        // A null or empty recentFriends list yields an empty users list with no
                        // error.
                        RecentFriendBean bean = new Gson().fromJson(response, RecentFriendBean.class);
                        if (EmptyUtils.isNotEmpty(bean.getRecentFriends())) {
                            for (RecentFriend friend : bean.getRecentFriends()) {
                                // 头像地址 = 服务器前缀 + 相对路径
                                users.add(new LeanchatUser(friend.getMemberId(), friend.getmName(), UrlConstant.getPrefix() + friend.getmPic()));
                            }
                        }
                        callback.done(users, null);
                        return true;
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        callback.done(new ArrayList<LeanchatUser>(), e);
                    }
                });
    }
}
