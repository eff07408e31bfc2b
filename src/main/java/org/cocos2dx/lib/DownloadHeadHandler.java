/*
 * Reuses DownloadDataHandler's onFailure, so a failed HEAD, such as a 404, finishes the task with
 * -1; only success is overridden.
 */
package org.cocos2dx.lib;

import cz.msebera.android.httpclient.Header;

/**
 * Takes the HEAD answer for a host not asked before, records whether it supports resuming and
 * starts the task again, now into the file.
 */
class DownloadHeadHandler extends DownloadDataHandler {
    final String hostName;
    final String url;
    final String path;

    DownloadHeadHandler(Cocos2dxDownloader downloader, int taskId, String hostName, String url, String path) {
        super(downloader, taskId);
        this.hostName = hostName;
        this.url = url;
        this.path = path;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        boolean supportsResuming = false;
        for (Header header : headers) {
            // The header name matches in any case, but the value must be exactly "bytes"; with no
            // such header, false is recorded.
            if (header.getName().equalsIgnoreCase("Accept-Ranges") && header.getValue().equals("bytes")) {
                supportsResuming = true;
            }
        }
        // The entry is in the shared map before the restarted task runs; the test expects one HEAD
        // followed by one GET.
        Cocos2dxDownloader._resumingSupport.put(hostName, supportsResuming);
        new DownloadStartTask(path, downloader, taskId, url).run();
    }
}
