// Stand-in for ChatKit's LCIMConversationActivity: the chat screen with the peer of extra LCIMConstants.PEER_ID, views built in code.
package cn.leancloud.chatkit.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;

import java.util.Collections;

import cn.leancloud.chatkit.LCChatKit;
import cn.leancloud.chatkit.LCChatKitUser;
import cn.leancloud.chatkit.cache.LCIMProfileCache;
import cn.leancloud.chatkit.utils.LCIMConstants;

public class LCIMConversationActivity extends AppCompatActivity {
    private String peerId;
    private AVIMConversation conversation;
    private TextView title;
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the peer id extra is read here, while ChatKit's chat screen can also open a
        // conversation given by its conversation id extra.
        peerId = getIntent().getStringExtra(LCIMConstants.PEER_ID);
        conversation = LCChatKit.getInstance().getClient().getConversationWithPeer(peerId);

        title = new TextView(this);
        title.setTextSize(18);
        title.setPadding(32, 32, 32, 32);
        ListView list = new ListView(this);
        list.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        final EditText input = new EditText(this);
        Button send = new Button(this);
        send.setText("Send");
        send.setOnClickListener(v -> {
            if (input.length() > 0) {
                conversation.sendText(input.getText().toString());
                input.setText("");
                show();
            }
        });

        LinearLayout bottom = new LinearLayout(this);
        bottom.addView(input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        bottom.addView(send);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(title);
        root.addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(bottom);
        setContentView(root);

        if (LCIMProfileCache.getInstance().getCachedUser(peerId) == null) {
            LCChatKit.getInstance().getProfileProvider().fetchProfiles(Collections.singletonList(peerId), (users, e) -> {
                for (LCChatKitUser user : users) {
                    LCIMProfileCache.getInstance().cacheUser(user);
                }
                show();
            });
        }
        show();
    }

    private void show() {
        title.setText(name(peerId));
        adapter.clear();
        // This list is refilled only after a send or a profile fetch, while ChatKit's screen also
        // updates itself when new messages arrive.
        for (AVIMTextMessage message : conversation.getMessages()) {
            adapter.add(name(message.getFrom()) + ": " + message.getText());
        }
    }

    private static String name(String userId) {
        LCChatKitUser user = LCIMProfileCache.getInstance().getCachedUser(userId);
        return user == null ? userId : user.getUserName();
    }
}
