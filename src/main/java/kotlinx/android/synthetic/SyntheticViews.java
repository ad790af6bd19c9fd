package kotlinx.android.synthetic;

import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * Stands in for the view lookup that the Kotlin Android Extensions plugin generated for
 * {@code kotlinx.android.synthetic.main.<layout>} properties on a Fragment: the view with that id
 * in the fragment's view, or null while the fragment has no view. It is written in Java so that
 * the Kotlin properties keep the platform type the plugin gave them.
 */
public final class SyntheticViews {

    private SyntheticViews() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T find(Fragment fragment, int id) {
        View root = fragment.getView();
        return root == null ? null : (T) root.findViewById(id);
    }
}
