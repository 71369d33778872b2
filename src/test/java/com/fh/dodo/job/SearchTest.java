/*
 * Checks the two search paths: the filter screen, with its age range and language, and the
 * nickname search. Members are registered with a birth date and language before the search, the UI
 * is driven as a user would, and result lists are awaited until they reach the expected size. The
 * filter test also sends a like from the results and confirms through the server API that the
 * other member sees the request.
 */
package com.fh.dodo.job;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fh.dodo.AppTestBase;
import com.fh.dodo.R;
import com.fh.dodo.activity.MemberActivity;
import com.fh.dodo.activity.QueryActivity;
import com.fh.dodo.activity.QueryResultActivity;
import com.fh.dodo.activity.SearchActivity;

import org.junit.Test;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SearchTest extends AppTestBase {

    /**
     * Registers a member whose birth date is January 1 of the current year minus age, so the age
     * is exact, and sets the member's language code.
     */
    private void member(String name, int age, String language) {
        String email = name + ".query@example.com";
        register(email, name);
        as(email, "member/update", "M_BIR", (Calendar.getInstance().get(Calendar.YEAR) - age) + "-01-01",
                "M_LANGUAGES", language);
    }

    @Test
    public void filterByAgeRangeAndLanguage() {
        String me = login("query@example.com", "Me");
        member("Ann", 25, "en");
        member("Bob", 40, "en");
        member("Cat", 25, "de");
        member("Dan", 70, "en");
        QueryActivity query = start(QueryActivity.class);
        View root = query.getWindow().getDecorView();
        View bar = root.findViewById(R.id.search_seekbar);
        // Drags the upper thumb from 30 to 60.
        float r = bar.getResources().getDisplayMetrics().density * 10, y = bar.getHeight() / 2f;
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            float x = r + (action == MotionEvent.ACTION_DOWN ? 0.3f : 0.605f) * (bar.getWidth() - 2 * r);
            MotionEvent e = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
            bar.dispatchTouchEvent(e);
            e.recycle();
        }
        // The lower bound stays at 18 and the upper moves to 60, so with English selected only Ann
        // (25, en) and Bob (40, en) match; Cat speaks de and Dan is 70.
        assertEquals("18-60", text(root, R.id.search_age));
        click(root, R.id.search_en);
        assertTrue(root.findViewById(R.id.search_en).isSelected());
        click(root, R.id.search);
        QueryResultActivity result = next(query, QueryResultActivity.class);
        RecyclerView list = result.findViewById(R.id.rv_list);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        View ann = row(list, 0);
        assertTrue(text(ann, R.id.tv_name).startsWith("Ann("));
        assertTrue(text(row(list, 1), R.id.tv_name).startsWith("Bob("));
        click(ann, R.id.iv_like_add);
        // After the like, Ann's row shows the pending state, and Ann's view of the searcher
        // reports state "1".
        waitFor(() -> result.getString(R.string.pending_validate).equals(text(row(list, 0), R.id.tv_status)));
        assertEquals("1", as("Ann.query@example.com", "member/other", "TARGET_MEMBER_ID", me)
                .getAsJsonObject("member").get("state").getAsString());
    }

    @Test
    public void searchByNickname() {
        login("name@example.com", "Me");
        register("bob.name@example.com", "Bobby");
        register("ann.name@example.com", "Ann");
        QueryActivity query = start(QueryActivity.class);
        click(query.getWindow().getDecorView(), R.id.input_nickname_or_id);
        SearchActivity search = next(query, SearchActivity.class);
        View root = search.getWindow().getDecorView();
        click(root, R.id.tv_search);
        // An empty query is refused with a toast and no search.
        waitForToast(search.getString(R.string.input_nickname_or_id));
        type(root, R.id.et_name, "bob");
        click(root, R.id.tv_search);
        RecyclerView list = search.findViewById(R.id.rv_list);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // "bob" matches the nickname "Bobby" but not "Ann"; the row text begins with the name
        // followed by "(".
        assertTrue(text(row(list, 0), R.id.tv_name).startsWith("Bobby("));
        row(list, 0).performClick();
        assertEquals("Bobby", next(search, MemberActivity.class).getIntent().getStringExtra("memberName"));
        type(root, R.id.et_name, "zed");
        click(root, R.id.tv_search);
        // No match: the previous rows go and the empty view is the only row.
        waitFor(() -> ((BaseQuickAdapter) list.getAdapter()).getData().isEmpty() && list.getAdapter().getItemCount() == 1);
    }
}
