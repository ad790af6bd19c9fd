/*
 * Shows evaluation items in one of three row layouts: a read-only result row, a star-rating row,
 * or a star-rating row with a note box. getItemViewType picks the layout from the adapter-wide
 * status flag and each item's input flag. getView inflates the matching layout only for a fresh
 * row, and a typed holder cached in the view tag binds the data. Rating changes mark the item as
 * evaluated in the shared list and call checkEvaluateNum on the hosting EvaluateTaskActivity, so
 * the Context passed in must be that activity. The note box is limited to 100 characters and has a
 * live counter.
 */
package com.taltevo.android.vendor.modual.workflow.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.sdk.widget.RatingBar;
import com.taltevo.android.utils.ValidatorUtil;
import com.taltevo.android.vendor.modual.workflow.EvaluateTaskActivity;
import com.taltevo.android.vendor.modual.workflow.model.FlowEvaluateResultCheck;
import com.taltevo.rest.approval.TrueOrFalseFlag;

import java.util.List;

public class EvaluateTaskAdapter extends BaseAdapter{

    private LayoutInflater inflater;
    /**
     * This list is shared with the caller. The rating listeners write the evaluated flag straight
     * into these items, so the caller can see which ones were rated.
     */
    private List<FlowEvaluateResultCheck> evaluateItems;
    /**
     * When true, every row uses the read-only layout (type 0). When false, each item's input flag
     * chooses between the two rating layouts.
     */
    private boolean status;
    /**
     * Used for resource strings and the note length filter, and cast to EvaluateTaskActivity
     * inside the rating listeners.
     */
    private Context context;

    public EvaluateTaskAdapter(Context context, List<FlowEvaluateResultCheck> evaluateItems) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.evaluateItems = evaluateItems;
    }

    @Override
    public int getCount() {
        return evaluateItems == null ? 0 : evaluateItems.size();
    }

    @Override
    public FlowEvaluateResultCheck getItem(int position) {
        return evaluateItems == null ? null : evaluateItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        FlowEvaluateResultCheck item = getItem(position);
        // A null item or a null DTO gives id 0.
        return item == null || item.getDto() == null ? 0 : item.getDto().getEvaluateItemId();
    }

    @Override
    public int getViewTypeCount() {
        // Three types (0, 1, 2) give the list a separate recycle pool per layout. A recycled view
        // passed to getView therefore has the layout of that position's type, which keeps the tag
        // casts in the holder getters valid.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        if (status) {
            return 0;
        } else {
            // Only an input flag equal to TRUE's code gives the note layout (2). A null flag or
            // any other value gives the plain star layout (1).
            if (null == getItem(position).getDto().getInputFlag() || !getItem(position).getDto().getInputFlag().equals(TrueOrFalseFlag.TRUE.getCode())) {
                return 1;
            } else {
                return 2;
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null) {
            // Type 1 inflates the star row, type 2 the star row with note, and anything else (type
            // 0) the read-only content row.
            if (getItemViewType(position) == 1) {
                convertView = inflater.inflate(R.layout.recycler_item_flow_evaluate_star, parent, false);
            }  else if(getItemViewType(position) == 2){
                convertView = inflater.inflate(R.layout.recycler_item_flow_evaluate_star_edit, parent, false);
            } else {
                convertView = inflater.inflate(R.layout.recycler_item_flow_evaluate_content, parent, false);
            }

        }
        FlowEvaluateResultCheck item = getItem(position);
        // The holder getter must match the layout, because each getter casts the view tag to its
        // own holder class.
        if (getItemViewType(position) == 1){
            getStarHolder(convertView).bindView(position, item);
        } else if (getItemViewType(position) == 2) {
            getStarEditHolder(convertView).bindView(position, item);
        } else {
            getContentHolder(convertView).bindView(position, item);
        }

        return convertView;
    }

    /**
     * Read-only row that shows the stored star count as a rating, its text label, the name and any
     * written content.
     */
    private class ContentViewHolder {
        TextView nameView;
        RatingBar ratingBar;
        TextView typeView;
        TextView contentView;

        public ContentViewHolder(View convertView) {
            this.nameView = (TextView) convertView.findViewById(R.id.name);
            this.ratingBar = (RatingBar) convertView.findViewById(R.id.evaluate_star);
            this.typeView = (TextView) convertView.findViewById(R.id.tv_evaluate_type);
            this.contentView = (TextView) convertView.findViewById(R.id.content);
        }

        public void bindView(int position, FlowEvaluateResultCheck item) {
            if (item == null || item.getDto() == null)
                return;
            String name = item.getDto().getName();
            String content = item.getDto().getContent();
            byte starNum = item.getDto().getStar();
            nameView.setText(name == null ? " " : name);
            ratingBar.setRating(starNum);
            // Null or empty content hides the text view, so no blank line is left under the stars.
            if (TextUtils.isEmpty(content)){
                contentView.setVisibility(View.GONE);
            } else {
                contentView.setVisibility(View.VISIBLE);
                contentView.setText(content);
            }
            // Stars 1 to 4 map to the four lower labels. Any other value, such as 5 or 0, falls to
            // the default very-good label.
            switch (starNum) {
                case 1:
                    typeView.setText(R.string.evaluate_very_bad);
                    break;
                case 2:
                    typeView.setText(R.string.evaluate_very_poor);
                    break;
                case 3:
                    typeView.setText(R.string.evaluate_general);
                    break;
                case 4:
                    typeView.setText(R.string.evaluate_well);
                    break;
                default:
                    typeView.setText(R.string.evaluate_very_good);
                    break;
            }
        }
    }

    /**
     * Rating row without a note. Only the name comes from the item; the rating bar and its label
     * change as the user rates.
     */
    private class StarViewHolder {
        TextView nameView;
        RatingBar ratingBar;
        TextView typeView;

        public StarViewHolder(View convertView) {
            this.nameView = (TextView) convertView.findViewById(R.id.name);
            this.ratingBar = (RatingBar) convertView.findViewById(R.id.evaluate_star);
            this.typeView = (TextView) convertView.findViewById(R.id.tv_evaluate_type);
        }

        public void bindView(int position, FlowEvaluateResultCheck item) {
            if (item == null || item.getDto() == null)
                return;
            String name = item.getDto().getName();
            nameView.setText(name == null ? " " : name);
            // A new listener replaces the old one on each bind, so a recycled row updates the item
            // at its current position. After setting the label, it asks the activity to recount
            // rated items through checkEvaluateNum.
            ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    // The first rating of an item sets its evaluated flag; later ratings leave it
                    // set.
                    if (!evaluateItems.get(position).isEvaluate()) {
                        evaluateItems.get(position).setEvaluate(true);
                    }
                    // The float rating is truncated to int, so a rating of 3.5 shows the label for
                    // 3.
                    switch ((int)rating) {
                        case 1:
                            typeView.setText(R.string.evaluate_very_bad);
                            break;
                        case 2:
                            typeView.setText(R.string.evaluate_very_poor);
                            break;
                        case 3:
                            typeView.setText(R.string.evaluate_general);
                            break;
                        case 4:
                            typeView.setText(R.string.evaluate_well);
                            break;
                        default:
                            typeView.setText(R.string.evaluate_very_good);
                            break;
                    }
                    ((EvaluateTaskActivity)context).checkEvaluateNum();
                }
            });
        }
    }

    /**
     * Rating row with a note box. It behaves like the plain star row and adds a length limit and a
     * live character counter on the note.
     */
    private class StarEditViewHolder {
        TextView nameView;
        RatingBar ratingBar;
        TextView typeView;
        EditText noteEdit;
        TextView leftNumView;

        public StarEditViewHolder(View convertView) {
            this.nameView = (TextView) convertView.findViewById(R.id.name);
            this.ratingBar = (RatingBar) convertView.findViewById(R.id.evaluate_star);
            this.typeView = (TextView) convertView.findViewById(R.id.tv_evaluate_type);
            this.noteEdit = (EditText) convertView.findViewById(R.id.et_note);
            this.leftNumView = (TextView) convertView.findViewById(R.id.tv_leftnum);
            // Limits the note to 100 characters through ValidatorUtil, passing a message built
            // from the same number.
            ValidatorUtil.lengthFilter(context, noteEdit, 100, context.getString(R.string.max_input_char_1, 100));

            // The watcher is added once per inflated row in the constructor, not on each bind, so
            // a recycled row never collects duplicate watchers.
            noteEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The count comes from ValidatorUtil.getCharacterCount rather than
                    // String.length and is shown against a fixed "100". For example, 12 characters
                    // render as formater_text_limit filled with "12" and "100".
                    String characterCount = String.valueOf(ValidatorUtil.getCharacterCount(s.toString()));
                    leftNumView.setText(context.getString(R.string.formater_text_limit, characterCount, "100"));
                }
            });
        }

        public void bindView(int position, FlowEvaluateResultCheck item) {
            if (item == null || item.getDto() == null)
                return;
            String name = item.getDto().getName();
            nameView.setText(name == null ? " " : name);
            ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    // Same handling as the plain star row: the first rating sets the evaluated
                    // flag, the label follows the truncated rating, and then the activity
                    // recounts.
                    if (!evaluateItems.get(position).isEvaluate()) {
                        evaluateItems.get(position).setEvaluate(true);
                    }
                    switch ((int)rating) {
                        case 1:
                            typeView.setText(R.string.evaluate_very_bad);
                            break;
                        case 2:
                            typeView.setText(R.string.evaluate_very_poor);
                            break;
                        case 3:
                            typeView.setText(R.string.evaluate_general);
                            break;
                        case 4:
                            typeView.setText(R.string.evaluate_well);
                            break;
                        default:
                            typeView.setText(R.string.evaluate_very_good);
                            break;
                    }
                    ((EvaluateTaskActivity)context).checkEvaluateNum();
                }
            });
        }
    }

    /**
     * All three getters follow one pattern: reuse the holder stored in the view tag, or build it
     * and store it on first use.
     */
    public ContentViewHolder getContentHolder(View convertView) {
        ContentViewHolder holder = (ContentViewHolder)convertView.getTag();
        if(holder == null) {
            holder = new ContentViewHolder(convertView);
            convertView.setTag(holder);
        }
        return holder;
    }

    public StarViewHolder getStarHolder(View convertView) {
        StarViewHolder holder = (StarViewHolder)convertView.getTag();
        if(holder == null) {
            holder = new StarViewHolder(convertView);
            convertView.setTag(holder);
        }
        return holder;
    }

    public StarEditViewHolder getStarEditHolder(View convertView) {
        StarEditViewHolder holder = (StarEditViewHolder)convertView.getTag();
        if(holder == null) {
            holder = new StarEditViewHolder(convertView);
            convertView.setTag(holder);
        }
        return holder;
    }

    /**
     * 总状态，显示星星评价类型，而不是编辑状态
     */
    public void setStatus(boolean status) {
        // getItemViewType reads this on every call, so existing rows switch layout only when the
        // list rebinds them.
        this.status = status;
    }
}
