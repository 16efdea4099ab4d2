/*
 * Shows the tab_activity_1 layout as a plain activity with no other behavior.
 */
package com.lantafen;

import android.app.Activity;
import android.os.Bundle;

import com.vellevo.R;

public class TestActivity1 extends Activity{
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_activity_1);
	}

}
