/*
 * Builder only collects texts and listeners; create builds a fresh dialog over the
 * widget_dialog_msg layout, fills in title and message, then wires each button through setButton.
 * Nothing shows until the caller calls show on the result.
 */
package com.solvito.wdc.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.solvito.wdc.R;

/**
 * Message dialog with a title, a message and up to two buttons, made through {@link Builder}.
 * A click calls the button's listener with this dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE,
 * then dismisses; a null listener just dismisses. A button that was never set is hidden.
 */
public class DialogMsg extends Dialog {

	public DialogMsg(Context context) {
		super(context, R.style.dialog);
		// The content is set here, so the views that create looks up already exist when it runs.
		setContentView(R.layout.widget_dialog_msg);
	}

	private void setButton(int id, String text, final DialogInterface.OnClickListener listener,
			final int which) {
		TextView button = (TextView) findViewById(id);
		// Visibility depends on the text, not the listener: a button with text and a null listener
		// still shows and only closes the dialog.
		if (text == null) {
			button.setVisibility(View.GONE);
			return;
		}
		button.setText(text);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(DialogMsg.this, which);
				}
				// The listener runs before the dismiss, so while it runs the dialog is still
				// showing.
				dismiss();
			}
		});
	}

	public static class Builder {

		private Context context;
		private String title;
		private String message;
		private String positiveText;
		private String negativeText;
		private DialogInterface.OnClickListener positiveListener;
		private DialogInterface.OnClickListener negativeListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			this.positiveText = text;
			this.positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			this.negativeText = text;
			this.negativeListener = listener;
			return this;
		}

		/**
		 * Each call makes a new dialog from the builder's current values, so one builder can make
		 * several dialogs.
		 */
		public DialogMsg create() {
			DialogMsg dialog = new DialogMsg(context);
			((TextView) dialog.findViewById(R.id.tv_dialog_title)).setText(title);
			((TextView) dialog.findViewById(R.id.tv_dialog_msg)).setText(message);
			dialog.setButton(R.id.positiveButton, positiveText, positiveListener,
					DialogInterface.BUTTON_POSITIVE);
			dialog.setButton(R.id.negativeButton, negativeText, negativeListener,
					DialogInterface.BUTTON_NEGATIVE);
			return dialog;
		}
	}

}
