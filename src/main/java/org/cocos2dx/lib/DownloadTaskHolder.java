/*
 * Pairs a running request's handle with the handler that receives its response.
 */
package org.cocos2dx.lib;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;

class DownloadTaskHolder {
    RequestHandle task;
    AsyncHttpResponseHandler dataHandler;
}
