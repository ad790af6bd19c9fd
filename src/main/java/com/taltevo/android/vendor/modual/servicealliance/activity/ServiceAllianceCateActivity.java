/*
 * Decides whether a service alliance category opens straight into one provider's detail or into a
 * list. onCreate hides the action bar, shows the UiProgress loading state and asks
 * ServiceAllianceHandler for the category's enterprise list. onRequestComplete then fills the
 * content container with a detail fragment when the response has skip type 1 and exactly one
 * entry, or otherwise shows the action bar with a title and a list fragment. A failed request
 * shows an error page whose retry, like a blocked-network retry, sends the same request again.
 */
package com.taltevo.android.vendor.modual.servicealliance.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.modual.address.standard.CommunityHelper;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.vendor.modual.servicealliance.ServiceAllianceHandler;
import com.taltevo.android.vendor.modual.servicealliance.fragment.ServiceAllianceDetailFragment;
import com.taltevo.android.vendor.modual.servicealliance.fragment.ServiceAllianceListFragment;
import com.taltevo.android.volley.framwork.Request;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.yellowPage.ListServiceAllianceEnterpriseRestResponse;
import com.taltevo.rest.yellowPage.ServiceAllianceDTO;
import com.taltevo.rest.yellowPage.ServiceAllianceListResponse;

import org.apache.commons.collections4.CollectionUtils;

public class ServiceAllianceCateActivity extends BaseFragmentActivity implements UiProgress.Callback {

   /**
    * CLEAR_TOP with SINGLE_TOP brings an existing instance of this screen in the task back with
    * the new intent instead of stacking a second one.
    */
   public static void actionActivity(Context context, String cateTitle, long parentId, long serviceType) {
      Intent intent = new Intent(context, ServiceAllianceCateActivity.class);
      intent.putExtra("displayName", cateTitle);
      intent.putExtra("key_category_parent_id", parentId);
      intent.putExtra("key_type", serviceType);
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
              | Intent.FLAG_ACTIVITY_SINGLE_TOP);
      context.startActivity(intent);
   }

   private FrameLayout rootLayout;
   private FrameLayout contentContainer;

   private UiProgress uiProgress;

   private long parentCategoryId;
   private long serviceType;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_service_alliance_cate);
      // The action bar stays hidden unless the list path shows it.
      if (getSupportActionBar() != null) {
         getSupportActionBar().hide();
      }
      initViews();
      initListener();
      loadData();
   }

   private void initViews() {
      rootLayout = (FrameLayout) findViewById(R.id.frame_root);
      contentContainer = (FrameLayout) findViewById(R.id.content_container);
      uiProgress = new UiProgress(this, this);
      // UiProgress covers contentContainer inside rootLayout and stays in the loading state until
      // a response arrives.
      uiProgress.attach(rootLayout, contentContainer);
      uiProgress.loading();
   }

   private void initListener() {

   }

   private void loadData() {
      Intent intent = getIntent();
      // Both ids default to 0 when the extras are missing; they are kept in fields so that retries
      // and the fragments reuse them.
      parentCategoryId = intent.getLongExtra("key_category_parent_id", 0L);
      serviceType = intent.getLongExtra("key_type", 0L);
      serviceAllianceHandler.getServiceAllianceEnterpriseList(CommunityHelper.getCommunityId(), "community", parentCategoryId, 0L
              , serviceType,
              null, 2);
   }

   private ServiceAllianceHandler serviceAllianceHandler = new ServiceAllianceHandler(this) {

      @Override
      public void call(Request request) {
         ServiceAllianceCateActivity.this.executeRequest(request);
      }

      @Override
      public void cancel(Request request) {
         request.cancel();
      }

      @Override
      public void onComplete(RestRequestBase request, RestResponseBase object) {
         ServiceAllianceCateActivity.this.onRequestComplete(request, object);
      }

      @Override
      public boolean onError(RestRequestBase request, int errorCode, String errorMessage) {
         uiProgress.error(R.drawable.uikit_blankpage_error_interface_icon, errorMessage, getString(R.string.retry));
         return false;
      }

      @Override
      public void progressShow() {

      }

      @Override
      public void progressHide() {

      }

      @Override
      public void onStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
      }

      @Override
      public void requestForResult(RequestHandler.OnRequestForResultListener instance, Intent data, int requestCode) {

      }
   };

   /**
    * Every response is treated as the enterprise list, since this screen issues no other request;
    * a null response body leaves the loading state in place.
    */
   private void onRequestComplete(RestRequestBase request, RestResponseBase response) {
      ListServiceAllianceEnterpriseRestResponse listResponse;
      ServiceAllianceListResponse serviceAllianceListResponse;
      listResponse = (ListServiceAllianceEnterpriseRestResponse) response;
      serviceAllianceListResponse = listResponse.getResponse();
      if (serviceAllianceListResponse != null) {
         // The detail shortcut needs skip type exactly 1 and exactly one entry; for example, skip
         // type 1 with two entries still shows the list.
         if (serviceAllianceListResponse.getSkipType() != null && serviceAllianceListResponse.getSkipType() == 1 && CollectionUtils.isNotEmpty(serviceAllianceListResponse.getDtos()) && serviceAllianceListResponse.getDtos().size() == 1) {
            ServiceAllianceDTO serviceAllianceDTO = serviceAllianceListResponse.getDtos().get(0);
            Bundle arguments = new Bundle();
            // The detail fragment gets the entry as JSON under "json" and the service type under
            // "type".
            arguments.putString("json", GsonHelper.toJson(serviceAllianceDTO));
            arguments.putLong("type", serviceType);
            FragmentManager ft = getSupportFragmentManager();
            FragmentTransaction transaction = ft.beginTransaction();
            transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                    .replace(R.id.content_container, ServiceAllianceDetailFragment.newInstance(arguments))
                    .commitAllowingStateLoss();
            uiProgress.loadingSuccess();
         } else {
            if (getSupportActionBar() != null) {
               getSupportActionBar().show();
               // The title falls back to the generic service alliance title when displayName is
               // empty.
               if (!Utils.isNullString(displayName)) {
                  setTitle(displayName);
               } else {
                  setTitle(R.string.service_alliance);
               }
            }
            FragmentManager ft = getSupportFragmentManager();
            FragmentTransaction transaction = ft.beginTransaction();
            transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                    .replace(R.id.content_container, ServiceAllianceListFragment.newInstance(serviceType, parentCategoryId))
                    .commitAllowingStateLoss();
            uiProgress.loadingSuccess();
         }
      }
   }

   @Override
   public void todoAfterEmpty() {

   }

   @Override
   public void todoAfterError() {
      // Retry repeats the exact loadData request, using the ids stored on the first load.
      serviceAllianceHandler.getServiceAllianceEnterpriseList(CommunityHelper.getCommunityId(), "community", parentCategoryId, 0L
              , serviceType,
              null, 2);
   }

   @Override
   public void todoAfterNetworkBlocked() {
      serviceAllianceHandler.getServiceAllianceEnterpriseList(CommunityHelper.getCommunityId(), "community", parentCategoryId, 0L
              , serviceType,
              null, 2);
   }
}
