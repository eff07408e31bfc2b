/*
 * File handler for resumable downloads: loopj writes the body into the temp file given to the
 * constructor, and the listener turns the outcome into one onFinish call.
 */
package org.cocos2dx.lib;

import com.loopj.android.http.FileAsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.File;

/**
 * Appends the body to the temp file and, once complete, renames it to the final file. A failure
 * keeps the temp file, so a later task can resume it.
 */
class DownloadResumeListener extends FileAsyncHttpResponseHandler {
    final Cocos2dxDownloader downloader;
    final int taskId;
    final File finalFile;

    DownloadResumeListener(Cocos2dxDownloader downloader, int taskId, File tempFile, File finalFile) {
        // The true flag makes loopj append instead of overwrite, which is what lets a partial temp
        // file grow.
        super(tempFile, true);
        this.downloader = downloader;
        this.taskId = taskId;
        this.finalFile = finalFile;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, File file) {
        // renameTo reports failure by returning false, which becomes -1 with both paths in the
        // message.
        if (file.renameTo(finalFile)) {
            downloader.onFinish(taskId, 0, null, null);
        } else {
            downloader.onFinish(taskId, -1, "Can't rename " + file + " to " + finalFile, null);
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable error, File file) {
        downloader.onFinish(taskId, -1, error.toString(), null);
    }
}
