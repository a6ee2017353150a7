/*
 * Lists a user's bank accounts, each row offering a withdrawal and a delete button. Withdrawal
 * asks for the login password, then calls AccountParser.getUserCash with the amount taken from the
 * intent; delete asks for confirmation, then calls AccountParser.deleteUserBanks. Both calls run
 * on a plain Thread and post the outcome to bankhandler, which dismisses the loading dialog and
 * shows the service description. On success, closing that message starts BankListActivity after a
 * delete, or AccountActivity otherwise, through the intent given to the constructor. The action
 * field, set by the worker thread, tells the handler which flow ran.
 */
package com.solvito.wdc.widget.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solvito.wdc.R;
import com.solvito.wdc.activity.AccountActivity;
import com.solvito.wdc.activity.BankListActivity;
import com.solvito.wdc.datajson.AccountParser;
import com.solvito.wdc.dataservice.UserService;
import com.solvito.wdc.models.BankInfo;
import com.solvito.wdc.models.ServiceResult;
import com.solvito.wdc.widget.DialogLoad;
import com.solvito.wdc.widget.DialogMsg;

import java.util.List;

public class BankListAdapter extends ArrayAdapter<BankInfo> {

	private DialogLoad customDialog;
	private Context context;
	private List<BankInfo> list;
	private Intent intent;
	private String availableAmount;
	protected LayoutInflater mInflater;

	public BankListAdapter(Context mcontext, Intent _intent, List<BankInfo> mlist) {

		super(mcontext, 0, mlist);
		list = mlist;
		context = mcontext;
		intent = _intent;
		mInflater = LayoutInflater.from(context);
		customDialog = new DialogLoad(context);
		// Read once at construction, so every withdrawal from this adapter submits this same
		// amount.
		availableAmount = intent.getStringExtra("availableAmount");
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final BankInfo bank = getItem(position);
		ViewGroup listItem;
		if (convertView != null)
			listItem = (ViewGroup) convertView;
		else {
			listItem = (ViewGroup) mInflater.inflate(
					R.layout.list_item_bank_layout, null);
		}

		TextView tv_bank1 = (TextView) listItem.findViewById(R.id.tv_bank1);
		TextView tv_bank2 = (TextView) listItem.findViewById(R.id.tv_bank2);
		TextView tv_bank3 = (TextView) listItem.findViewById(R.id.tv_bank3);
		TextView tv_bank4 = (TextView) listItem.findViewById(R.id.tv_bank4);
		Button btn_tixian = (Button) listItem.findViewById(R.id.btn_tixian);
		Button btn_update = (Button) listItem.findViewById(R.id.btn_update);

		// Province and bank share one cell and city and branch another, each pair on two lines.
		tv_bank1.setText(bank.getProvinceName() + "\n" + bank.getBankName());
		tv_bank2.setText(" > " + bank.getCityName() + "\n > " + bank.getBranch());
		tv_bank3.setText(bank.getRealName());
		tv_bank4.setText(bank.getBankAccountNo());

		btn_tixian.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final EditText et = new EditText(context);
				et.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				new AlertDialog.Builder(context).setTitle("请输入登录密码")
						.setIcon(android.R.drawable.ic_dialog_info).setView(et)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface,
									int i) {
								// The loading dialog is shown on the main thread before the worker
								// starts; only bankhandler dismisses it.
								customDialog.show();
								new Thread() {
									@Override
									public void run() {
										super.run();
										Message msg = new Message();
										try {
											// Any value other than "delete" sends a successful
											// result to AccountActivity.
											action = "";
											msg.obj = AccountParser
													.getUserCash(
															bank,
															availableAmount,
															UserService
																	.getUserId(context),
															et.getText()
																	.toString());
											// what becomes 1 only when the call returns without
											// throwing; the finally block posts the message in
											// either case, so the loading dialog is always
											// dismissed.
											msg.what = 1;
										} catch (Exception e) {
											msg.what = 0;
										} finally {
											bankhandler.sendMessage(msg);
										}

									}
								}.start();
							}
						}).setNegativeButton("取消", null).show();
			}
		});

		btn_update.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogMsg dialog = new DialogMsg.Builder(context)
						.setTitle("提示")
						.setMessage("您确定要删除该帐号嘛？")
						.setPositiveButton("确定",
								new android.content.DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										customDialog.show();
										new Thread() {
											@Override
											public void run() {
												super.run();
												Message msg = new Message();
												try {
													// The handler reads action to pick the next screen.
													action = "delete";
													msg.obj = AccountParser
															.deleteUserBanks(
																	UserService
																			.getUserId(context),
																	UserService
																			.getUserMobile(context),
																	bank.getUserBankId());
													msg.what = 1;
												} catch (Exception e) {
													msg.what = 0;
												} finally {
													bankhandler
															.sendMessage(msg);
												}

											}
										}.start();
									}
								}).setNegativeButton("取消", null).create();
				dialog.show();
			}
		});

		return listItem;
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the adapter, which
	 * must therefore be the main thread for the dialogs here to work.
	 */
	private Handler bankhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			customDialog.dismiss();
			// A failed call (what 0) only dismisses the loading dialog, with no message shown.
			if (msg.what == 1) {

				final ServiceResult sr = (ServiceResult) msg.obj;
				DialogMsg dialog = new DialogMsg.Builder(context).setTitle("提示")
						.setMessage(sr.getDescription())
						.setNegativeButton("知道了", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// An unsuccessful result just closes the message and stays on this
								// screen.
								if (sr.isSuccess()) {
									if (action.equals("delete")) {
										intent.setClass(context,
												BankListActivity.class);
									} else {
										intent.setClass(context,
												AccountActivity.class);
									}
									context.startActivity(intent);
								}
							}
						}).create();
				dialog.show();
			}
		}
	};
	private String action = "";

}
