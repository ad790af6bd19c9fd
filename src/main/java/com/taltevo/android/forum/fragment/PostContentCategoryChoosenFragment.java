/*
 * Lists five fixed post categories and returns the one the user taps to the calling activity.
 * buildIntent starts it through FragmentLaunch with a default content category id, and that id is
 * turned into the category that gets a check mark. A tap puts the chosen category's byte code in
 * the result under KEY_POST_CATEGORY_CODE, sets RESULT_OK and finishes the activity.
 */
package com.taltevo.android.forum.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.forum.PostCategory;
import com.taltevo.android.sdk.widget.imageview.CircleImageView;
import com.taltevo.android.sdk.widget.mildlistener.OnMildItemClickListener;
import com.taltevo.android.utils.TintUtils;

import java.util.ArrayList;

public class PostContentCategoryChoosenFragment extends BaseFragment {

    /**
     * Result extra key; its value is a byte category code, not a content category id.
     */
    public static final String KEY_POST_CATEGORY_CODE = "key_post_category_code";
    private ArrayList<PostCategory> categories = new ArrayList<>();
    private ListView listView;
    private MyAdapter adapter;
    private byte selectedCode;
    /**
     * Code of the category marked as current, passed to the adapter to draw the check mark.
     */
    private byte defaultCode;

    public static Intent buildIntent(Context context, long categoryId) {
        Intent intent = new Intent(context, FragmentLaunch.class);
        intent.putExtra("fragmentName", PostContentCategoryChoosenFragment.class.getName());
        // The fragment reads this extra from the activity intent, not from fragment arguments.
        intent.putExtra("key_post_content_category_default", categoryId);
        return intent;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_post_content_category, container, false);
        listView = (ListView) contentView.findViewById(R.id.list_filter);

        setTitle(getString(R.string.forum_choose_content_category));
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // With no extra the id defaults to 1001.
        long categoryId = getActivity().getIntent().getLongExtra("key_post_content_category_default", 1001L);
        PostCategory lastcategory = PostCategory.fromContentCategory(categoryId);
        // An id with no matching category falls back to TOPIC as the checked row.
        if (lastcategory == null) {
            defaultCode = PostCategory.TOPIC.getCode();
        } else {
            defaultCode = lastcategory.getCode();
        }


        // The order added here is the order shown in the list.
        categories.add(PostCategory.TOPIC);
        categories.add(PostCategory.USED_AND_RENTAL);
        categories.add(PostCategory.FREE_STUFF);
        categories.add(PostCategory.LOST_AND_FOUND);
        categories.add(PostCategory.URGENT_NOTICE);

        adapter = new MyAdapter(getActivity(), categories);
        // Must be set before the list first draws so the check mark appears on the right row.
        adapter.setDefaultCode(defaultCode);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new OnMildItemClickListener() {
            @Override
            public void onMildItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the item from the list, so the position maps straight to an entry in
                // categories.
                PostCategory category = (PostCategory)listView.getItemAtPosition(position);
                if (category == null) {
                    return;
                }
                selectedCode = category.getCode();
                Intent output = new Intent();
                // Stored as a byte extra, so the receiver must read it with getByteExtra.
                output.putExtra(KEY_POST_CATEGORY_CODE, selectedCode);
                getActivity().setResult(Activity.RESULT_OK, output);
                getActivity().finish();
            }
        });
    }


    protected class MyAdapter extends BaseAdapter {

        private ArrayList<PostCategory> categories;
        private LayoutInflater inflater;

        /**
         * Starts at TOPIC until setDefaultCode changes it.
         */
        private byte defaultCode = PostCategory.TOPIC.getCode();

        public MyAdapter(Context context, ArrayList<PostCategory> categories) {
            this.inflater = LayoutInflater.from(context);
            this.categories = categories;
        }

        @Override
        public int getCount() {
            // A null list shows no rows and getItem returns null.
            return categories == null? 0: categories.size();
        }

        @Override
        public PostCategory getItem(int position) {
            return categories == null? null: categories.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses the holder stored on a recycled row so its views are looked up only once.
         */
        public Holder getHolder(View convertView){
            Holder holder = (Holder) convertView.getTag();
            if(holder == null) {
                holder = new Holder(convertView);
                convertView.setTag(holder);
            }
            return holder;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if(convertView == null){
                convertView = inflater.inflate(R.layout.list_item_post_filter, parent, false);
            }
            Holder holder = getHolder(convertView);
            PostCategory category = getItem(position);
            holder.nameText.setText(category.getCategory());
            holder.avatarImage.setVisibility(View.GONE);
            // Only the row whose code equals defaultCode shows the check mark; others hide it,
            // because recycled rows may still show one.
            if (defaultCode == category.getCode()) {
                holder.checkedImage.setVisibility(View.VISIBLE);
            } else {
                holder.checkedImage.setVisibility(View.GONE);
            }
            return convertView;
        }

        class Holder{
            private TextView nameText;
            private CircleImageView avatarImage;
            private ImageView checkedImage;
            public Holder(View convertView){
                nameText = (TextView) convertView.findViewById(R.id.tv_display_name);
                avatarImage = (CircleImageView)convertView.findViewById(R.id.img_avatar);
                checkedImage = (ImageView) convertView.findViewById(R.id.img_checked);
                // Tints the check icon with the theme color once, when the holder is created.
                Drawable drawable = checkedImage.getDrawable();
                if (drawable != null) {
                    checkedImage.setImageDrawable(TintUtils.tintDrawable(drawable, ContextCompat.getColor(ModuleApplication.getContext(), R.color.sdk_color_theme)));
                }
            }
        }

        public void setDefaultCode(byte defaultCode) {
            this.defaultCode = defaultCode;
        }
    }
}
