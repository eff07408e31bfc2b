/*
 * Runnable that reports a failed start through onFinish with code -1, so the native side still
 * hears of a task that never sent a request.
 */
package org.cocos2dx.lib;

/**
 * Finishes a task that could not be started with an error code and the message.
 */
class DownloadErrorTask implements Runnable {
    final DownloadStartTask startTask;
    final String message;

    DownloadErrorTask(DownloadStartTask startTask, String message) {
        this.startTask = startTask;
        this.message = message;
    }

    @Override
    public void run() {
        startTask.downloader.onFinish(startTask.taskId, -1, message, null);
    }
}
