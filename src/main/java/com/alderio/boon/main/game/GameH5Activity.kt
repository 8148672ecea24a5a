/*
 * Web page screen that loads URL_GAME_H5 into the inherited mWebView in its initData step.
 */
package com.alderio.boon.main.game

import com.alderio.boon.app.URL_GAME_H5
import com.alderio.boon.main.web.WebViewActivity

class GameH5Activity : WebViewActivity() {
    override fun initData() {
        mWebView.loadUrl(URL_GAME_H5)
    }
}
