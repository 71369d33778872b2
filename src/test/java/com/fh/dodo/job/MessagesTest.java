/*
 * Sends chat messages from two entry points, the card screen's info button and a member page's
 * chat icon. It then checks that the message tab lists conversations newest first and reopens one
 * with its history. The chat screens are searched by view type rather than id: find walks the view
 * tree depth first, last reads the final line of the first ListView, and send types into the first
 * EditText and clicks the first Button.
 */
package com.fh.dodo.job;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.fh.dodo.AppTestBase;
import com.fh.dodo.R;
import com.fh.dodo.activity.ChatRoomActivity;
import com.fh.dodo.activity.MainActivity;
import com.fh.dodo.activity.MemberActivity;
import com.fh.dodo.activity.RecomActivity;
import com.fh.dodo.fragment.TabMessageFragment;

import org.junit.Test;

import cn.leancloud.chatkit.activity.LCIMConversationActivity;
import cn.leancloud.chatkit.utils.LCIMConstants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MessagesTest extends AppTestBase {

    /**
     * Returns the view itself or the first match in a depth-first, pre-order walk, or null when
     * there is none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The chat screen's last message line. */
    private static String last(Activity chat) {
        ListView list = find(chat.getWindow().getDecorView(), ListView.class);
        // Assumes the adapter items are strings and the list is not empty; an empty list would ask
        // for index -1.
        return (String) list.getAdapter().getItem(list.getAdapter().getCount() - 1);
    }

    private static void send(Activity chat, String text) {
        View root = chat.getWindow().getDecorView();
        find(root, EditText.class).setText(text);
        assertTrue(find(root, Button.class).performClick());
        // A sent line ends with a colon, a space and the text, so a match shows the message was
        // appended.
        assertTrue(last(chat).endsWith(": " + text));
    }

    @Test
    public void chatsAreKeptAndListedNewestFirst() {
        login("chat@example.com", "Me");
        String ann = register("ann.chat@example.com", "Ann");
        String bob = register("bob.chat@example.com", "Bob");
        RecomActivity cards = start(RecomActivity.class);
        // The bottom bar turning visible means the first card, Ann, is ready for the info button.
        waitFor(() -> cards.findViewById(R.id.bottom).getVisibility() == View.VISIBLE);
        click(cards.getWindow().getDecorView(), R.id.info);
        ChatRoomActivity annChat = next(cards, ChatRoomActivity.class);
        send(annChat, "Hi Ann");
        MemberActivity page = start(MemberActivity.class, new Intent().putExtra("memberId", bob).putExtra("memberName", "Bob"));
        // The id field shows Bob's id once his profile has loaded, before the chat icon is tapped.
        waitFor(() -> bob.equals(text(page.getWindow().getDecorView(), R.id.dating_id)));
        click(page.getWindow().getDecorView(), R.id.iv_mem_chat);
        send(next(page, ChatRoomActivity.class), "Hi Bob");
        // Writing to Ann again after Bob makes hers the most recent conversation, so she is listed
        // first.
        send(annChat, "Bye Ann");

        MainActivity main = start(MainActivity.class);
        click(main.getWindow().getDecorView(), R.id.btn_tab_item_1);
        RecyclerView[] list = new RecyclerView[1];
        // The assignment inside the condition captures the list for use after the wait.
        waitFor(() -> main.fragments.get(1).getView() != null
                && (list[0] = main.fragments.get(1).getView().findViewById(R.id.rv_conversation)) != null);
        assertTrue(main.fragments.get(1) instanceof TabMessageFragment);
        assertEquals("Ann", text(row(list[0], 0), R.id.tv_conversation_name));
        assertEquals("Bob", text(row(list[0], 1), R.id.tv_conversation_name));
        assertTrue(row(list[0], 0).performClick());
        LCIMConversationActivity chat = next(main, LCIMConversationActivity.class);
        assertEquals(ann, chat.getIntent().getStringExtra(LCIMConstants.PEER_ID));
        // The conversation opened from the list still holds the last line sent from the earlier
        // chat screen.
        assertTrue(last(chat).endsWith(": Bye Ann"));
    }
}
