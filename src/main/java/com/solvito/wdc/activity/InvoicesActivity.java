/*
 * Lets a logged-in user pick one of their saved invoices for the current order, or add or edit
 * one. Each time the screen starts it reloads the list: m_run fetches the invoices for the stored
 * userId, and m_handleMessage builds one row per invoice, a radio button with its title and an
 * edit button. Tapping a row, opening a row for editing, and the default selection each write that
 * invoice into the application's shared order. The submit button then opens the order detail
 * screen. An empty result sends the user to invoice entry instead.
 */
package com.solvito.wdc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.solvito.wdc.R;
import com.solvito.wdc.dataservice.UserService;
import com.solvito.wdc.models.Invoice;
import com.solvito.wdc.utils.UtilActivity;
import com.solvito.wdc.utils.UtilMsg;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择发票
 * 
 */
public class InvoicesActivity extends BaseActivity {

    /**
     * The launching intent, retargeted with setClass for each screen opened from here, so its
     * extras travel on.
     */
    private Intent                   intent;

    private Button                   btn_new;
    private TextView                 tv_subbtn;
    private LinearLayout             ly;

    /**
     * One radio per row, in list order, rebuilt on each load. The radios sit in separate frames
     * rather than a RadioGroup, so this list is what keeps only one checked.
     */
    private List<RadioButton>        radiolist = null;
    private List<Invoice>            list;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_invoices);
        this.intent = this.getIntent();

        // Without a login there are no saved invoices to list, so the user goes straight to
        // invoice entry and this screen closes. Views are bound only in the logged-in branch.
        if (UserService.isLogin(this) == false) {
            this.intent.setClass(this, InvoiceInfoActivity.class);
            this.startActivity(this.intent);
            this.finish();
        } else {
            initViews();
            this.setViewsData();
        }

    }

    @Override
    protected void onStart() {

        super.onStart();
        // Runs on every start, so returning from the edit or entry screen shows the updated list.
        // It is skipped when onCreate has already finished the activity for a user who is not
        // logged in, whose views were never bound.
        if (!isFinishing()) loadData();

    }

    void initViews() {

        this.btn_new = (Button) this.findViewById(R.id.btn_new);
        this.tv_subbtn = (TextView) this.findViewById(R.id.tv_subbtn);
        this.btn_new.setOnClickListener(this);
        this.tv_subbtn.setOnClickListener(this);
        this.ly = (LinearLayout) this.findViewById(R.id.ll_mylinlayout);

    }

    void setViewsData() {

        UtilActivity.setNavigation(this, "选择发票");
        UtilActivity.setSelfDriveBar(this);

    }

    @Override
    void m_handleMessage(Message msg) {

        this.list = (List<Invoice>) msg.obj;

        // A missing or empty list leaves nothing to choose from, so the order gets a blank
        // invoice, the user goes to entry, and this screen closes.
        if (this.list == null || this.list.size() == 0) {
            this.intent.setClass(this, InvoiceInfoActivity.class);
            this.myApplication.getOrder().setInvoice(new Invoice());
            this.startActivity(this.intent);
            this.finish();

            return;
        }

        // onStart reloads on every visit, so old rows are cleared first; without this the rows
        // would repeat.
        if (ly.getChildCount() > 0) ly.removeAllViews();
        radiolist = new ArrayList<RadioButton>();

        for (int i = 0; i < this.list.size(); i++) {
            final Invoice invoice = this.list.get(i);

            FrameLayout fl = new FrameLayout(this);
            FrameLayout.LayoutParams llp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            fl.setLayoutParams(llp);

            final RadioButton rb = new RadioButton(this);
            llp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            llp.gravity = Gravity.LEFT;
            rb.setLayoutParams(llp);
            rb.setText(invoice.getTitle());
            // The view id is the invoice id parsed as an int, so the id must be a decimal integer
            // string or parseInt throws.
            rb.setId(Integer.parseInt(invoice.getId()));
            rb.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Unchecks the other radios and makes this row's invoice the order's invoice.
                    UtilActivity.checkRadioButton(rb, InvoicesActivity.this.radiolist);
                    InvoicesActivity.this.myApplication.getOrder().setInvoice(invoice);
                    InvoicesActivity.this.intent.setClass(InvoicesActivity.this, OrderDatailActivity.class);

                }
            });
            fl.addView(rb);
            this.radiolist.add(rb);

            Button btn = new Button(this);
            llp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            llp.gravity = Gravity.RIGHT;
            btn.setLayoutParams(llp);
            btn.setText("修改");
            btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    InvoicesActivity.this.intent.setClass(InvoicesActivity.this, InvoiceInfoActivity.class);
                    // The edit screen works on the order's invoice, so this row's invoice is put
                    // there first; the radio that is checked does not change.
                    InvoicesActivity.this.myApplication.getOrder().setInvoice(invoice);
                    InvoicesActivity.this.startActivity(InvoicesActivity.this.intent);

                }
            });
            fl.addView(btn);

            ly.addView(fl);

        }

        // The order is given the first invoice as well, so that the order matches the checked
        // radio even when the user submits without tapping.
        UtilActivity.defaultCheckedRadioButton(radiolist); // 默认选中第一个
        myApplication.getOrder().setInvoice(this.list.get(0));

    }

    @Override
    void m_run(Message msg) {

        // Looks up the invoices for the user id kept in shared preferences; a null result also
        // sets msg.what to 0.
        msg.obj = UserService.getCarInvoices(UtilActivity.getSharedPreferences(this, "userId"));

        if (msg.obj == null) msg.what = 0;

    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.btn_new) {
            this.intent.setClass(this, InvoiceInfoActivity.class);
            // An empty invoice replaces the order's current one so the entry screen starts blank.
            this.myApplication.getOrder().setInvoice(new Invoice());
            this.startActivity(this.intent);

        } else if (v.getId() == R.id.tv_subbtn) {

            // Submit needs a checked row. The order already holds that row's invoice from the tap
            // or the default, so only the screen change is left.
            RadioButton selectedRb = UtilActivity.getCheckedRadioButton(this.radiolist);
            if (selectedRb == null) { // 未选择发票
                UtilMsg.dialog(this, "请选择一个发票");

            } else {
                this.intent.setClass(this, OrderDatailActivity.class);
                this.startActivity(this.intent);
            }

        }

    }

}
