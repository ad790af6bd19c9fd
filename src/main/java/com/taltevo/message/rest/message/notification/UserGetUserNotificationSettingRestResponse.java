/*
 * RestResponseBase subclass whose payload is a UserNotificationSettingDTO, read through
 * getResponse and null if the field was never set.
 */
package com.taltevo.message.rest.message.notification;

import com.taltevo.message.rest.notification.UserNotificationSettingDTO;
import com.taltevo.rest.RestResponseBase;

public class UserGetUserNotificationSettingRestResponse extends RestResponseBase {
    private UserNotificationSettingDTO response;

    public UserNotificationSettingDTO getResponse() {
        return response;
    }
}
