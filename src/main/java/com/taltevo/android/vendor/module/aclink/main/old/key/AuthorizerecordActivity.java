/*
 * Shows the door authorization history as a paged list. Records pile up in authRecords, which the
 * adapter shares, while pageAnchor holds the server's cursor for the next page, null meaning the
 * first page or no more pages. A full reload resets the cursor and fetches again. A touch scroll
 * reaching the bottom fetches the next page, and the footer's Loading state marks a fetch in
 * flight. Tapping a row opens its details under request code 1, and RESULT_OK there, like the
 * error and no-network retry callbacks, clears the list and reloads.
 */
package com.taltevo.android.vendor.module.aclink.main.old.key;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.taltevo.aclink.rest.aclink.DoorAuthDTO;
import com.taltevo.aclink.rest.aclink.ListAuthHistoryRequest;
import com.taltevo.aclink.rest.aclink.ListAuthHistoryRestResponse;
import com.taltevo.aclink.rest.aclink.ListDoorAuthCommand;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.sdk.widget.LoadingFooter;
import com.taltevo.android.sdk.widget.mildlistener.OnMildItemClickListener;
import com.taltevo.android.utils.ListViewUtils;
import com.taltevo.android.vendor.module.aclink.R;
import com.taltevo.android.vendor.module.aclink.main.old.adapter.AuthorizerecordAdapter;
import com.taltevo.android.vendor.module.aclink.main.setting.TempAuthRecordDetailActivity;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;

public class AuthorizerecordActivity extends BaseFragmentActivity implements AbsListView.OnScrollListener, UiProgress.Callback {

	private ListView listView;
	private ArrayList<DoorAuthDTO> authRecords = new ArrayList<DoorAuthDTO>();
	private AuthorizerecordAdapter adapter;
	/**
	 * Null before the first load and again once the server returns no next anchor.
	 */
	private Long pageAnchor = null;
	/**
	 * True only during a touch scroll; a fling leaves the last value in place.
	 */
	private boolean isScrolling;
	private LoadingFooter loadingFooter;
	private FrameLayout topLayout;
	private UiProgress uiProgress;

	public static void actionActivity(Context context) {
		Intent intent = new Intent(context, AuthorizerecordActivity.class);
		context.startActivity(intent);
	}

	private void initViews() {
		listView = (ListView) findViewById(R.id.listView);
		loadingFooter = new LoadingFooter(AuthorizerecordActivity.this);
		// The footer is not selectable but counts in the list's item total, which onScroll
		// accounts for.
		listView.addFooterView(loadingFooter.getView(), null, false);
		adapter = new AuthorizerecordAdapter(this, authRecords);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);

		listView.setOnItemClickListener(new OnMildItemClickListener() {
			@Override
			public void onMildItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The record is passed to the detail screen as JSON under request code 1, which
				// onActivityResult checks.
				DoorAuthDTO dto = (DoorAuthDTO) parent.getItemAtPosition(position);
				// 打开详情activity
				TempAuthRecordDetailActivity.actionActivityForResult(AuthorizerecordActivity.this, GsonHelper.toJson(dto), 1);
			}
		});
		topLayout = (FrameLayout) findViewById(R.id.top_layout);

		uiProgress = new UiProgress(this, this);
		uiProgress.attach(topLayout, listView);
		uiProgress.loading();
	}

	public void loadData() {

		ListDoorAuthCommand cmd = new ListDoorAuthCommand();
		// A null anchor asks for the first page.
		cmd.setPageAnchor(pageAnchor);

		RestRequestBase request = new ListAuthHistoryRequest(this, cmd);
		request.setRestCallback(new RestCallback() {
			@Override
			public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
				if (request != null && response != null) {
					// A null next anchor marks the end; the footer's TheEnd state then stops
					// onScroll from fetching.
					pageAnchor = ((ListAuthHistoryRestResponse) response).getResponse() != null ? ((ListAuthHistoryRestResponse) response).getResponse().getNextPageAnchor() : null;
					if (pageAnchor == null) {
						loadingFooter.setState(LoadingFooter.State.TheEnd);
					} else {
						loadingFooter.setState(LoadingFooter.State.Idle);
					}
					if (((ListAuthHistoryRestResponse) response).getResponse() != null && ((ListAuthHistoryRestResponse) response).getResponse().getDtos() != null) {
						// Pages are appended, not replaced, so callers must clear authRecords
						// before reloading from the first page.
						authRecords.addAll(((ListAuthHistoryRestResponse) response).getResponse().getDtos());
					}
					adapter.notifyDataSetChanged();

					// 隐藏进度条
					if (adapter.getCount() == 0) {
						uiProgress.loadingSuccessButEmpty("暂无授权记录");
					} else {
						uiProgress.loadingSuccess();
					}
					return true;
				}
				return false;
			}

			@Override
			public boolean onRestError(RestRequestBase request, int error, String message) {
				// Idle lets the next scroll retry; the error page shows only when nothing is
				// listed.
				loadingFooter.setState(LoadingFooter.State.Idle);
				if (adapter.getCount() == 0) {
					uiProgress.error(getString(R.string.load_data_error_2));
				}
				return false;
			}

			@Override
			public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
				switch (state) {
					case DONE:
						break;
					case QUIT:
						// A page that got no answer frees the footer, so the next scroll asks again.
						if (loadingFooter.getState() == LoadingFooter.State.Loading) {
							loadingFooter.setState(LoadingFooter.State.Idle);
						}
						// Offline with no rows shows the no-network page; otherwise the existing
						// rows stay visible.
						if (!TaltevoApp.getNetHelper().isConnected()) {
							if (adapter.getCount() == 0) {
								uiProgress.networkNo();
							} else {
								uiProgress.loadingSuccess();
							}
						} else {
							uiProgress.loadingSuccess();
						}
						break;

					default:
						break;
				}
			}
		});

		executeRequest(request.call());
	}

	/**
	 * Resets the cursor before loading so the first page is requested; it does not clear
	 * authRecords, so every caller clears it first, and in onCreate the list is still empty.
	 */
	public void loadPageAndScrollToTop() {
		adapter.notifyDataSetChanged();
		ListViewUtils.smoothScrollListViewToTop(listView);
		loadingFooter.setState(LoadingFooter.State.Idle);
		pageAnchor = null;
		loadData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == RESULT_OK) {
			authRecords.clear();
			loadPageAndScrollToTop();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceBundle) {
		super.onCreate(savedInstanceBundle);
		setContentView(R.layout.aclink_activity_accesscontrol_authorizerecord);
		ImmersionBar.with(this).supportActionBar(true)
				.statusBarColor(R.color.sdk_color_status_bar)
				.autoStatusBarDarkModeEnable(true)
				.init();
		initViews();
		loadPageAndScrollToTop();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (!isScrolling) {
			return;
		}
		if (loadingFooter.getState() == LoadingFooter.State.Loading || loadingFooter.getState() == LoadingFooter.State.TheEnd) {
			return;
		}
		// Fetches when the last visible row reaches the end and rows exist beyond header and
		// footer. With 20 records plus the footer the total is 21; first visible 12 plus 9 visible
		// gives 21, which triggers a load.
		if (firstVisibleItem + visibleItemCount >= totalItemCount && totalItemCount != 0 && totalItemCount != listView.getHeaderViewsCount() + listView.getFooterViewsCount() && adapter.getCount() > 0) {
			// Set before the request so later onScroll calls return early until a callback frees
			// the footer.
			loadingFooter.setState(LoadingFooter.State.Loading);
			loadData();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				isScrolling = false;
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				isScrolling = true;
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				break;
		}
	}

	@Override
	public void todoAfterError() {
		authRecords.clear();
		loadPageAndScrollToTop();
	}

	@Override
	public void todoAfterNetworkBlocked() {
		authRecords.clear();
		loadPageAndScrollToTop();
	}

	/**
	 * The empty page triggers nothing.
	 */
	@Override
	public void todoAfterEmpty() {

	}
}
