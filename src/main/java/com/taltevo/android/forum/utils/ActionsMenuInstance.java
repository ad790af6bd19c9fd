/*
 * Process-wide, lazily created holder for a forum id and the last non-empty service-type list.
 * ActionsMenuHelper writes the list after a response and reads it when the button or a row is
 * clicked.
 */
package com.taltevo.android.forum.utils;

import com.taltevo.rest.forum.ForumServiceTypeDTO;

import java.util.List;

/**
 * 菜单数据缓存
 */
public class ActionsMenuInstance {
    private Long forumId = 0L;
    private List<ForumServiceTypeDTO> serviceTypeDTOs;

    private static ActionsMenuInstance instance;

    /**
     * The instance is created on first call and then shared by every caller.
     */
    public static ActionsMenuInstance getInstance(){
        if(instance == null){
            instance = new ActionsMenuInstance();
        }
        return instance;
    }

    public Long getForumId() {
        return forumId;
    }

    public List<ForumServiceTypeDTO> getServiceTypeDTOS() {
        return serviceTypeDTOs;
    }

    public void setForumId(Long forumId) {
        this.forumId = forumId;
    }

    public void setServiceTypeDTOS(List<ForumServiceTypeDTO> serviceTypeDTOs) {
        this.serviceTypeDTOs = serviceTypeDTOs;
    }
}
