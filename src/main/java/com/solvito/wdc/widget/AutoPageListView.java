/*
 * A ListView that appends further pages of data when scrolling stops near its end.
 * setOnGetPageDataListener must come before setAdapter, because only then does initViews build the
 * paging footer. setAdapter resets the page counter. It shows a no-data header when the adapter is
 * empty, and shows the footer only when the given Page reports more than one page. When scrolling
 * settles near the bottom, onScrollStateChanged submits a fetch of the next page index to the
 * application executor. pageHandler then appends the returned items on the view's thread, or hides
 * the footer once the last page arrives.
 */
package com.solvito.wdc.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.wdc.R;
import com.solvito.wdc.application.MyApplication;
import com.solvito.wdc.models.Page;
import com.solvito.wdc.utils.UtilMsg;

import java.util.List;

public class AutoPageListView extends ListView implements OnScrollListener {

	private Button mFootLoadButton;
	private ArrayAdapter loadingFor;
	private ViewGroup headView;
	private ViewGroup footView;
	private LinearLayout ll_page;
	private LinearLayout ll_nodata;

	private int visibleLastIndex = 0;
	private ArrayAdapter adapter;
	private int page_index = 1;
	private String noDataMsg = "不好意思，没有找到您想要的数据";
	private boolean isPage = false;
	private Context context;
	private MyApplication myApp;

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Index of the last visible row, counting the header row. For example, first row 10 with 5
		// visible rows gives 14.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getAdapter() returns the list's wrapper adapter once a header or footer is added, so
		// this count includes those rows. For example, 20 items plus header and footer gives 22,
		// so itemsLastIndex is 21 and lastIndex is 19.
		int itemsLastIndex = getAdapter().getCount() - 1; // 数据集最后一项的索引
		int lastIndex = itemsLastIndex - 2; // 需要留2项
		// A fetch starts only when scrolling has stopped, the end is in view, the footer is
		// showing (more pages remain) and no fetch is in flight.
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
				&& visibleLastIndex >= lastIndex && ll_page.getVisibility() == View.VISIBLE && loadingFor == null) {
			// One page loads at a time, for the adapter shown now, so page_index moves on once per
			// answer.
			loadingFor = adapter;
			mFootLoadButton.setText("正在加载中...");
			myApp.executorSubmit(new Runnable() {
				@Override
				public void run() {
					Message msg = new Message();
					// The page number moves forward before the fetch; a failure moves it back.
					page_index++;
					try {
						if (isPage) {
							msg.obj = onGetPageDataListener.getPageObject(page_index);
							// A null page is sent as what 0, which pageHandler treats as a
							// failure.
							if (msg.obj == null) {
								msg.what = 0;
							} else {
								msg.what = 1;
							}
							pageHandler.sendMessage(msg);
						}
					} catch (Exception e) {
						// A listener exception takes the same failure path as a null page.
						pageHandler.sendEmptyMessage(0);
					}
				}
			});
		}
	}

	/**
	 * Created with the no-argument Handler, so messages run on the thread that built this view;
	 * adapter changes happen there.
	 */
	private Handler pageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// An answer for a list that setAdapter has replaced meanwhile is dropped.
			boolean current = loadingFor == adapter;
			// Clearing the marker lets the next scroll start another fetch.
			loadingFor = null;
			if (!current) {
				return;
			}
			if (msg.what == 1) {
				Page pageObj = (Page) msg.obj;
				List list = pageObj.getData();
				// An empty page shows the no-data header and hides the footer, which stops further
				// paging.
				if (list == null || list.size() == 0) {
					ll_nodata.setVisibility(View.VISIBLE);
					ll_page.setVisibility(View.GONE);
				} else {
					int currentPage = pageObj.getCurrentPage();
					// Hiding the footer on the last page makes the scroll condition fail, so no
					// page beyond getTotalPage is requested.
					if (currentPage == pageObj.getTotalPage()) {
						ll_page.setVisibility(View.GONE);
					}
					for (Object item : list) {
						adapter.add(item);
					}
					adapter.notifyDataSetChanged();
					mFootLoadButton.setText("查看更多...");
				}
			} else {
				// The failed page is asked for again by the next load.
				page_index--;
				UtilMsg.toast(context, "未能获取到此页数据", Toast.LENGTH_LONG);
				mFootLoadButton.setText("查看更多...");
			}
		}
	};

	/**
	 * The context must be an Activity for initViews' casts, and its application must be
	 * MyApplication.
	 */
	public AutoPageListView(Context _context) {
		super(_context);
		context = _context;
		myApp = (MyApplication) context.getApplicationContext();
	}

	public AutoPageListView(Context _context, AttributeSet attrs) {
		super(_context, attrs);
		context = _context;
		myApp = (MyApplication) context.getApplicationContext();
	}

	/**
	 * Must be called before setAdapter, since initViews only builds the footer when isPage is set.
	 */
	public void setOnGetPageDataListener(OnGetPageDataListener onGetPageDataListener) {
		this.onGetPageDataListener = onGetPageDataListener;
		isPage = true;
		setOnScrollListener(this);
	}

	private OnGetPageDataListener onGetPageDataListener;

	public interface OnGetPageDataListener {
		public Page getPageObject(int pageIndex);
	}

	/**
	 * Builds the header once and the footer once, across repeated setAdapter calls. It runs before
	 * super.setAdapter so both rows exist when the list wraps the adapter. The header is added as
	 * not selectable.
	 */
	private void initViews() {
		// 无数据
		if (ll_nodata == null) {
			headView = (ViewGroup) ((Activity) context).getLayoutInflater().inflate(
					R.layout.bar_no_data, null);
			TextView tv_msg = (TextView) headView.findViewById(R.id.tv_msg);
			ll_nodata = (LinearLayout) headView.findViewById(R.id.ll_nodata);
			// noDataMsg is read only when the header is first inflated, so setNoDataMsg must be
			// called before the first setAdapter.
			tv_msg.setText(noDataMsg);
			addHeaderView(headView, null, false);
		}

		// 分页
		if (isPage) {
			if (ll_page == null) {
				footView = (ViewGroup) ((Activity) context).getLayoutInflater().inflate(
						R.layout.page_footer, null);
				mFootLoadButton = (Button) footView.findViewById(R.id.load_old);
				ll_page = (LinearLayout) footView.findViewById(R.id.ll_page);
				addFooterView(footView);
			}
		}

		// 隐藏之前的状态
		ll_nodata.setVisibility(View.GONE);
		if (ll_page != null) {
			ll_page.setVisibility(View.GONE);
		}
	}
	
	public void setAdapter(ArrayAdapter adapter){
		setAdapter(adapter,  null);
	}

	public void setAdapter(ArrayAdapter adapter, Page page) {
		// The new adapter is taken to hold page 1, so the next fetch asks for page 2.
		page_index = 1;
		initViews();

		if (adapter.getCount() == 0) {
			ll_nodata.setVisibility(View.VISIBLE);
			if (ll_page != null) {
				ll_page.setVisibility(View.GONE);
			}
		}
		// For example, totalPage 3 with 20 items shows the footer. The one-argument overload
		// passes a null page, which leaves the footer hidden.
		if (page != null && page.getTotalPage() > 1 && adapter.getCount() > 0) {
			ll_page.setVisibility(View.VISIBLE);
		}

		// Replacing the adapter makes any fetch in flight fail the loadingFor check, so its result
		// is dropped.
		this.adapter = adapter;
		super.setAdapter(adapter);
	}

	public void setNoDataMsg(String noDataMsg) {
		this.noDataMsg = noDataMsg;
	}

}
