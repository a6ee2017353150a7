/*
 * Shows a numbered accordion of items for either the "knowledge" or the "question" section. The
 * section comes from the "type" extra, which onCreate reads into action. action drives both the
 * title in setViewsData and the parser call in m_run. m_handleMessage then builds a title, a
 * divider and a hidden content view for each item, and keeps the content views in contentList so
 * that selectOne can show at most one at a time.
 */
package com.solvito.wdc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvito.wdc.R;
import com.solvito.wdc.datajson.MoreParser;
import com.solvito.wdc.models.CItem;
import com.solvito.wdc.utils.UtilActivity;

import java.util.ArrayList;
import java.util.List;

public class MoreListActivity extends BaseActivity{
	
	private LinearLayout ll_morelist;
	private List<TextView> contentList = new ArrayList<TextView>();
	private Intent intent;
	private List<CItem> list;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_list);
		
		intent = this.getIntent();
		
		// Read before the calls below, which all branch on it, so the launcher must supply "type"
		// as "knowledge" or "question".
		action = intent.getStringExtra("type");
		
		this.initViews();
		this.setViewsData();
		this.loadData();
	}
	
	void initViews(){
		ll_morelist = (LinearLayout)this.findViewById(R.id.ll_morelist);
	}
	
	void setViewsData(){
		if (action.equals("knowledge"))
			UtilActivity.setNavigation(this, "租车常识");
		else if (action.equals("question"))
			UtilActivity.setNavigation(this, "租车问题");			
	}

	@Override
	void m_handleMessage(Message msg) {
		list = (List<CItem>)msg.obj;
		
		// Titles are numbered from 1, so the third item reads "3." followed by its ID.
		int i = 1;
		for(CItem citem : list){
			TextView tv_title = new TextView(this);
			final ImageView img_line = new ImageView(this);
			final TextView tv_content = new TextView(this);
			
			tv_title.setTextAppearance(this, R.style.tv_morelist_title);
			tv_content.setTextAppearance(this,R.style.tv_morelist_content);
			
			tv_title.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Tapping an open item's title closes it; tapping a closed one goes through
					// selectOne, which also closes every other item.
					if (tv_content.getVisibility() == TextView.VISIBLE){
						tv_content.setVisibility(TextView.GONE);
					}
					else{
						MoreListActivity.this.selectOne(tv_content);
					}
				}
			});
			
			// Content starts hidden, so the list first shows only the titles.
			tv_content.setVisibility(TextView.GONE);
			
			tv_title.setText(i + "." + citem.getID());
			tv_content.setText("    " + citem.getValue());
			
			tv_title.setPadding(15, 15, 15, 15);
			tv_content.setPadding(20, 15, 20, 15);
			
			tv_content.setBackgroundColor(0xffeeeeee);
			
			tv_content.setLineSpacing(1f, 1.5f);
			
			img_line.setImageResource(R.drawable.line_border);
				
			ll_morelist.addView(tv_title);
			ll_morelist.addView(img_line);
			ll_morelist.addView(tv_content);
			
			// Registering each content view here lets selectOne find and hide the others later.
			contentList.add(tv_content);
			
			i = i + 1;
		}
	}

	@Override
	void m_run(Message msg) {
		if (action.equals("knowledge"))
			msg.obj = MoreParser.getKnowledgeList();
		else if (action.equals("question"))
			msg.obj = MoreParser.getQuestionsList();
		
		// A null result from the parser sets what to 0; this also happens when action matches
		// neither section.
		if (msg.obj == null)
			msg.what = 0;
	}

	@Override
	public void onClick(View v) {
	}
	
	/**
	 * Walks every content view and compares by reference, showing only the given one and hiding
	 * the rest; with an empty list nothing changes.
	 */
	void selectOne(TextView textView){
		for (TextView t : contentList) {
			if (t == textView){
				textView.setVisibility(TextView.VISIBLE);
			}
			else{
				t.setVisibility(TextView.GONE);
			}	
		}
	}

}
