/*
 * Returns the activity's ViewModelStore when invoked, so the lazily created AlarmHandleViewModel
 * lives in that store and is returned again on later reads; super(0) declares zero arguments.
 */
package com.taltevo.android.vendor.module.aclink.admin.alarm;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModelStore;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class AlarmHandleStoreProducer extends Lambda<ViewModelStore>
      implements Function0<ViewModelStore> {
   final ComponentActivity activity;

   @Override
   public final ViewModelStore invoke() {
      return this.activity.getViewModelStore();
   }

   public AlarmHandleStoreProducer(ComponentActivity activity) {
      super(0);
      this.activity = activity;
   }
}
