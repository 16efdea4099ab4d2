package com.garnotix;

import android.app.Activity;

/**
 * Base of the share module's screens (com.garnotix). It adds nothing to Activity; it is a
 * separate class from com.vellevo.view.BaseActivity.
 */
public class BaseActivity extends Activity {
}
