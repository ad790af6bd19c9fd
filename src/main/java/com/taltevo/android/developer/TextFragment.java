/*
 * Lists every string resource declared in R.string as "name: value" lines inside a single
 * TextView, so that all texts for the current locale can be checked at once. It reflects over the
 * public fields of R.string and resolves each field name back to an id with getIdentifier. It then
 * reads the text through the current Resources. A HashMap memoizes view lookups by id and is
 * cleared in onDestroyView, so it holds no views from a destroyed layout.
 */
package com.taltevo.android.developer;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.taltevo.android.R;

import java.lang.reflect.Field;
import java.util.HashMap;

public final class TextFragment extends Fragment {

    private HashMap _$_findViewCache;

    public TextFragment() {
        super(R.layout.fragment_text);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Field[] fields = R.string.class.getFields();
        int length = fields.length;
        String[] arr = new String[length];

        StringBuilder sb = new StringBuilder();
        for (int i = 0, fieldsLength = fields.length; i < fieldsLength; i++) {
            Field f = fields[i];
            // Each field name is looked up again by name in this app's package, so the value
            // reflects the resources of the current configuration.
            sb.append(f.getName()).append(": ")
                    .append(getResources().getString(getResources().getIdentifier(fields[i].getName(), "string", requireContext().getPackageName())))
                    .append("\n");
        }


        TextView text = (TextView) _$_findCachedViewById(R.id.text);
        text.setText(sb.toString());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        _$_clearFindViewByIdCache();
    }

    public void _$_clearFindViewByIdCache() {
        HashMap cache = this._$_findViewCache;
        if (cache != null) {
            cache.clear();
        }

    }

    /**
     * Returns null before the fragment's view exists. A lookup that finds nothing stores null in
     * the cache, and because get then returns null, the lookup is tried again on the next call.
     */
    public View _$_findCachedViewById(int viewId) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }

        View cachedView = (View) this._$_findViewCache.get(viewId);
        if (cachedView == null) {
            View rootView = this.getView();
            if (rootView == null) {
                return null;
            }

            cachedView = rootView.findViewById(viewId);
            this._$_findViewCache.put(viewId, cachedView);
        }

        return cachedView;
    }
}
