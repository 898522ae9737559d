/*
 * Shows the text from HttpApi.fetchTextByType as HTML, passing itself as the callback.
 */
package com.cyvaza.wawaji.ui.activitys.common;

import unnamed.HttpApi;

public class PrivateProtocolActivity extends BaseRequestWebViewActivity {

    @Override
    public void requestData() {
        HttpApi.fetchTextByType(this);
    }
}
