/*
 * A stateless ViewModel that forwards dynamic-password, project-selection and activation requests
 * to the shared MoredianDataRepository and returns the repository's LiveData directly. Only
 * selectProject builds its own command. The other two pass the caller's command through unchanged,
 * and nothing is kept between calls here.
 */
package com.taltevo.android.vendor.module.aclink.admin.active.moredian.viewmodel;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.taltevo.aclink.rest.aclink.ThirdPartActivingCommand;
import com.taltevo.aclink.rest.aclink.ThirdPartCustomConfigCommand;
import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.vendor.module.aclink.admin.active.moredian.repository.MoredianDataRepository;
import com.taltevo.android.vendor.module.aclink.vo.Resource;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.community.CommunityFetchType;
import com.taltevo.rest.module.ListUserRelatedCategoryProjectByModuleId2RestResponse;
import com.taltevo.rest.module.ListUserRelatedProjectByModuleCommand;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Result;
import com.taltevo.android.vendor.module.aclink.KotlinResult;

public final class MoredianViewModel extends ViewModel {
  public MoredianViewModel() {
  }

  public final MutableLiveData<Resource<RestResponseBase>> getDynamicPwd(Context context, ThirdPartCustomConfigCommand cmd) {
    // Kotlin's checks throw if context or cmd is null, before the repository is reached.
    Intrinsics.checkParameterIsNotNull(context, "context");
    Intrinsics.checkParameterIsNotNull(cmd, "cmd");
    return MoredianDataRepository.INSTANCE.getDynamicPwd(context, cmd);
  }

  public final MutableLiveData<Result<ListUserRelatedCategoryProjectByModuleId2RestResponse>> selectProject(Context context, long organizationId, long moduleId, long appId) {
    Intrinsics.checkParameterIsNotNull(context, "context");
      ListUserRelatedProjectByModuleCommand command = new ListUserRelatedProjectByModuleCommand();
      // Zero ids count as absent and are left off the command, so the organization, module and app
      // filters are sent only when nonzero.
      if (organizationId != 0) {
          command.setOrganizationId(organizationId);
      }
      if (moduleId != 0) {
          command.setModuleId(moduleId);
      }
      if (appId != 0) {
          command.setAppId(appId);
      }
      // The user id always comes from the cached user info, and only communities are requested,
      // whatever ids the caller passes.
      command.setUserId(UserInfoCache.getUid());
      command.setCommunityFetchType(CommunityFetchType.ONLY_COMMUNITY.getCode());

    return MoredianDataRepository.INSTANCE.selectProject(context, command);
  }

  /**
   * A pass-through like getDynamicPwd: the caller's activation command goes to the repository
   * unchanged.
   */
  public final MutableLiveData<Resource<RestResponseBase>> thirdPartActiving(Context context, ThirdPartActivingCommand cmd) {
    Intrinsics.checkParameterIsNotNull(context, "context");
    Intrinsics.checkParameterIsNotNull(cmd, "cmd");
    return MoredianDataRepository.INSTANCE.thirdPartActiving(context, cmd);
  }
}
