/*
 * This interface is how the web view clients report page lifecycle events, titles and errors to
 * their owner. The chrome clients use shouldOverrideUrlLoading as a signal, sent the first time a
 * console message contains WebViewConst.SERVER_NOT_RESPONDED.
 */
package com.mitanix.webview.webviewprocess.webviewclient;

public  interface WebViewCallBack{
     void pageStarted(String url);

     void pageFinished(String url);

     void updateTitle(String title);

     void onError();

     void shouldOverrideUrlLoading();
}
