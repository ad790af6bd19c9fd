/*
 * Maps each command from the view model to the LiveData that the shared Aclink500DataRepository
 * returns for it, passing along the Application given at construction.
 */
package com.taltevo.android.vendor.module.aclink.admin.active.weigen.viewmodel;

import android.app.Application;

import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;

import com.taltevo.aclink.rest.aclink.weigen.BaseWeigenCommand;
import com.taltevo.android.vendor.module.aclink.admin.active.weigen.repository.Aclink500DataRepository;

public final class Aclink500ConfigViewModelResultSwitchMap<I, O> implements Function {
	final Application application;

	public Aclink500ConfigViewModelResultSwitchMap(Application application) {
		this.application = application;
	}

	@Override
	public final LiveData apply(Object obj) {
		BaseWeigenCommand it = (BaseWeigenCommand) obj;
		Aclink500DataRepository aclink500DataRepository = Aclink500DataRepository.INSTANCE;
		Application application = this.application;
		// The repository's LiveData is returned as is, and switchMap observes it until the next
		// command arrives.
		return aclink500DataRepository.configWeigen(application, it);
	}
}
