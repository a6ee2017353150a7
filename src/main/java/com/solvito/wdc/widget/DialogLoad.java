/*
 * A loading dialog whose text is set by show(String) each time; ThreadHelper's plain show() leaves
 * whatever text the dialog already has.
 */
package com.solvito.wdc.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.solvito.wdc.R;

public class DialogLoad extends Dialog {

	private TextView tv_loadmsg;

	public DialogLoad(Context context) {
		super(context, R.style.dialog);
		setContentView(R.layout.widget_dialog_load);
		this.tv_loadmsg = (TextView) this.findViewById(R.id.tv_loadmsg);
	}

	public void show(String msg) {
		this.tv_loadmsg.setText(msg);
		super.show();
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

}
