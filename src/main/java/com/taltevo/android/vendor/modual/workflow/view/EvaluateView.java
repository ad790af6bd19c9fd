/*
 * Wraps an inflated rating layout that holds a star RatingBar and a hint TextView. It lets callers
 * read or set the rating and switch the bar between editable and display-only.
 */
package com.taltevo.android.vendor.modual.workflow.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.taltevo.android.R;

public class EvaluateView {

    private Context context;
    private View view;

    private RatingBar ratingBar;
    private TextView hintView;

    public EvaluateView(Context context) {
        this.context = context;
        // The view is inflated with no parent, so it is not attached anywhere; callers must add
        // getView() to their own layout.
        view = LayoutInflater.from(this.context).inflate(R.layout.view_evaluate, null);
        hintView = (TextView) view.findViewById(R.id.evaluate_hint);
        ratingBar = (RatingBar) view.findViewById(R.id.evaluate_star);
    }

    public float getRating() {
        return ratingBar.getRating();
    }

    public View getView() {
        return view;
    }
    /**
     * A null hint leaves whatever text the layout or an earlier call set.
     */
    public void setEvaluateHint(String hint) {
        if (hint != null) {
            hintView.setText(hint);
        }
    }
    public void setIsIndicator(boolean isIndicator) {
        ratingBar.setIsIndicator(isIndicator);
    }
    public void setRating(float rating) {
        ratingBar.setRating(rating);
    }
}
