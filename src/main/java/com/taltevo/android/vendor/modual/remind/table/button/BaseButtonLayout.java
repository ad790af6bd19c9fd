/*
 * Abstract base for a button view built once by the subclass's createView hook during
 * construction. The constructor ignores its arguments, getView returns the built view, and
 * onDestroy clears it so getView then returns null.
 */
package com.taltevo.android.vendor.modual.remind.table.button;

import android.app.Activity;
import android.view.View;

import java.util.List;

public abstract class BaseButtonLayout implements OnRequestForResultListener {

    protected View buttonView;

    public BaseButtonLayout(Activity activity, Long moduleId, List<String> tableData,
                            ActivityCallback activityCallback) {
        // createView runs inside the superclass constructor, before any subclass field
        // initializers, so an override cannot rely on subclass fields.
        this.buttonView = this.createView();
    }

    public View getView() {
        return this.buttonView;
    }

    public void onDestroy() {
        this.buttonView = null;
    }

    /**
     * 创建view
     *
     * @return 创建后的view视图
     */
    protected abstract View createView();
}
