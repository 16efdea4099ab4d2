/*
 * Builds a CustomDialog from the kc_myself_dialog layout: the setters store texts and listeners,
 * each returning the builder for chaining, and build() inflates the layout and wires it from that
 * state. Texts are read once, when build() runs. The button wrappers, PositiveClickListener and
 * NegativeClickListener, look up positiveListener and negativeListener on this builder only when
 * clicked. A CancelDismissListener is installed by default, so a cancelled dialog is dismissed.
 */
package com.brasanix;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 对话框构造器.
 *
 */
public final class DialogBuilder {
	private Context context;
	private String message;
	private String title;
	/**
	 * Package-visible so NegativeClickListener can read it at click time.
	 */
	DialogInterface.OnClickListener negativeListener;
	private String negativeText;
	private String positiveText;
	/**
	 * Package-visible so PositiveClickListener can read it at click time.
	 */
	DialogInterface.OnClickListener positiveListener;
	/**
	 * Used only when message is null; a non-null message takes precedence.
	 */
	private View customView;
	/**
	 * Defaults to CancelDismissListener. Passing null to setOnCancelListener means build() sets no
	 * cancel listener.
	 */
	private DialogInterface.OnCancelListener cancelListener;

	public DialogBuilder(Context context2) {
		this.context = context2;
		this.cancelListener = new CancelDismissListener(this, (byte) 0);
	}

	public final CustomDialog build() {
		LayoutInflater inflater = (LayoutInflater) this.context
				.getSystemService("layout_inflater");
		// The Dialog style is found by name; if no such style exists, getIdentifier returns 0.
		CustomDialog dialog = new CustomDialog(this.context,
				this.context.getResources().getIdentifier("Dialog", "style",
						this.context.getPackageName()));
		View layout = inflater.inflate(
				ResourceLookup.getLayoutRes(this.context, "kc_myself_dialog"),
				null);
		// -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
		dialog.addContentView(layout, new ViewGroup.LayoutParams(-1, -2));
		((TextView) layout.findViewById(ResourceLookup.getIdRes(this.context,
				"dialog_title"))).setText(this.title);
		// A null text hides the button entirely, so its listener can never fire; the negative
		// button follows the same rule.
		if (this.positiveText != null) {
			((Button) layout.findViewById(ResourceLookup.getIdRes(this.context,
					"positiveButton"))).setText(this.positiveText);
			((Button) layout.findViewById(ResourceLookup.getIdRes(this.context,
					"positiveButton")))
					.setOnClickListener(new PositiveClickListener(this, dialog));
		} else {
			layout.findViewById(
					ResourceLookup.getIdRes(this.context, "positiveButton"))
					.setVisibility(View.GONE);
		}
		if (this.cancelListener != null) {
			dialog.setOnCancelListener(this.cancelListener);
		}
		if (this.negativeText != null) {
			((Button) layout.findViewById(ResourceLookup.getIdRes(this.context,
					"negativeButton"))).setText(this.negativeText);
			((Button) layout.findViewById(ResourceLookup.getIdRes(this.context,
					"negativeButton")))
					.setOnClickListener(new NegativeClickListener(this, dialog));
		} else {
			layout.findViewById(
					ResourceLookup.getIdRes(this.context, "negativeButton"))
					.setVisibility(View.GONE);
		}
		// The custom view replaces everything in the "content" container, and it is added only
		// when no message was set.
		if (this.message != null) {
			((TextView) layout.findViewById(ResourceLookup.getIdRes(
					this.context, "message"))).setText(this.message);
		} else if (this.customView != null) {
			((LinearLayout) layout.findViewById(ResourceLookup.getIdRes(
					this.context, "content"))).removeAllViews();
			((LinearLayout) layout.findViewById(ResourceLookup.getIdRes(
					this.context, "content"))).addView(this.customView,
					new ViewGroup.LayoutParams(-2, -2));
		}
		// The dialog is returned unshown; callers must call show().
		dialog.setContentView(layout);
		return dialog;
	}

	public final DialogBuilder setMessageRes(int messageId) {
		// The cast requires the resource to be unstyled text, since getText returns a
		// CharSequence.
		this.message = (String) this.context.getText(messageId);
		return this;
	}

	public final DialogBuilder setOnCancelListener(
			DialogInterface.OnCancelListener cancelListener2) {
		this.cancelListener = cancelListener2;
		return this;
	}

	public final DialogBuilder setMessage(String msgText) {
		this.message = msgText;
		return this;
	}

	public final DialogBuilder setPositiveButton(String positiveText2,
			DialogInterface.OnClickListener listener) {
		this.positiveText = positiveText2;
		this.positiveListener = listener;
		return this;
	}

	public final DialogBuilder setTitleRes(int titleId) {
		this.title = (String) this.context.getText(titleId);
		return this;
	}

	public final DialogBuilder setTitle(String titleTxt) {
		this.title = titleTxt;
		return this;
	}

	public final DialogBuilder setNegativeButton(String negativeText2,
			DialogInterface.OnClickListener listener) {
		this.negativeText = negativeText2;
		this.negativeListener = listener;
		return this;
	}
}
