package com.taltevo.aclink.rest.aclink;

import com.taltevo.util.StringHelper;
import java.util.List;

public class ListFacialRecognitionPhotoByUserResponse {
    private List<FaceRecognitionPhotoDTO> listPhoto;

    public List<FaceRecognitionPhotoDTO> getListPhoto() {
        return listPhoto;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
