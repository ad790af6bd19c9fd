/*
 * Storage settings screen with two rows. Clearing the cache shows a progress indicator while
 * FileManager.ClearCache runs on the app thread pool, then hides it and shows a toast only when
 * the call returns true. The other row opens OfflineCacheManageFragment.
 */
package com.taltevo.android.vendor.main.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.core.threadpool.Future;
import com.taltevo.android.core.threadpool.FutureListener;
import com.taltevo.android.core.threadpool.ThreadPool;
import com.taltevo.android.manager.FileManager;
import com.taltevo.android.utils.manager.ToastManager;

public class AppStorageFragment extends BaseFragment implements View.OnClickListener {

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_app_storage, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setupTitle();
		loadDisplayName();
	}

	private void setupTitle(){
		setTitle(R.string.settings_storage);
	}

	/**
	 * Attaches both storage rows to onClick.
	 */
	private void loadDisplayName() {
		findViewByRes(R.id.layout_clear_cache).setOnClickListener(this);
		findViewByRes(R.id.layout_offline_cache_manage).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.layout_clear_cache) {
			showProgress();
			// the job submits itself to the thread pool on construction
			new ClearCacheJob();
		}else if(v.getId() == R.id.layout_offline_cache_manage){
			FragmentLaunch.launch(getActivity(), OfflineCacheManageFragment.class.getName());
		}
	}

	/**
	 * Serves as both the pool job and its completion listener, so the result of run comes back to
	 * onFutureDone.
	 */
	private class ClearCacheJob implements ThreadPool.Job<Boolean>, FutureListener<Boolean> {

		public ClearCacheJob() {
			TaltevoApp.getThreadPool().submit(this, this, true);
		}

		@Override
		public void onFutureDone(Future<Boolean> future) {
			hideProgress();
			if (future.get()) {
				ToastManager.showToastShort(getActivity(), R.string.toast_clear_catch_success);
			}
		}

		@Override
		public Boolean run(ThreadPool.JobContext jc) {
			return FileManager.ClearCache(getActivity());
		}
	}

}
