/*
 * Starts one download for a task id and either records it in the downloader's task map or reports
 * failure on the GL thread. With an empty path, the body is fetched in memory through
 * DownloadDataHandler. With a path, the host's cached resume support decides the request: an
 * unknown host gets a HEAD probe through DownloadHeadHandler, and a known host gets a GET into a
 * temp file through DownloadResumeListener, with a Range header when resuming applies. Any failed
 * step leaves task.task null, and that selects the error branch.
 */
package org.cocos2dx.lib;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

class DownloadStartTask implements Runnable {
    final String path;
    final Cocos2dxDownloader downloader;
    final int taskId;
    final String url;

    DownloadStartTask(String path, Cocos2dxDownloader downloader, int taskId, String url) {
        this.path = path;
        this.downloader = downloader;
        this.taskId = taskId;
        this.url = url;
    }

    @Override
    public void run() {
        DownloadTaskHolder task = new DownloadTaskHolder();

        // An empty path means there is no target file, so the response goes to
        // DownloadDataHandler.
        if (path.length() == 0) {
            task.dataHandler = new DownloadDataHandler(downloader, taskId);
            task.task = downloader._httpClient.get(Cocos2dxHelper.getActivity(), url, task.dataHandler);
        }

        if (path.length() != 0) {
            // The do-while(false) block lets each failed check break straight to the shared
            // null-task check below.
            do {
                URI uri;
                try {
                    uri = new URI(url);
                } catch (URISyntaxException e) {
                    break;
                }

                String hostName = uri.getHost();
                if (hostName == null) {
                    break;
                }

                if (hostName.startsWith("www.")) {
                    hostName = hostName.substring(4);
                }

                Boolean supportsResuming = false;
                Boolean needToTest = true;

                // _resumingSupport caches, per host, whether resuming is supported; a host that is
                // not in the cache gets the HEAD probe instead of a download.
                if (Cocos2dxDownloader._resumingSupport.containsKey(hostName)) {
                    supportsResuming = Cocos2dxDownloader._resumingSupport.get(hostName);
                    needToTest = false;
                }

                if (needToTest) { // Get info about the support for resuming
                    task.dataHandler = new DownloadHeadHandler(downloader, taskId, hostName, url, path);
                    task.task = downloader._httpClient.head(Cocos2dxHelper.getActivity(), url, null, null, task.dataHandler);
                } else {
                    // Data is written to the path plus the downloader's temp suffix, and
                    // DownloadResumeListener receives both the temp file and the final file.
                    File tempPath = new File(path + downloader._tempFileNameSufix);
                    if (tempPath.isDirectory()) {
                        break;
                    }

                    File tempParentDir = tempPath.getParentFile();
                    // Missing parent directories are created; if they cannot be created, the task
                    // gives up.
                    if (!tempParentDir.isDirectory() && !tempParentDir.mkdirs()) {
                        break;
                    }

                    File finalFile = new File(path);
                    if (finalFile.isDirectory()) {
                        break;
                    }

                    task.dataHandler = new DownloadResumeListener(downloader, taskId, tempPath, finalFile);
                    Header[] httpRequestHeaders = null;
                    // An absent temp file has length 0, so a fresh download never gets a Range
                    // header.
                    long mediaLength = tempPath.length();

                    // The download resumes from the first byte not yet held; with 1000 bytes on
                    // disk, the header is "Range: bytes=1000-".
                    if (supportsResuming && mediaLength > 0) {
                        List<Header> headers = new ArrayList<>();
                        headers.add(new cz.msebera.android.httpclient.message.BasicHeader("Range", "bytes=" + mediaLength + "-"));
                        httpRequestHeaders = headers.toArray(new Header[headers.size()]);
                    } else if (mediaLength > 0) {
                        try {
                            PrintWriter writer = new PrintWriter(tempPath);
                            writer.print("");
                            writer.close();
                        } catch (FileNotFoundException ignore) {}
                    }

                    task.task = downloader._httpClient.get(Cocos2dxHelper.getActivity(), url, httpRequestHeaders, null, task.dataHandler);
                }
            } while (false);
        }

        // A null handle here comes from an early break or a client that returned no handle. The
        // error then goes to the GL thread, and nothing is added to the map.
        if (task.task == null) {
            String msg = "Can't create DownloadTask for " + url;
            Cocos2dxHelper.runOnGLThread(new DownloadErrorTask(this, msg));
        } else {
            downloader._taskMap.put(taskId, task);
        }
    }
}
