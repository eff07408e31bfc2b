/*
 * Runnable that walks the downloader's task map and cancels each holder's request handle, with
 * interruption of a running request allowed.
 */
package org.cocos2dx.lib;

import java.util.Map;

class CancelAllDownloadsTask implements Runnable {
    final Cocos2dxDownloader downloader;

    CancelAllDownloadsTask(Cocos2dxDownloader downloader) {
        this.downloader = downloader;
    }

    @Override
    public void run() {
        for (Map.Entry<Integer, DownloadTaskHolder> entry : this.downloader._taskMap.entrySet()) {
            DownloadTaskHolder holder = entry.getValue();

            // Holders with no request handle are skipped; no entry is removed from the map here.
            if (holder.task != null) {
                holder.task.cancel(true);
            }
        }
    }
}
