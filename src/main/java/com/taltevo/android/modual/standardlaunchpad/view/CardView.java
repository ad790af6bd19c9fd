/*
 * Shows a launchpad group as a titled card whose apps are laid out in a swipeable pager of
 * four-column grids, with eight apps per page and a stripe indicator. bindView parses the card
 * config and starts a CursorLoader over the launchpad apps cache, filtered by the request's API
 * key. It also registers a cache change listener and sends a REST request. Cache changes restart
 * the loader, and onLoadFinished rebuilds the pager from the cursor. updateStatus gets 1 before
 * requesting, 2 once rows exist, and 3 or 4 when there are none after an error or after a load.
 */
package com.taltevo.android.modual.standardlaunchpad.view;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.taltevo.android.R;
import com.taltevo.android.app.ContextHelper;
import com.taltevo.android.cache.LaunchPadAppsCache;
import com.taltevo.android.cache.observer.ChangeNotifier;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.dispatcher.moduledispatcher.ModuleDispatchingController;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.modual.standardlaunchpad.model.LaunchPadApp;
import com.taltevo.android.rest.launchpadbase.ListLaunchPadAppsRequest;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.indicator.HorizontalStripeIndicator;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.framwork.toolbox.NetworkImageView;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.launchpad.Widget;
import com.taltevo.rest.launchpadbase.ListLaunchPadAppsCommand;
import com.taltevo.rest.launchpadbase.groupinstanceconfig.Card;

import java.util.ArrayList;
import java.util.List;

public class CardView extends LaunchPadBaseView implements LoaderManager.LoaderCallbacks<Cursor>, RestCallback
	, ChangeNotifier.ContentListener {
	/**
	 * Taken from this instance's identity hash, so separate CardView instances normally get
	 * separate loaders in the activity's shared LoaderManager.
	 */
	private final int loaderId = hashCode();
	private TextView titleView;
	private ViewPager viewPager;
	private ViewPagerAdapter pagerAdapter;
	private HorizontalStripeIndicator indicator;
	private View coverHolder;
	private View cardContentLayout;

	private ChangeNotifier cacheNotifier;
	
	/**
	 * Last cursor delivered by the loader; refreshStatus reads it to pick the status after a
	 * request error or quit.
	 */
	private Cursor cursor;
	private Card card;
	
	private int columnSpacing;
	private int lineSpacing;
	
	/**
	 * Grid rows the first page needs: ceil(app count / 4) capped at 2, or 0 with no data. It is
	 * combined with a measured cell height to size the pager.
	 */
	private int pageCount = 2;
	/**
	 * Pager height in pixels; 0 means resolveColor must recompute it from the next measured cell.
	 */
	private int pageHeight;
	
	public CardView(FragmentActivity activity, LayoutInflater inflater, Handler handler, RequestHandler requestHandler) {
		super(activity, inflater, handler, requestHandler);
	}
	
	/**
	 * Does nothing while card is null. Otherwise it sizes the cover to the content layout's
	 * current size, converts half of each configured spacing from dp to pixels, and applies the
	 * background color.
	 */
	private void configView(){
		
		if(card != null){
			LinearLayout.LayoutParams coverParams = new LinearLayout.LayoutParams(cardContentLayout.getWidth(),cardContentLayout.getHeight());
			coverHolder.setLayoutParams(coverParams);
			
			columnSpacing = card.getColumnSpacing() == null?0:card.getColumnSpacing();
			lineSpacing = card.getLineSpacing() == null?0:card.getLineSpacing();
			// Halving is integer division done before the conversion, so a spacing of 5 dp becomes
			// 2 dp. The half value is used as grid spacing and in the pager height.
			columnSpacing = DensityUtils.dp2px(activity, columnSpacing / 2);
			lineSpacing = DensityUtils.dp2px(activity, lineSpacing / 2);
			
			// set background color
			try {
				String colorString = card.getBackgroundColor();
				// A missing color or the literal text "null" leaves the background unchanged. A
				// value such as "FF0000" gets a leading '#' so Color.parseColor accepts it.
				if(colorString != null && !colorString.equalsIgnoreCase("null")){
					if(!colorString.startsWith("#")){
						colorString = "#"+colorString;
					}
					contentView.setBackgroundColor(Color.parseColor(colorString));
				}
				
				
			} catch (Exception e) {
				// Any color Color.parseColor rejects falls back to the white background resource.
				contentView.setBackgroundColor(ContextCompat.getColor(activity, R.color.bg_white));
			}
		}
		
		
		
	}
	
	/**
	 * Config is parsed first so spacing is set before grid pages are built. A parse failure is
	 * only printed and skips configView, leaving the earlier spacing and background in place.
	 */
	@Override
	public void bindView(){
		
		try {
			card = GsonHelper.fromJson(instanceConfigJson, Card.class);
			configView();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (Utils.isNullString(itemGroup.getGroupName())) {
			titleView.setVisibility(View.GONE);
		} else {
			titleView.setText(itemGroup.getGroupName());
			titleView.setVisibility(View.VISIBLE);
		}

		// An existing loader is restarted rather than reused, so a rebind queries again with the
		// current command's cache key instead of redelivering old results.
		Loader<Cursor> loader = activity.getSupportLoaderManager().getLoader(loaderId);
		if(null == loader){
			activity.getSupportLoaderManager().initLoader(loaderId, null, this);
		}else{
			activity.getSupportLoaderManager().restartLoader(loaderId, null, this);
		}
		
		//注册缓存变化监听
		if (cacheNotifier != null) {
			cacheNotifier.unregister();
		}
	  	// Any earlier registration is dropped first, so repeated bindView calls don't leave
	  	// several listeners that each restart the loader.
	  	cacheNotifier = new ChangeNotifier(activity, CacheProvider.CacheUri.LAUNCHPAD_APPS_CACHE, this).register();
		updateStatus(1);
		requestApps();
	}
	
	@Override
	public View newView() {
		contentView = inflater.inflate(R.layout.launchpad_card, null);
		titleView = (TextView) contentView.findViewById(R.id.tv_title);
		viewPager = (ViewPager) contentView.findViewById(R.id.viewpager);
		indicator = (HorizontalStripeIndicator) contentView.findViewById(R.id.indicator);
		coverHolder = contentView.findViewById(R.id.cover_holder);
		cardContentLayout = contentView.findViewById(R.id.layout_content);
		
		// The content layout has no size until it is laid out. This listener waits for a layout
		// pass with nonzero width, copies that size to the cover, then removes itself; passes with
		// width 0 keep it attached.
		cardContentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			int lastWidth = 0;
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				lastWidth = cardContentLayout.getWidth();
				if(lastWidth > 0){
					LinearLayout.LayoutParams coverParams = new LinearLayout.LayoutParams(cardContentLayout.getWidth(),cardContentLayout.getHeight());
					coverHolder.setLayoutParams(coverParams);
					
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						cardContentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					} else {
						cardContentLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					}
				}
			}
		});
		
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int page) {
				indicator.setCurrentIndex(page);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		
		return contentView;
	}
	
	/**
	 *  ChangeNotifier.ContentListener 接口的实现
	 */
	@Override
	public void onContentDirty(Uri key) {
		// The key is compared by reference with the cache URI constant. A match restarts the
		// loader so the pager is rebuilt from the current cache.
		if(activity.isFinishing())
			return;
		
		if(key == CacheProvider.CacheUri.LAUNCHPAD_APPS_CACHE){
			if (activity.isFinishing()){
				return;
			}
			activity.getSupportLoaderManager().restartLoader(loaderId, null, this);
		}
	}
	
	@Override
	public Loader<Cursor> onCreateLoader(int loaderId, Bundle bundle) {
		// The filter uses the API key of a request built from the same command requestApps sends,
		// so it matches this card's request.
		String selection = "cache_key = '" + applyGroupStyle()+"'";
		return new CursorLoader(activity, CacheProvider.CacheUri.LAUNCHPAD_APPS_CACHE, LaunchPadAppsCache.PROJECTION,
				selection, null, null);
	}

	@Override
	public void onDestroy() {
		rootLayout = null;
		cacheNotifier.unregister();
		super.onDestroy();
	}
	
	/**
	 * The loader's cursor is no longer usable, so the field is cleared and the pager gets an empty
	 * adapter with zero pages.
	 */
	@Override
	public void onLoaderReset(Loader<Cursor> arg0) {
		cursor = null;
		pagerAdapter = new ViewPagerAdapter(activity, null);
		viewPager.setAdapter(pagerAdapter);
	}
	
	/**
	 * The response body is ignored; what is shown comes only through the cache loader.
	 */
	@Override
	public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
		return true;
	}

	/**
	 * Status is chosen from rows already loaded, so an error while cached data exists still
	 * reports 2.
	 */
	@Override
	public boolean onRestError(RestRequestBase request, int errorCode,
			String descp) {
		refreshStatus();
		ELog.logToFile(CardView.class.getSimpleName(), request.getApi() + " error:" + errorCode + "\nerrDesc:" + descp, null);
		return true;
	}
	
	@Override
	public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
		switch (state) {
			// QUIT is handled like an error: status from existing rows, then a log line. Other
			// states are ignored.
			case QUIT: {
				refreshStatus();
				ELog.logToFile(CardView.class.getSimpleName(), request.getApi() + " request quit!!!", null);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void updateData() {
		requestApps();
	}
	
	/**
	 * Used both to send the request and to derive the loader's cache key, so any change here
	 * affects both.
	 */
	private ListLaunchPadAppsCommand buildCommand() {
		ListLaunchPadAppsCommand cmd = new ListLaunchPadAppsCommand();
		cmd.setContext(ContextHelper.getAppContext(launchpadType));
		cmd.setInstanceConfig(instanceConfigJson);
		cmd.setWidget(Widget.CARD.getCode());
		cmd.setLayoutId(layoutId);

		return cmd;
	}
	
	private void requestApps() {
		ListLaunchPadAppsRequest request = new ListLaunchPadAppsRequest(activity, buildCommand());
		request.setRestCallback(this);
		requestHandler.call(request.call());
	}
	
	/**
	 * Reports 2 when the last cursor has rows, otherwise 3, including when no cursor has arrived
	 * yet.
	 */
	private void refreshStatus() {
		if(cursor != null && cursor.getCount() != 0){
			updateStatus(2);
		}else{
			updateStatus(3);
		}
	}


	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		cursor = data;
		
		synchronized (this) {
			// With 6 apps, 6/4 = 1 plus 1 for the remainder gives 2 rows; 3 apps give 1; 20 apps
			// give 5, capped at 2 because a page holds two rows of four.
			pageCount = data == null ? 0 : (data.getCount() / 4 + (data.getCount() % 4 > 0 ? 1 : 0));
			if(pageCount > 2){
				pageCount = 2;
			}
			
			// Reset so the first cell created by the new adapter resizes the pager for the new row
			// count.
			pageHeight = 0;
			
			pagerAdapter = new ViewPagerAdapter(activity, data);
			viewPager.setAdapter(pagerAdapter);
		}

		indicator.setCount(pagerAdapter.getCount());
		indicator.setCurrentIndex(0);
		// Zero or one page hides the indicator: 8 apps make 1 page and hide it, while 9 apps make
		// 2 pages and show it.
		indicator.setVisibility(pagerAdapter.getCount() <= 1 ? View.GONE : View.VISIBLE);
		
		if(data != null && data.getCount() != 0){
			updateStatus(2);
		}else{
			// Unlike refreshStatus, an empty load reports 4.
			updateStatus(4);
		}
	}
	
	/**
	 * Builds a request only to read its API key, which becomes the loader's cache_key filter.
	 */
	private String applyGroupStyle() {
		ListLaunchPadAppsRequest request = new ListLaunchPadAppsRequest(activity, buildCommand());
		return request.getApiKey();
	}
	
	/**
	 * Runs only while pageHeight is 0, so once per load. A 100px cell, 2 rows and 6px lineSpacing
	 * give 2*100 + 1*6 = 206px. The content is then measured with unspecified specs, and the cover
	 * takes that height.
	 */
	private void resolveColor(int itemHeight){
		if(pageHeight == 0){
			pageHeight = itemHeight * pageCount + (pageCount - 1) * lineSpacing;
			LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, pageHeight);
			viewPager.setLayoutParams(params1);
			cardContentLayout.measure(0, 0);
			LinearLayout.LayoutParams coverParams = (android.widget.LinearLayout.LayoutParams) coverHolder.getLayoutParams();
			coverParams.height = cardContentLayout.getMeasuredHeight();
			coverHolder.setLayoutParams(coverParams);
		}
	}
	
	private class ViewPagerAdapter extends PagerAdapter {
		/**
		 * Apps are copied from the cursor in the constructor, so the adapter holds no reference to
		 * the cursor itself.
		 */
		private List<LaunchPadApp> apps = new ArrayList<LaunchPadApp>();
		private Context context;
		
		public ViewPagerAdapter(Context context, Cursor cursor) {
			this.context = context;
			// A null or empty cursor leaves the list empty, which gives zero pages.
			if(cursor != null && cursor.moveToFirst()){
				do {
				    apps.add(LaunchPadAppsCache.build(cursor));	
				} while (cursor.moveToNext());
			}
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			// Page count is ceil(size / 8): 17 apps give 2 + 1 = 3 pages.
			return apps != null ? (apps.size() / 8 + ((apps.size() % 8 != 0) ? 1 : 0)) : 0;
		}

		@Override
		public View instantiateItem(ViewGroup container, final int position) {
			GridView view = (GridView) View.inflate(container.getContext(), R.layout.layout_cardview_page, null);
			view.setNumColumns(4);
			view.setHorizontalSpacing(columnSpacing);
			view.setVerticalSpacing(lineSpacing);
			// Each page's grid reads the shared list starting at position * 8, so page 2 starts at
			// index 16.
			GridAdapter adapter = new GridAdapter(context, apps, position * 8);
			view.setAdapter(adapter);

			container.addView(view);

			return view;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
		

		private class GridAdapter extends BaseAdapter {
			private List<LaunchPadApp> apps;
			private int offset;

			public GridAdapter(Context context, List<LaunchPadApp> apps, int offset) {
				this.apps = apps;
				this.offset = offset;
			}

			@Override
			public int getCount() {
				// This gives 8, or the remainder on the last page. With 17 apps and offset 16, 16
				// + 8 >= 17 gives 17 - 16 = 1.
				return apps == null ? 0 : ((offset + 8 >= apps.size() ) ? (apps.size() - offset) : 8);
			}

			@Override
			public LaunchPadApp getItem(int position) {
				return apps.get(offset + position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			/**
			 * Only a newly inflated cell creates a holder, and that is where the pager height gets
			 * computed. Recycled cells reuse the tagged holder.
			 */
			@Override
			public View getView(int position, View view, ViewGroup viewGroup) {
				ViewHolder holder;
				if (view == null) {
					view = inflater.inflate(R.layout.cardview_item, viewGroup, false);
					holder = new ViewHolder(view);
					view.setTag(holder);
				} else {
					holder = (ViewHolder) view.getTag();
				}

				holder.bindView(getItem(position));
				return view;
			}

			private class ViewHolder {
				private NetworkImageView iconView;
				private TextView descView;
				
				private LaunchPadApp app;
				
				public ViewHolder(View cellView) {
					iconView = (NetworkImageView) cellView.findViewById(R.id.img);
					descView = (TextView) cellView.findViewById(R.id.tv_desc);
					
					cellView.setOnClickListener(clickListener);
					// The cell isn't laid out yet, so it is measured with unspecified specs. Its
					// height feeds resolveColor, which only the first call after a load uses.
					cellView.measure(0, 0);
					resolveColor(cellView.getMeasuredHeight());
				}

				public void bindView(LaunchPadApp data) {
					this.app = data;
					RequestManager.applyPortrait(iconView, R.drawable.uikit_default_icon, data.getIconUrl());
					descView.setText(data.getName());
				}
				
				/**
				 * Opens the bound app's router with its access control type. A cell clicked before
				 * bindView has a null app and does nothing.
				 */
				private MildClickListener clickListener = new MildClickListener() {
					@Override
					public void onMildClick(View v) {
						if(app != null){
							ModuleDispatchingController.forward(context, app.getAccessControlType(), app.getRouter());
						}
					}
				};
			}
		}
	}


}
