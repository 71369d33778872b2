// Stand-in for the app's callback interface kept in its chat module: results handed back from a fragment.
package cn.leancloud.chatkit.dating;

import android.os.Bundle;

public interface IExCallback {
    void onCallback(Bundle bundle);

    void onCallbackIntent(Bundle bundle);
}
