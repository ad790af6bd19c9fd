/*
 * Helpers built on a user's identifier list and on the logon state. exitOffline cancels
 * notification 1, marks the user offline through LogonHelper and disconnects the client
 * controller. getRongjiangUserAuthDTO parses the JSON extra info of the first ID-card identifier
 * that has a token. isRealName checks for such an identifier, but only in namespaces where
 * isRealNameNamespace holds.
 */
package com.taltevo.android.tools;

import android.content.Context;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.app.LogonHelper;
import com.taltevo.android.app.NamespaceHelper;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.dingzhi.rongjiang.DingzhiRongjiangUserAuthDTO;
import com.taltevo.rest.user.IdentifierType;
import com.taltevo.rest.user.UserIdentifierDetailInfo;
import com.taltevo.rest.user.UserInfo;

import java.util.List;

public class UserInfoUtils {

    public static void exitOffline(Context context){
        NotificationUtils.cancelNotification(context, 1);
        LogonHelper.offLine(context);
        TaltevoApp.getClientController().disconnect(true);
    }

    /**
     * Returns null when userInfo or its list is null, or when no entry matches. An ID-card entry
     * without a token or without extra info is skipped and the scan continues.
     */
    public static DingzhiRongjiangUserAuthDTO getRongjiangUserAuthDTO(UserInfo userInfo){
        if (userInfo != null) {
            List<UserIdentifierDetailInfo> identifiers = userInfo.getIdentifiers();
            if (identifiers != null) {
                for (UserIdentifierDetailInfo dto : identifiers) {
                    if (dto != null && !Utils.isNullString(dto.getIdentifierToken())) {
                        if (dto.getIdentifierType().byteValue() == IdentifierType.ID_CARD.getCode()) {
                            if (!Utils.isNullString(dto.getExtraInfo())) {
                                return GsonHelper.fromJson(dto.getExtraInfo(), DingzhiRongjiangUserAuthDTO.class);
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    public static boolean isRealName(UserInfo userInfo) {
        // Outside the real-name namespaces every user counts as verified. Inside them, userInfo
        // must be non-null and true needs any ID-card identifier with a non-empty token.
        if (!isRealNameNamespace()) {
            return true;
        }

        List<UserIdentifierDetailInfo> identifiers = userInfo.getIdentifiers();
        Boolean isRealName = false;
        if (identifiers != null) {
            for (UserIdentifierDetailInfo dto : identifiers) {
                if (dto.getIdentifierType().byteValue() == IdentifierType.ID_CARD.getCode() && !Utils.isNullString(dto.getIdentifierToken())) {
                    isRealName = true;
                }
            }
        }
        return isRealName;
    }

    /**
     * 当前域空间是否走实名验证流程
     */
    public static boolean isRealNameNamespace() {
        // True only for the two namespaces that NamespaceHelper reports here.
        if (NamespaceHelper.isZhenZhiHui() || NamespaceHelper.isZhiHuiRongJiang()) {
            return true;
        }
        return false;
    }
}
