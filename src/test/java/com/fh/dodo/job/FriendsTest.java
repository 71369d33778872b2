/*
 * Covers the friend and like screens, using members set up through the backend: the who-likes-me
 * list with its agree and add actions, like tabs refreshed after the server empties them, and the
 * friend list opened from the profile, together with its search. Setup calls through as run before
 * the app's own login, so the app's session is the most recent one. Lists are read from
 * RecyclerViews found by id inside fragments once those fragments have views.
 */
package com.fh.dodo.job;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fh.dodo.AppTestBase;
import com.fh.dodo.R;
import com.fh.dodo.activity.IndividualActivity;
import com.fh.dodo.activity.MemberActivity;
import com.fh.dodo.activity.MemberLikeActivity;
import com.fh.dodo.activity.MyFriendActivity;
import com.fh.dodo.activity.SearchMyFriend;
import com.fh.dodo.fragment.LikeTabLikeMeFragment;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import cn.leancloud.chatkit.activity.LCIMConversationActivity;
import cn.leancloud.chatkit.utils.LCIMConstants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class FriendsTest extends AppTestBase {

    /**
     * friendCount as the server stores it, read through Number so that either int or long works.
     */
    private int friends(String email) {
        return ((Number) server.member(email).get("friendCount")).intValue();
    }

    @Test
    public void whoLikesMeListAgreesAndAddsFriends() {
        String me = login("liked@example.com", "Me");
        register("ann.liked@example.com", "Ann");
        register("bob.liked@example.com", "Bob");
        as("ann.liked@example.com", "follow/save", "FOLLOW_MEM_ID", me);
        as("ann.liked@example.com", "friend/apply", "TARGET_ID", me);
        as("bob.liked@example.com", "follow/save", "FOLLOW_MEM_ID", me);
        MemberLikeActivity likes = start(MemberLikeActivity.class);
        RecyclerView[] list = new RecyclerView[1];
        // The fragments are scanned again on every poll because the tab may not have a view yet.
        // Two items means both likers have loaded.
        waitFor(() -> {
            for (Fragment f : likes.getSupportFragmentManager().getFragments()) {
                if (f instanceof LikeTabLikeMeFragment && f.getView() != null) {
                    list[0] = f.getView().findViewById(R.id.rv_list);
                }
            }
            return list[0] != null && list[0].getAdapter().getItemCount() == 2;
        });
        View ann = row(list[0], 0);
        assertEquals("Ann", text(ann, R.id.tv_name));
        // Ann both follows and has applied as a friend, so her row offers agree. Bob only follows,
        // so his row offers add.
        assertEquals(View.VISIBLE, ann.findViewById(R.id.btn_like_agree).getVisibility());
        click(ann, R.id.btn_like_agree);
        waitFor(() -> friends("liked@example.com") == 1);
        // The row is looked up again on each poll, because the adapter may bind a new view after
        // the change.
        waitFor(() -> likes.getString(R.string.always_add).equals(text(row(list[0], 0), R.id.tv_status)));
        View bob = row(list[0], 1);
        assertEquals(View.VISIBLE, bob.findViewById(R.id.iv_like_add).getVisibility());
        click(bob, R.id.iv_like_add);
        waitForToast(likes.getString(R.string.toast_add_member));
        waitFor(() -> likes.getString(R.string.pending_validate).equals(text(row(list[0], 1), R.id.tv_status)));
        // Seen from Bob, my member state is 1 once the add request has been sent.
        assertEquals("1", as("bob.liked@example.com", "member/other", "TARGET_MEMBER_ID", me)
                .getAsJsonObject("member").get("state").getAsString());
        // Tapping the row itself, not one of its buttons, opens the member page.
        row(list[0], 1).performClick();
        assertEquals("Bob", next(likes, MemberActivity.class).getIntent().getStringExtra("memberName"));
    }

    @Test
    public void likeListsEmptiedOnTheServerAreClearedByARefresh() {
        String me = register("gone@example.com", "Me");
        String ann = register("ann.gone@example.com", "Ann");
        as("ann.gone@example.com", "follow/save", "FOLLOW_MEM_ID", me);
        as("gone@example.com", "follow/save", "FOLLOW_MEM_ID", ann);
        login("gone@example.com", "Me");
        MemberLikeActivity likes = start(MemberLikeActivity.class);
        ((ViewPager) likes.findViewById(R.id.like_view_pager)).setCurrentItem(1);
        List<Fragment> tabs = new ArrayList<>();
        // Ann is in each of the three tabs: likes me, liked by me, each other.
        waitFor(() -> {
            tabs.clear();
            for (Fragment f : likes.getSupportFragmentManager().getFragments()) {
                // A tab counts once its adapter data holds exactly one entry, which is Ann.
                if (f.getView() != null && rows(f).getData().size() == 1) {
                    tabs.add(f);
                }
            }
            return tabs.size() == 3;
        });
        // Cancelling both follows should leave every tab empty.
        as("ann.gone@example.com", "follow/cancel", "FOLLOW_MEM_ID", me);
        as("gone@example.com", "follow/cancel", "FOLLOW_MEM_ID", ann);
        // That call's login replaced the app's session: the app logs in again.
        login("gone@example.com", "Me");
        for (Fragment f : tabs) {
            ((SwipeRefreshLayout.OnRefreshListener) f).onRefresh();
            // Only the empty view is left.
            waitFor(() -> rows(f).getData().isEmpty() && rows(f).getItemCount() == 1);
        }
    }

    private static BaseQuickAdapter rows(Fragment tab) {
        // Every tab's list has the id rv_list and is backed by a BaseQuickAdapter.
        return (BaseQuickAdapter) ((RecyclerView) tab.getView().findViewById(R.id.rv_list)).getAdapter();
    }

    private static void tap(RecyclerView list, View row) {
        // Sends a down and then an up event to the list rather than to the row, so they pass
        // through the list's own touch handling.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            long now = SystemClock.uptimeMillis();
            // The touch lands 10 px inside the row's top-left corner. For example, a row at (0, 0)
            // is touched at (10, 10).
            MotionEvent e = MotionEvent.obtain(now, now, action, row.getX() + 10, row.getY() + 10, 0);
            list.dispatchTouchEvent(e);
            // obtain draws events from a shared pool, so each one is returned after dispatch.
            e.recycle();
        }
    }

    @Test
    public void friendListFromProfileAndSearchAmongFriends() {
        String me = register("friends@example.com", "Me");
        for (String name : new String[]{"Zed", "Ann", "Bo"}) {
            String email = name + ".friends@example.com";
            register(email, name);
            as(email, "friend/apply", "TARGET_ID", me);
            as("friends@example.com", "friend/agree", "TARGET_ID", (String) server.member(email).get("memberId"));
        }
        login("friends@example.com", "Me");
        IndividualActivity profile = start(IndividualActivity.class);
        View root = profile.getWindow().getDecorView();
        waitFor(() -> "3".equals(text(root, R.id.member_friend)));
        click(root, R.id.member_friend);
        MyFriendActivity friendList = next(profile, MyFriendActivity.class);
        RecyclerView list = friendList.findViewById(R.id.rv_friend);
        // Four rows: a customer service entry first, then the three friends in name order, with
        // Zed last.
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        assertEquals("Service Customer service", text(row(list, 0), R.id.tv_letter) + " " + text(row(list, 0), R.id.tv_friend_name));
        assertEquals("A Ann", text(row(list, 1), R.id.tv_letter) + " " + text(row(list, 1), R.id.tv_friend_name));
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.tv_letter).getVisibility());
        assertEquals("Bo", text(row(list, 2), R.id.tv_friend_name));
        assertTrue(row(list, 0).performClick());
        assertEquals("service", next(friendList, LCIMConversationActivity.class).getIntent().getStringExtra(LCIMConstants.PEER_ID));
        // Zed's row may be off-screen. Scrolling lays it out so that row can find it.
        list.scrollToPosition(3);
        assertEquals("Zed", text(row(list, 3), R.id.tv_friend_name));

        click(friendList.getWindow().getDecorView(), R.id.tv_friend_search);
        SearchMyFriend search = next(friendList, SearchMyFriend.class);
        type(search.getWindow().getDecorView(), R.id.et_name, "Ze");
        RecyclerView found = search.findViewById(R.id.rv_list);
        // Typing Ze filters the list down to Zed alone.
        waitFor(() -> found.getAdapter().getItemCount() == 1);
        assertEquals("Zed", text(row(found, 0), R.id.tv_friend_name));
        tap(found, row(found, 0));
        assertEquals("Zed", next(search, MemberActivity.class).getIntent().getStringExtra("memberName"));
    }
}
