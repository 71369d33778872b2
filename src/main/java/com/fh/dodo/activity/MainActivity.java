/*
 * Hosts the app's four main tabs as fragments switched by a TabBar, and on start runs three
 * independent checks: a daily sign-in query, a fetch of recent chat peers' profiles into the chat
 * kit's profile cache, and a notification-permission check. Tab switching shares currentTab
 * between showFragment, getOldFragment and obtainFragmentTransaction, and the animation direction
 * compares the new index with currentTab before showFragment updates it. Each network call sends
 * token, sign and member id, and parses JSON with Gson only when the ExCallback base accepts the
 * response. A sign-in prompt leads to sign(), which then shows the reward dialog.
 */
package com.fh.dodo.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import cn.leancloud.chatkit.LCChatKit;
import cn.leancloud.chatkit.LCChatKitUser;
import cn.leancloud.chatkit.cache.LCIMConversationItemCache;
import cn.leancloud.chatkit.cache.LCIMProfileCache;
import cn.leancloud.chatkit.utils.LCIMConversationUtils;

import com.blankj.utilcode.util.EmptyUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.fh.dodo.App;
import com.fh.dodo.R;
import com.fh.dodo.base.AppBaseActivity;
import com.fh.dodo.bean.RecentFriend;
import com.fh.dodo.bean.RecentFriendBean;
import com.fh.dodo.bean.SignBean;
import com.fh.dodo.callback.ExCallback;
import com.fh.dodo.constant.UrlConstant;
import com.fh.dodo.fragment.TabDiscoverFragment;
import com.fh.dodo.fragment.TabMeetFragment;
import com.fh.dodo.fragment.TabMessageFragment;
import com.fh.dodo.fragment.TabMyFragment;
import com.fh.dodo.utils.ViewHolderUtils;
import com.fh.dodo.widget.ExDialog;
import com.fh.dodo.widget.TabBar;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppBaseActivity implements TabBar.OnItemChangedListener {

    /**
     * Order matters: showFragment indexes this list directly by the TabBar tag, so the position of
     * each fragment must match its tab's tag value.
     */
    public List<Fragment> fragments = new ArrayList<>();
    private TabBar bar;

    //记录下当前索引
    private int currentTab = -1;

    @Override
    protected int setViewId() {
        return R.layout.activity_main;
    }

    @Override
    public void initData() {
        isSign();
        getChatListUserInfo();
        isNotification();
    }

    @Override
    public void initView() {
        bar = ViewHolderUtils.find(this, R.id.tab_bar);
        bar.setOnItemChangedListener(this);
        fragments.add(new TabMeetFragment());
        fragments.add(new TabMessageFragment());
        fragments.add(new TabDiscoverFragment());
        fragments.add(new TabMyFragment());
        // Runs while currentTab is still -1, so getOldFragment finds nothing to hide and the first
        // transition takes the slide-left pair, since any valid index exceeds -1.
        bar.setButtnSelectedState(TabBar.TAG_0);
        showFragment(TabBar.TAG_0);
    }

    @Override
    public void onItemChanged(View view) {
        // Tab views carry their list index as an Integer tag; a tag of another type would throw
        // ClassCastException here.
        showFragment((Integer) view.getTag());
    }

    public void showFragment(int tag) {
        // A tag outside 0..3 throws IndexOutOfBoundsException before any transaction is built.
        Fragment fragment = fragments.get(tag);
        //开启事务
        FragmentTransaction fragmentTransaction = obtainFragmentTransaction(tag);
        // 找到上一个显示的Fragment
        Fragment oldFragment = getOldFragment();
        // Reselecting the current tab makes old and new the same fragment, so it gets onPause and
        // hide, then onResume and show, in one transaction.
        if (oldFragment != null) {
            //隐藏掉老的Fragment
            oldFragment.onPause();
            // hide and show do not drive lifecycle callbacks, so onPause here and onResume below
            // are called by hand to let the tabs react to visibility.
            fragmentTransaction.hide(oldFragment);
        }

        //判断是否添加过
        if (fragment.isAdded()) {
            //控制生命周期
            fragment.onResume();
            fragmentTransaction.show(fragment);
        } else {
            // A tab shown for the first time is added to the container, where its normal lifecycle
            // runs, so no manual onResume is needed on this branch.
            fragmentTransaction.add(R.id.main_tab_container, fragment);
        }
        // commit is asynchronous, but currentTab is updated straight away, so the next switch
        // compares against this tag even if the transaction is still pending.
        fragmentTransaction.commit();

        //记下当前的位置
        currentTab = tag;
    }

    public Fragment getOldFragment() {
        Fragment oldFragment = null;
        try {
            // Before the first tab is shown currentTab is -1, so get(-1) throws, the exception is
            // caught and null is returned; that null is how showFragment knows there is nothing to
            // hide.
            oldFragment = fragments.get(currentTab);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return oldFragment;
    }

    /**
     * 获取一个带动画的Fragment事务
     */
    private FragmentTransaction obtainFragmentTransaction(int index) {
        // A higher index slides left, otherwise right: from tab 1 to 3 uses slide_left, while 3 to
        // 1, or reselecting the same tab, uses slide_right.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        //获取Fragment动画
        if (index > currentTab) {
            ft.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_left_out);
        } else {
            ft.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_right_out);
        }
        return ft;
    }

    /**
     *  获取最近联系人信息，存入本地缓存
     */
    private void getChatListUserInfo() {
        List<String> chatList = LCIMConversationItemCache.getInstance().getSortedConversationList();
        // A null or empty list returns before any request, which also keeps the substring below
        // from running on an empty string.
        if (EmptyUtils.isEmpty(chatList)) {
            return;
        }

        String ids = "";
        for (String chat : chatList) {
            // Each conversation is mapped to its peer id and followed by a comma; two peers a and
            // b give "a,b,".
            ids += (LCIMConversationUtils.getConversationPeerId(LCChatKit.getInstance().getClient().getConversation(chat)) + ",");
        }

        // TARGET_ID drops the trailing comma, so "a,b," is sent as "a,b".
        OkHttpUtils.get()
                .url(UrlConstant.urlRecentFriends())
                .addParams("token", App.token)
                .addParams("sign", UrlConstant.getSign())
                .addParams("MEMBER_ID", App.memberId)
                .addParams("TARGET_ID", ids.substring(0, ids.length() - 1))
                .build().execute(new ExCallback(this) {
            @Override
            public boolean onResponse(String response, int id) {
                // super.onResponse decides whether the body is used; true is returned whichever
                // way it goes.
                if (super.onResponse(response, id)) {
                    RecentFriendBean recentFriendBean = new Gson().fromJson(response, RecentFriendBean.class);
                    if (EmptyUtils.isNotEmpty(recentFriendBean.getRecentFriends())) {
                        for (RecentFriend friend : recentFriendBean.getRecentFriends()) {
                            // The avatar URL is the relative picture path prefixed with
                            // UrlConstant.getPrefix(); caching the user lets chat screens that
                            // read LCIMProfileCache find these peers.
                            LCChatKitUser chatUser = new LCChatKitUser(friend.getMemberId(), friend.getmName(), UrlConstant.getPrefix() + friend.getmPic());
                            LCIMProfileCache.getInstance().cacheUser(chatUser);
                        }
                    }
                }

                return true;
            }
        });


    }

    /**
     *  每日签到，查询是否签到过
     */
    private void isSign() {
        OkHttpUtils.get()
                .url(UrlConstant.urlSelectIsSign())
                .addParams("token", App.token)
                .addParams("sign", UrlConstant.getSign())
                .addParams("MEMBER_ID", App.memberId)
                .build().execute(new ExCallback(this) {
            @Override
            public boolean onResponse(String response, int id) {
                if (super.onResponse(response, id)) {
                    SignBean signBean = new Gson().fromJson(response, SignBean.class);
                    // Only the exact string "0" shows the prompt; any other value, including null,
                    // shows nothing.
                    if ("0".equals(signBean.getIsSign())) {
                        dialogSignTip();
                    }
                }

                return true;
            }
        });
    }

    /**
     *  签到
     */
    private void sign() {
        OkHttpUtils.get()
                .url(UrlConstant.urlSign())
                .addParams("token", App.token)
                .addParams("sign", UrlConstant.getSign())
                .addParams("MEMBER_ID", App.memberId)
                .build().execute(new ExCallback(this) {
            @Override
            public boolean onResponse(String response, int id) {
                if (super.onResponse(response, id)) {
                    SignBean signBean = new Gson().fromJson(response, SignBean.class);
                    // The reward amount is passed on as a string and only concatenated into text,
                    // never parsed.
                    dialogSignSuccess(signBean.getSignGold());
                }

                return true;
            }
        });
    }

    private void dialogSignTip() {
        ExDialog dialog = new ExDialog(this);
        // inflater comes from AppBaseActivity; the layout is inflated without a parent because the
        // dialog hosts it through setView.
        View layout = inflater.inflate(R.layout.layout_dialog_sign_tip, null);
        layout.findViewById(R.id.btn_sign).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The prompt is dismissed before the request, so it closes whether or not sign-in
                // succeeds.
                dialog.dismiss();
                sign();
            }
        });

        dialog.setView(layout);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        dialog.show();
    }

    private void dialogSignSuccess(String gold) {
        ExDialog dialog = new ExDialog(this);
        View layout = inflater.inflate(R.layout.layout_dialog_sign_success, null);
        TextView tvGold = ViewHolderUtils.find(layout, R.id.tv_gold);
        // The message is string 2 + gold + string 3; a null gold would show as the text "null".
        tvGold.setText(getResources().getString(R.string.xml_sign_success_2) + gold + getResources().getString(R.string.xml_sign_success_3));
        layout.findViewById(R.id.btn_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.setView(layout);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        dialog.show();
    }



    /**
     * Static, so the last press time is kept across instances of this activity within the same
     * process.
     */
    private static long lastBackTime;
    private final int BACK_INTERVAL = 1000;
    @Override
    public void onBackPressed() {
        long currentTimeMillis = System.currentTimeMillis();
        // Presses at t and t+800 ms exit; a second press at t+1200 ms only shows the toast again,
        // since every press resets lastBackTime.
        if (currentTimeMillis - lastBackTime < BACK_INTERVAL) {
            super.onBackPressed();
        } else {
            ToastUtils.showShort(R.string.toast_app_exit);
        }

        lastBackTime = currentTimeMillis;
    }

    private void isNotification() {
        //这里可以使用 NotificationManagerCompat 这个类
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // On API levels below N no check is made and the dialog never appears.
            NotificationManager manager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            boolean isOpened = manager.areNotificationsEnabled();
            //如果检查到没有打开通知权限则弹出提示对话框
            if (!isOpened) {
                showNotificationDialog();
            }
        }
    }

    private void showNotificationDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.dialog_title_notification);
        builder.setMessage(R.string.dialog_messeage_notification);
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Declining finishes this activity, so refusing to enable notifications closes the
                // main screen.
                finish();
            }
        });
        builder.setPositiveButton(R.string.xml_make_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                turnOnSettings();
            }
        });

        builder.show();
    }

    private void turnOnSettings() {
        // Opens this app's details page in system settings, addressed through a package: URI built
        // from getPackageName(), where the user can turn notifications on.
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }
}
