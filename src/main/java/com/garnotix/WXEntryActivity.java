package com.garnotix;

import com.baidu.cloudsdk.social.share.handler.WeixinShareActivity;

/**
 * Entry screen that passes all intent handling to WeixinShareActivity.
 */
public class WXEntryActivity extends WeixinShareActivity {
    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean handleIntent() {
        return super.handleIntent();
    }
}
