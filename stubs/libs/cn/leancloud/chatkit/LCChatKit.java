// Stand-in for ChatKit's LCChatKit: opens the current client of the in-process chat and holds the profile provider.
package cn.leancloud.chatkit;

import android.content.Context;
import android.os.Handler;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;

public class LCChatKit {
    private static final LCChatKit INSTANCE = new LCChatKit();

    private Context context;
    private AVIMClient client;
    private LCChatProfileProvider profileProvider;

    public static LCChatKit getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setProfileProvider(LCChatProfileProvider profileProvider) {
        this.profileProvider = profileProvider;
    }

    public LCChatProfileProvider getProfileProvider() {
        return profileProvider;
    }

    // clientId becomes the current client; the callback runs on the main thread
    public void open(String clientId, final AVIMClientCallback callback) {
        // Unlike ChatKit, which opens a connection to the LeanCloud server, this stub builds a
        // local client that cannot fail and always reports a null error.
        final AVIMClient opened = new AVIMClient(clientId);
        client = opened;
        new Handler(context.getMainLooper()).post(() -> callback.done(opened, null));
    }

    public AVIMClient getClient() {
        return client;
    }

    public String getCurrentUserId() {
        return client == null ? null : client.getClientId();
    }
}
