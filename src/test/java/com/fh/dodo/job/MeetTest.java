/*
 * Drives the meet screens against the server: the latest and recommend grids in the main
 * activity's first tab, the swipe cards of RecomActivity, and paging in the recommend grid and the
 * likes-me list. Each test logs in, registers other members, starts an activity and polls with
 * waitFor until the views reflect the server. Follow counts are then read back from the server to
 * check what a tap sent. The helpers find a fragment's RecyclerView, read the like icon and feed
 * synthetic touches, and pageThrough counts shown ProgressDialogs to tell whether a page request
 * was made.
 */
package com.fh.dodo.job;

import android.app.ProgressDialog;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.fh.dodo.AppTestBase;
import com.fh.dodo.R;
import com.fh.dodo.activity.MainActivity;
import com.fh.dodo.activity.MemberActivity;
import com.fh.dodo.activity.MemberLikeActivity;
import com.fh.dodo.activity.RecomActivity;
import com.fh.dodo.fragment.LikeTabLikeMeFragment;
import com.fh.dodo.fragment.MeetTabLatestFragment;
import com.fh.dodo.fragment.MeetTabRecommendFragment;
import com.fh.dodo.widget.SwipeFlingAdapterView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MeetTest extends AppTestBase {

    /** The list of the fragment of that type, once its view exists. */
    private RecyclerView list(FragmentManager manager, Class<?> type) {
        // A one-slot array lets the polling lambda hand out what it found. The loop keeps the last
        // fragment of the type whose view exists, and polling repeats until the list turns up, so
        // a fragment added later is still picked up.
        RecyclerView[] list = new RecyclerView[1];
        waitFor(() -> {
            for (Fragment f : manager.getFragments()) {
                if (type.isInstance(f) && f.getView() != null) {
                    list[0] = f.getView().findViewById(R.id.rv_list);
                }
            }
            return list[0] != null;
        });
        return list[0];
    }

    private RecyclerView grid(MainActivity main, Class<?> type, int count) {
        // The grids sit in child fragments of the first fragment in MainActivity's fragments list.
        // Waiting for an exact count makes sure the rows asserted on come from the finished load.
        RecyclerView grid = list(main.fragments.get(0).getChildFragmentManager(), type);
        waitFor(() -> grid.getAdapter().getItemCount() == count);
        return grid;
    }

    private int follows(String email) {
        // The server's member record may hold the count as any numeric type, so it is read through
        // Number.
        return ((Number) server.member(email).get("followCount")).intValue();
    }

    private int likeIcon(View row) {
        // Compares the resource id Robolectric records for the drawable, since the icon's state is
        // only visible through which drawable was set.
        return shadowOf(((ImageView) row.findViewById(R.id.iv_like)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void meetGridsListMembersAndHeartFollows() {
        login("meet@example.com", "Me");
        String bob = register("bob.meet@example.com", "Bob");
        register("cat.meet@example.com", "Cat");
        MainActivity main = start(MainActivity.class);
        // Cat registered after Bob and is in row 0 of the latest grid, so the newest member comes
        // first.
        assertEquals("Cat", text(row(grid(main, MeetTabLatestFragment.class, 2), 0), R.id.tv_name));
        RecyclerView grid = grid(main, MeetTabRecommendFragment.class, 2);
        View bobRow = row(grid, 0);
        assertEquals("Bob", text(bobRow, R.id.tv_name));
        click(bobRow, R.id.iv_like);
        // The first tap on the heart follows Bob, taking the count from 0 to 1 and filling the
        // icon. The second tap turns both back to 0 and the empty heart. Rows are fetched again
        // each time because the adapter may rebind them.
        waitFor(() -> follows("meet@example.com") == 1);
        waitFor(() -> likeIcon(row(grid, 0)) == R.drawable.ic_mem_like_yes);
        click(row(grid, 0), R.id.iv_like);
        waitFor(() -> follows("meet@example.com") == 0);
        waitFor(() -> likeIcon(row(grid, 0)) == R.drawable.ic_mem_like_no);
        // A tap on the row itself opens Bob's member page with his id.
        assertTrue(row(grid, 0).performClick());
        assertEquals(bob, next(main, MemberActivity.class).getIntent().getStringExtra("memberId"));
    }

    private void touch(View card, int action, float x) {
        // downTime is 0, y is fixed at 10 and there is no meta state; only the action and x vary
        // between calls. The event comes from the pool and is recycled right after dispatch.
        MotionEvent e = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, 10, 0);
        card.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void cardsSwipeRightFollowsLeftSkipsTapOpensMember() {
        login("recom@example.com", "Me");
        register("ann.recom@example.com", "Ann");
        register("bob.recom@example.com", "Bob");
        String cat = register("cat.recom@example.com", "Cat");
        RecomActivity recom = start(RecomActivity.class);
        SwipeFlingAdapterView cards = recom.findViewById(R.id.frame);
        waitFor(() -> cards.getSelectedView() != null && cards.getWidth() > 0);
        assertEquals("Ann", text(cards.getSelectedView(), R.id.card_name));
        View ann = cards.getSelectedView();
        // Down at x 10, then a move and an up half the card's width to the right, make a fling
        // right. This follows Ann (count 1) and brings up Bob. The earlier wait for a non-zero
        // width keeps that distance from being zero.
        touch(ann, MotionEvent.ACTION_DOWN, 10);
        touch(ann, MotionEvent.ACTION_MOVE, 10 + cards.getWidth() / 2f);
        touch(ann, MotionEvent.ACTION_UP, 10 + cards.getWidth() / 2f);
        waitFor(() -> follows("recom@example.com") == 1);
        assertEquals("Bob", text(cards.getSelectedView(), R.id.card_name));
        // The left button skips Bob: Cat comes up and the follow count stays 1.
        click(recom.getWindow().getDecorView(), R.id.left);
        waitFor(() -> "Cat".equals(text(cards.getSelectedView(), R.id.card_name)));
        assertEquals(1, follows("recom@example.com"));
        // Down and up at the same point is a tap, which opens Cat's page and finishes the card
        // screen.
        touch(cards.getSelectedView(), MotionEvent.ACTION_DOWN, 10);
        touch(cards.getSelectedView(), MotionEvent.ACTION_UP, 10);
        assertEquals(cat, next(recom, MemberActivity.class).getIntent().getStringExtra("memberId"));
        assertTrue(recom.isFinishing());
    }

    @Test
    public void meetGridAndLikesListLoadMorePagesUpToTheLast() {
        String me = login("pages@example.com", "Me");
        // Twelve members, each following Me, fill both the recommend grid and the likes-me list to
        // twelve entries, which is more than the first page.
        for (int i = 1; i <= 12; i++) {
            register("m" + i + ".pages@example.com", "M" + i);
            as("m" + i + ".pages@example.com", "follow/save", "FOLLOW_MEM_ID", me);
        }
        MainActivity main = start(MainActivity.class);
        pageThrough(list(main.fragments.get(0).getChildFragmentManager(), MeetTabRecommendFragment.class));
        MemberLikeActivity likes = start(MemberLikeActivity.class);
        pageThrough(list(likes.getSupportFragmentManager(), LikeTabLikeMeFragment.class));
    }

    /** Scrolling to the end of the first page loads the second, the last; at its end no more is asked. */
    private void pageThrough(RecyclerView list) {
        // The first page holds at least ten. Scrolling to row 9 triggers the load of the rest,
        // twelve in all.
        waitFor(() -> list.getAdapter().getItemCount() >= 10);
        list.scrollToPosition(9);
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        // The spinner count after the second load is the baseline. Scrolling to the last row must
        // not raise it, and idle(100) gives any request time to show its spinner.
        long requests = spinners();
        list.scrollToPosition(11);
        // Rows run in registration order, with M12 last and M11 before it.
        assertEquals("M12", text(row(list, 11), R.id.tv_name));
        idle(100);
        assertEquals(requests, spinners());
        assertEquals("M11", text(row(list, 10), R.id.tv_name));
    }

    /** Each request shows its own spinner. */
    private static long spinners() {
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ProgressDialog).count();
    }
}
