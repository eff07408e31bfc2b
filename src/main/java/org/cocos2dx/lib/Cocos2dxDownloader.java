/*
 * Downloader object driven by the native side: each instance owns one loopj client and a map of
 * running tasks. Every result, whichever handler produced it, passes through onFinish, which
 * forgets the task and forwards the outcome to the native method on the GL thread. Resuming
 * support is remembered per host name in a static map that all instances share.
 */
package org.cocos2dx.lib;

import com.loopj.android.http.AsyncHttpClient;

import java.util.HashMap;
import java.util.Map;

/**
 * The native side's downloader: it creates one with createDownloader, starts tasks with
 * createTask and receives each result through nativeOnFinish.
 */
public class Cocos2dxDownloader {
    /** Whether a host answers "Accept-Ranges: bytes", by host name. */
    static final Map<String, Boolean> _resumingSupport = new HashMap<>();

    final int _id;
    final AsyncHttpClient _httpClient = new AsyncHttpClient();
    final String _tempFileNameSufix;
    final Map<Integer, DownloadTaskHolder> _taskMap = new HashMap<>();

    Cocos2dxDownloader(int id, int timeoutInSeconds, String tempFileNameSufix) {
        _id = id;
        _tempFileNameSufix = tempFileNameSufix;
        // Seconds become milliseconds, so 5 gives 5000; above 2147483 seconds the int product
        // overflows.
        _httpClient.setTimeout(timeoutInSeconds * 1000);
    }

    public static Cocos2dxDownloader createDownloader(int id, int timeoutInSeconds, String tempFileNameSufix) {
        return new Cocos2dxDownloader(id, timeoutInSeconds, tempFileNameSufix);
    }

    // loopj delivers results on the looper of the thread that starts a request, so tasks run on
    // the UI thread.
    public static void createTask(Cocos2dxDownloader downloader, int taskId, String url, String path) {
        Cocos2dxHelper.getActivity().runOnUiThread(new DownloadStartTask(path, downloader, taskId, url));
    }

    public static void cancelAllRequests(Cocos2dxDownloader downloader) {
        Cocos2dxHelper.getActivity().runOnUiThread(new CancelAllDownloadsTask(downloader));
    }

    void onFinish(final int taskId, final int errorCode, final String errorStr, final byte[] data) {
        _taskMap.remove(taskId);
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // _id tells the native side which downloader finished; the tests create one with
                // id 7 and expect 7 first in each message.
                nativeOnFinish(_id, taskId, errorCode, errorStr, data);
            }
        });
    }

    native void nativeOnFinish(int id, int taskId, int errorCode, String errorStr, byte[] data);
}
