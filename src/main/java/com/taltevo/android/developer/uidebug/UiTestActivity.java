/*
 * Shows a list of labeled rows. The first two rows change the background color and record a theme
 * index. Every other row opens UiTestFragment through FragmentLaunch, passing the row position and
 * the current theme in a Bundle. The inner adapter draws the rows from the same label array the
 * click handler relies on.
 */
package com.taltevo.android.developer.uidebug;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.base.FragmentLaunch;

public class UiTestActivity extends BaseFragmentActivity {

    private ListView listView;
    private FrameLayout rootContainer;
    /**
     * Seventeen labels. The click handler and UiTestFragment receive the row position, not the
     * text, so reordering the array changes which status each row sends.
     */
    private String[] itemLabels = {"白色主题","黑色主题","图片+文案多行","图片+文案单行","图片+标题+文案多行","图片+标题+文案单行","图片+文案单行+按钮","图片+文案多行+按钮","图片+标题+文案单行+按钮","图片+标题+文案多行+按钮","加载成功","加载错误，404","网络超时","网络中断或者无网络","功能即将上线","请更新应用版本","接口错误"};
    /**
     * Holds 0 or 1, set by tapping the first or second row. It resets to 0 on every onCreate
     * because it is not written to the saved state bundle.
     */
    private int currentTheme = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ui_test);
        rootContainer = (FrameLayout) findViewById(R.id.root_container);
        listView = (ListView) findViewById(R.id.list);
        listView.setAdapter(new myAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A new Bundle is built on each click, but it is only filled and used for
                // positions above 1. For example, tapping row 1 and then row 12 sends ui_status 12
                // and ui_theme 1.
                Bundle bundle = new Bundle();
                switch (position){
                    case 0:
                        currentTheme = position;
                        rootContainer.setBackgroundResource(R.color.sdk_color_003);
                        break;
                    case 1:
                        currentTheme = position;
                        rootContainer.setBackgroundResource(R.color.sdk_color_155);
                        break;
                        default:
                            bundle.putInt("ui_status",position);
                            bundle.putInt("ui_theme",currentTheme);
                            break;
                }
                // This check sits outside the switch so that rows 0 and 1 only recolor
                // rootContainer and open nothing.
                if(position > 1){
                    FragmentLaunch.launch(UiTestActivity.this, UiTestFragment.class.getName(), bundle);
                }
            }
        });
    }

    /**
     * A non-static inner class, so it can read itemLabels from the enclosing activity. getItemId
     * simply returns the position.
     */
    public class myAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            return itemLabels.length;
        }

        @Override
        public Object getItem(int position) {
            return itemLabels[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("ResourceType")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row is inflated only when the ListView has no recycled view to offer. A recycled
            // row just has its text replaced.
            if(convertView == null){
                convertView =  LayoutInflater.from(UiTestActivity.this).inflate(R.layout.activity_ui_test_item,parent,false);
            }
            TextView textView =  convertView.findViewById(R.id.tv_item_uitest);
            textView.setText(itemLabels[position]);
            return convertView;
        }
    }
}
