/*
 * Screen showing the contact-us layout under a titled header, with a visible back button that
 * closes it; pause and resume are reported to MobclickAgent for usage statistics.
 */
package com.vellevo.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.vellevo.R;
import com.umeng.analytics.MobclickAgent;

public class Contact extends BaseActivity {
	private TextView title;
	private ImageButton goback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact);

		goback = (ImageButton) this.findViewById(R.id.goback);
		goback.setVisibility(View.VISIBLE);
		goback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Contact.this.finish();
				// Called right after finish(), this replaces the default exit animation with the
				// push-right pair.
				Contact.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});

		title = (TextView) this.findViewById(R.id.title_name);
		title.setText("联系我们");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
