/*
 * Supplies the activity's default view-model factory when invoked. VisitorFaceDetailActivity
 * passes it to ViewModelLazy, which asks for the factory the first time it creates the
 * AlarmCreateFlowViewModel.
 */
package com.taltevo.android.vendor.module.aclink.admin.alarm;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModelProvider;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class AlarmCreateFlowFactoryProducer extends Lambda<ViewModelProvider.Factory>
      implements Function0<ViewModelProvider.Factory> {
   final ComponentActivity activity;

   @Override
   public final ViewModelProvider.Factory invoke() {
      return this.activity.getDefaultViewModelProviderFactory();
   }

   public AlarmCreateFlowFactoryProducer(ComponentActivity activity) {
      super(0);
      this.activity = activity;
   }
}
