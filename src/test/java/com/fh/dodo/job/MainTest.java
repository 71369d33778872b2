/*
 * Exercises MainActivity for a logged-in member: the four-tab bar, the daily sign-in dialog and
 * the double back press that exits. A tab counts as shown when its fragment is the only visible
 * one and its button is selected and no longer clickable.
 */
package com.fh.dodo.job;

import android.support.v4.app.Fragment;
import android.view.View;

import com.fh.dodo.AppTestBase;
import com.fh.dodo.R;
import com.fh.dodo.activity.MainActivity;
import com.fh.dodo.fragment.TabDiscoverFragment;
import com.fh.dodo.fragment.TabMeetFragment;
import com.fh.dodo.fragment.TabMessageFragment;
import com.fh.dodo.fragment.TabMyFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MainTest extends AppTestBase {

    @Test
    public void tabBarSwitchesTheFourTabs() {
        login("tia@example.com", "Tia");
        MainActivity main = start(MainActivity.class);
        View root = main.getWindow().getDecorView();
        int[] tabs = {R.id.btn_tab_item_0, R.id.btn_tab_item_1, R.id.btn_tab_item_2, R.id.btn_tab_item_3};
        Class<?>[] types = {TabMeetFragment.class, TabMessageFragment.class, TabDiscoverFragment.class, TabMyFragment.class};
        // Ends on tab 0 again to check switching back. Tab 0 starts out selected, so a tab button
        // is clicked only while it is clickable.
        for (int i : new int[]{0, 1, 2, 3, 0}) {
            if (root.findViewById(tabs[i]).isClickable()) {
                click(root, tabs[i]);
            }
            // Exactly one fragment is visible, and it is of the expected class.
            waitFor(() -> main.getSupportFragmentManager().getFragments().stream().filter(Fragment::isVisible)
                    .map(Object::getClass).collect(Collectors.toList()).equals(Collections.singletonList(types[i])));
            assertTrue(root.findViewById(tabs[i]).isSelected());
            assertFalse(root.findViewById(tabs[i]).isClickable());
        }
    }

    @Test
    public void dailySignAddsGold() {
        String id = login("sia@example.com", "Sia");
        start(MainActivity.class);
        click(dialogWith(R.id.btn_sign).getWindow().getDecorView(), R.id.btn_sign);
        View done = dialogWith(R.id.tv_gold).getWindow().getDecorView();
        assertEquals("Signed in! You received 2 gold coins", text(done, R.id.tv_gold));
        // Signing in adds 2 gold: 10 from registration + 2 = 12.
        assertEquals(12, server.balance(id), 0);
    }

    @Test
    public void secondBackWithinASecondExits() {
        login("bea@example.com", "Bea");
        MainActivity main = start(MainActivity.class);
        main.onBackPressed();
        assertEquals(main.getString(R.string.toast_app_exit), ShadowToast.getTextOfLatestToast());
        long first = System.currentTimeMillis();
        // Waits more than one second of real time, so the next press counts as a new first press.
        waitFor(() -> System.currentTimeMillis() - first > 1000);
        main.onBackPressed();
        // The second press shows the toast again instead of exiting.
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(main.isFinishing());
        // A third press within the second finishes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
