/*
 * Loopj response handler that turns a completed request into one onFinish call: code 0 with the
 * body bytes, or -1 with the error's text and no data.
 */
package org.cocos2dx.lib;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

/**
 * Hands the whole body of a download to memory to the native side.
 */
class DownloadDataHandler extends AsyncHttpResponseHandler {
    final Cocos2dxDownloader downloader;
    final int taskId;

    DownloadDataHandler(Cocos2dxDownloader downloader, int taskId) {
        this.downloader = downloader;
        this.taskId = taskId;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        downloader.onFinish(taskId, 0, null, responseBody);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        // The status code is dropped, so a 404 arrives here as -1 with the error's text.
        downloader.onFinish(taskId, -1, error.toString(), null);
    }
}
