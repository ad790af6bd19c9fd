/*
 * Wraps an updated PostDTO, set once at construction and returned by getPostDTO.
 */
package com.taltevo.android.modual.activity.event;

import com.taltevo.rest.forum.PostDTO;

public class UpdatePostDTOEvent {

    private PostDTO postDto;

    public UpdatePostDTOEvent(PostDTO dto){
        this.postDto = dto;
    }

    public PostDTO getPostDTO(){
        return postDto;
    }
}
