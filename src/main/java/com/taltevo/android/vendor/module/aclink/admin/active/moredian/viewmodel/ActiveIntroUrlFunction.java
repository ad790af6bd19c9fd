package com.taltevo.android.vendor.module.aclink.admin.active.moredian.viewmodel;

import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.taltevo.rest.StringRestResponse;

import f.o;

/**
 * Maps a repository result to a LiveData of the URL string. It starts at "" and changes only when
 * o.f(it.a()) holds.
 */
public final class ActiveIntroUrlFunction<I, O> implements Function {
    @Override
    public final LiveData apply(Object input) {
        o it = (o) input;
        MutableLiveData formMutableLiveData = new MutableLiveData("");
        if(o.f(it.a())){
            Object obj = it.a();
            if(o.e(obj))
                obj=null;
            StringRestResponse response = (StringRestResponse) obj;
            String res = response != null ? response.getResponse() : null;
            // A missing response or a null body string also ends up as "".
            if(res == null) res = "";
            formMutableLiveData.setValue(res);
        }
        return formMutableLiveData;
    }
}
