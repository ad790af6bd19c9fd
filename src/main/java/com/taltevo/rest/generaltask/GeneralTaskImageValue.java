/*
 * One task image with a name, uri and url, each readable and writable. Unlike
 * PostGeneralFormImageValueItem, its name field is called imageName and it has no upload time.
 */
package com.taltevo.rest.generaltask;

import com.taltevo.util.StringHelper;

public class GeneralTaskImageValue {
    private String imageName;
    private String uri;
    private String url;

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
