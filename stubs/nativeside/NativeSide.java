/*
 * Stand-in for the game's native code (C++), which this project does not hold: Robolectric shadows
 * of the app's native methods. Each only logs what the native side receives, one line a call,
 * under the tag "Native".
 */
package nativeside;

import android.util.Log;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.lib.Cocos2dxDownloader;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

public class NativeSide {
    public static final String TAG = "Native";

    @Implements(AppActivity.class)
    public static class AppActivityShadow extends ShadowActivity {
        @Implementation
        protected void getNativeAddress(String address) {
            Log.i(TAG, "getNativeAddress " + address);
        }
    }

    @Implements(Cocos2dxDownloader.class)
    public static class DownloaderShadow {
        @Implementation
        protected void nativeOnFinish(int id, int taskId, int errorCode, String errorStr, byte[] data) {
            Log.i(TAG, "nativeOnFinish " + id + " " + taskId + " " + errorCode + " " + errorStr + " "
                    + (data == null ? null : new String(data)));
        }
    }
}
