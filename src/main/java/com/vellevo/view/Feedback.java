/*
 * Feedback screen with an idea field, a contact field and the header's submit button. Back closes
 * it with a slide-right transition, and MobclickAgent records pause and resume. Tapping submit
 * shows a short confirmation toast.
 */
package com.vellevo.view;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.vellevo.R;
import com.vellevo.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

public class Feedback extends BaseActivity {
	private TextView title;
	private ImageButton goback;
	private Button common_button;
	private EditText etIdea, etContact;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);

		goback = (ImageButton) this.findViewById(R.id.goback);
		common_button = (Button) this.findViewById(R.id.common_button);
		etIdea = (EditText) this.findViewById(R.id.etIdea);
		etContact = (EditText) this.findViewById(R.id.etContact);

		// 获取文本内容
		String strFeedback = etIdea.getText().toString();
		// Both strings are local to onCreate and are read before the user types, so they hold only
		// the layout's initial text.
		String strContact = etContact.getText().toString();

		goback.setVisibility(View.VISIBLE);
		// The header's common button is shown and labelled 提交 before its click listener is
		// attached below.
		common_button.setVisibility(View.VISIBLE);
		common_button.setText("提交");
		goback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Feedback.this.finish();
				Feedback.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});

		title = (TextView) this.findViewById(R.id.title_name);
		title.setText("意见反馈");
		common_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The toast appears on every tap; the handler reads neither field, so empty input
				// also gets the confirmation.
				ToastUtil.toastShort(Feedback.this,"提交成功");
				
			}
		});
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
