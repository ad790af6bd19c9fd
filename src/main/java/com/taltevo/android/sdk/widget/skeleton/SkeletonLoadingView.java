/*
 * Drives a page between skeleton loading, blank-page and normal states for one content view plus
 * an optional ListView and RecyclerView, all configured through the Builder. Each public state
 * method returns early if its State is already current, records the new State, undoes the other
 * placeholders through the restore methods and then shows its own. The content view is swapped
 * through one shared ViewReplacer, either for a skeleton built by SkeletonViewAdapter or for the
 * blank-page layout. The lists instead have their adapters swapped for skeleton adapters, and
 * later get back the adapters held in the Builder. A Callback, if set, receives button clicks on
 * the blank pages.
 */
package com.taltevo.android.sdk.widget.skeleton;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.IntRange;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.sdk.widget.R;
import com.taltevo.android.sdk.widget.skeleton.adapter.SkeletonListViewAdapter;
import com.taltevo.android.sdk.widget.skeleton.adapter.SkeletonRecyclerViewAdapter;
import com.taltevo.android.sdk.widget.skeleton.adapter.SkeletonViewAdapter;

public class SkeletonLoadingView {

    // ---------------- 展示的占位骨架布局
    public static final int LOADING_LONG_TXT_TYPE = R.layout.layout_skeleton_long_txt_type;
    public static final int LOADING_BIG_IMG_TYPE = R.layout.layout_skeleton_big_img_type;
    public static final int LOADING_PROGRESS_TYPE = R.layout.layout_skeleton_progress;

    /**
     * Icon value that hides the blank-page image: showBlankPage sets the image view GONE when icon
     * equals 0.
     */
    public static final int IMG_NULL = 0;
    /**
     * Icon value that makes showBlankPage pick the built-in image for the target state, e.g. the
     * error image for error().
     */
    public static final int IMG_DEFAULT = -1;

    /**
     * 骨架状态
     */
    public enum State {
        /** 初始态 */
        IDLE,
        /** 直接将fragment的view作为loading */
        LOADING,
        /** listView 加载中 */
        LIST_LOADING,
        /** recyclerView 加载中 */
        RECYCLER_LOADING,
        /** 骨架加载结束态 */
        LOADING_SUCCESS,
        /** 缺省的空页面提示 */
        EMPTY,
        /** 缺省的通用错误类型 */
        ERROR,
        /** 缺省的网络错误类型 */
        NETWORK_BLOCKED;
    }

    /**
     * Holds the configuration read by the show and restore methods; SkeletonLoadingView keeps this
     * same instance, so setters called after builder() still take effect on the next loading call
     * and the next restore.
     */
    public static class Builder {

        /** 需要填充为骨架的View */
        private View contentView;
        /** contentView 对应的 视图 */
        private int contentLayoutRes = LOADING_LONG_TXT_TYPE;

        /** listView 实现 */
        private ListView listView;
        /** listView 的 adapter */
        private BaseAdapter listViewAdapter;
        /** recyclerView 实现 */
        private RecyclerView recyclerView;
        /** recyclerView 的 adapter */
        private RecyclerView.Adapter recyclerAdapter;

        /** 条目骨架布局 */
        private int itemLayoutRes = R.layout.item_skeleton;
        /** listView或recyclerView 的长度 */
        private int itemCount = 10;

        /** 是否开启闪光特效 */
        private boolean shimmer = false;
        /** 闪光动画时长 */
        private int shimmerDuration = 1500;
        /** 闪光角度，0到30度之间 */
        private int shimmerAngle = 20;
        /** 闪光区域的颜色 */
        private int shimmerColor;

        /** 是否开启渐变过渡动画 */
        private boolean fade = true;
        /** 渐变过渡动画时长 */
        private int fadeDuration = 1500;

        /**
         * A null content view is rejected here because the ViewReplacer built from it needs one.
         */
        public Builder(View contentView){
            if(contentView == null){
                throw new NullPointerException("builder contentView is null");
            }

            this.contentView = contentView;
        }

        /** contentView 对应的 视图 */
        public Builder contentSkeletonRes(int contentSkeletonRes){
            this.contentLayoutRes = contentSkeletonRes;
            return this;
        }

        /** 条目骨架布局 */
        public Builder itemSkeletonRes(int itemRes){
            this.itemLayoutRes = itemRes;
            return this;
        }

        /** 是否开启闪光特效 */
        public Builder shimmer(boolean shimmer){
            this.shimmer = shimmer;
            return this;
        }

        /** 闪光动画时长 */
        public Builder shimmerDuration(int shimmerDuration){
            this.shimmerDuration = shimmerDuration;
            return this;
        }

        /** 闪光角度，0到30度之间 */
        public Builder shimmerAngle(@IntRange(from = 0, to = 30) int shimmerAngle){
            this.shimmerAngle = shimmerAngle;
            return this;
        }

        /** 闪光区域的颜色 */
        public Builder shimmerColor(int shimmerColor){
            this.shimmerColor = shimmerColor;
            return this;
        }

        /** 是否开启渐变过渡动画 */
        public Builder fade(boolean fade){
            this.fade = fade;
            return this;
        }

        /** 渐变过渡动画时长 */
        public Builder fadeDuration(int fadeDuration){
            this.fadeDuration = fadeDuration;
            return this;
        }

        /** listView或recyclerView 的长度 */
        public Builder itemCount(int itemCount){
            this.itemCount = itemCount;
            return this;
        }

        /** 如果listView需要加载列表数据，请调用 bindListView 绑定列表控件 list adapter不用调用 */
        public Builder bindListView(ListView listView){
            this.listView = listView;
            return this;
        }

        /**
         * Adapter given back to the bound ListView whenever the skeleton is removed; if it is
         * never set, the ListView gets a null adapter on restore.
         */
        public Builder listViewAdapter(BaseAdapter baseAdapter){
            this.listViewAdapter = baseAdapter;
            return this;
        }

        /** 如果recyclerView需要加载列表数据，请调用  bindRecyclerView 绑定列表控件 list adapter不用调用 */
        public Builder bindRecyclerView(RecyclerView recyclerView){
            this.recyclerView = recyclerView;
            return this;
        }

        /**
         * Adapter given back to the bound RecyclerView on restore; if it is never set, the
         * RecyclerView gets a null adapter.
         */
        public Builder recyclerAdapter(RecyclerView.Adapter adapter){
            this.recyclerAdapter = adapter;
            return this;
        }

        /**
         * Each call creates a new SkeletonLoadingView sharing this Builder, so views made from one
         * Builder see each other's later setter calls.
         */
        public SkeletonLoadingView builder(){
            return new SkeletonLoadingView(this);
        }

        /** 重新绑定view */
         public Builder newBindContentView(View contentView){
            if(contentView == null){
                throw new NullPointerException("builder contentView is null");
            }

            // Only swaps the stored view; an existing SkeletonLoadingView's ViewReplacer keeps
            // pointing at the old one unless SkeletonLoadingView.newBindContentView is used.
            this.contentView = contentView;

            return this;
        }
    }

    public static final Builder getBuilder(View contentView){
        return  new Builder(contentView);
    }

    private Builder builder;
    /**
     * Single swapper for the content view, shared by the skeleton path and the blank-page path, so
     * only one substitute sits in the parent at a time.
     */
    private ViewReplacer viewReplacer;

    /**
     * Read at click time, so a callback set after a blank page is shown still receives that page's
     * clicks.
     */
    private Callback callback;

    /** 直接加载fragment的contentView */
    private SkeletonViewAdapter viewAdapter;
    /** listView 的占位View */
    private SkeletonListViewAdapter listAdapter;
    /** recyclerView 的占位View */
    private SkeletonRecyclerViewAdapter recyclerAdapter;

    /** 骨架状态 初始为IDLE 状态*/
    private State state = State.IDLE;

    public SkeletonLoadingView(Builder builder){
        this.builder = builder;

        // A color of 0 counts as unset, so an explicit fully transparent color is also replaced by
        // the default shimmer color.
        if(this.builder.shimmerColor == 0){
            //未设置时使用默认闪光颜色
            this.builder.shimmerColor = ContextCompat.getColor(builder.contentView.getContext(), R.color.shimmer_color);
        }

        viewReplacer = new ViewReplacer(this.builder.contentView);
    }

    /**
     *  提供空页面和错误页面加载默认的提示信息和按钮文案。
     *  和回调接口
     */
    public interface Callback{
        /**
         * One method per blank state; the button listener built in showBlankPage calls the one
         * matching that page's state.
         */
        void todoAfterEmpty();
        void todoAfterError();
        void todoAfterNetworkBlocked();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * closed
     */
    public void idle(){
        // Already idle means no placeholder is shown, so the restores are skipped.
        if(state == State.IDLE){
            return;
        }

        state = State.IDLE;

        restoreViewSkeleton();
        restoreListView();
        restoreRecyclerView();
    }

    /**
     * 加载空页面 默认提示
     */
    public void empty(){
        // Built-in empty-page text, no button and the built-in empty image.
        empty("\u6682\u65e0\u5185\u5bb9", null, IMG_DEFAULT);
    }

    /**
     *
     * @param info 加载空的提示信息
     * @param btnDesc 自定义按钮文案
     * @param icon 自定义图示
     */
    public void empty(String info, String btnDesc, int icon){
        showBlankPage(info, btnDesc, icon, State.EMPTY);
    }

    /**
     * 通用错误提示 默认提示信息
     */
    public void error(){
        error("\u51fa\u9519\u4e86", null, IMG_DEFAULT);
    }

    /**
     * 通用错误提示
     * @param info 提示信息
     * @param btnDesc 按钮文案
     * @param icon
     */
    public void error(String info, String btnDesc, int icon){
        showBlankPage(info, btnDesc, icon, State.ERROR);
    }

    /**
     *  显示缺省狀態
     * @param info
     * @param btnDesc 按钮描述
     * @param icon 网络错误图标
     * @param targetState 缺省状态
     */
    private void showBlankPage(String info, final String btnDesc, int icon, State targetState) {
        // Showing the same blank state twice is ignored even with different text or icon; e.g.
        // error("A", null, IMG_DEFAULT) followed by error("B", null, IMG_DEFAULT) keeps "A" on
        // screen.
        if(targetState == state){
            return;
        }

        state = targetState;

        // Placeholders are removed first; restoreViewSkeleton also resets the replacer's
        // remembered layout to -1, so the replace below inflates a fresh blank page even when
        // switching from EMPTY to ERROR.
        restoreViewSkeleton();
        restoreListView();
        restoreRecyclerView();

        //设置背景图
        if(icon == IMG_DEFAULT){
            // Only the three blank states reach this method, so IMG_DEFAULT is always mapped to an
            // image; e.g. networkBlocked(info, null, IMG_DEFAULT) shows the no-wifi image.
            switch (state){
                case EMPTY : {
                    icon = R.drawable.uikit_blankpage_empty_icon;
                    break;
                }
                case ERROR : {
                    icon = R.drawable.uikit_blankpage_error_interface_icon;
                    break;
                }
                case NETWORK_BLOCKED : {
                    icon = R.drawable.uikit_blankpage_no_wifi_icon;
                    break;
                }
                default:{ break; }
            }
        }

        viewReplacer.replace(R.layout.layout_loading_view_state);

        // The freshly inflated blank page, once replace has inserted it in front of the hidden
        // content view.
        View view = viewReplacer.getCurrentView();

        ImageView imageView = view.findViewById(R.id.img);
        // Setting the background to 0 clears it, and the next line also hides the image in that
        // case.
        imageView.setBackgroundResource(icon);
        //如果icon==0, 默认不显示图片. 如果想显示图片，可以不传icon, 或者传其他正常的图片id
        imageView.setVisibility(icon == IMG_NULL ? View.GONE : View.VISIBLE);

        TextView textView = view.findViewById(R.id.tv_desc);
        textView.setText(info);

        Button button = view.findViewById(R.id.btn_navigator);
        button.setText(btnDesc);
        // A null or empty button text hides the button, so the default empty() and error() show no
        // button.
        button.setVisibility(TextUtils.isEmpty(btnDesc) ? View.GONE : View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(callback == null){
                    return;
                }

                // Switches on the state captured when the page was built, not on the current
                // state, so each click is reported for the page it came from.
                switch (targetState){
                    case EMPTY :
                        callback.todoAfterEmpty();
                        break;
                    case ERROR:
                        callback.todoAfterError();
                        break;
                    case NETWORK_BLOCKED:
                        callback.todoAfterNetworkBlocked();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 直接填充整个页面为骨架
     */
    public void loading(){
        if(state == State.LOADING){
            return;
        }

        state = State.LOADING;

        // The content skeleton is not restored here because viewAdapter is always null when
        // entering LOADING: each other path into a new state nulls it.
        restoreListView();
        restoreRecyclerView();

        showViewSkeleton();
    }

    public State getCurState() {
        return state;
    }

    /**
     * 填充列表为骨架
     */
    public void loadingListView(){
        if(state == State.LIST_LOADING){
            return;
        }

        // The recycler skeleton and any content skeleton or blank page are removed, so the list
        // skeleton is the only placeholder left.
        state = State.LIST_LOADING;

        restoreRecyclerView();
        restoreViewSkeleton();

        // With no ListView bound this only runs the restores, while the state still becomes
        // LIST_LOADING.
        showListSkeleton();
    }

    /**
     * 填充列表为骨架
     */
    public void loadingRecyclerView(){
        if(state == State.RECYCLER_LOADING){
            return;
        }

        state = State.RECYCLER_LOADING;
        restoreListView();
        restoreViewSkeleton();

        showRecyclerSkeleton();
    }

    /**
     * 关闭动画还原为原始状态
     */
    public void loadingSuccess(){
        if(state == State.LOADING_SUCCESS){
            return;
        }

        // Runs the same restores as idle(); only the recorded state differs, which lets callers
        // tell a finished load from an untouched page via getCurState().
        state = State.LOADING_SUCCESS;

        //关闭动画还原为原始状态
        restoreViewSkeleton();
        restoreListView();
        restoreRecyclerView();
    }


    private void showViewSkeleton(){
        if(builder.contentView == null){
            return;
        }

        if(viewAdapter == null){
            viewAdapter = new SkeletonViewAdapter(builder.contentView);
        }

        // Settings are copied from the Builder on every call, so Builder changes made between
        // loads are picked up.
        viewAdapter.setLayoutReference(builder.contentLayoutRes);
        viewAdapter.shimmer(builder.shimmer);
        viewAdapter.setShimmerColor(builder.shimmerColor);
        viewAdapter.setShimmerAngle(builder.shimmerAngle);
        viewAdapter.setShimmerDuration(builder.shimmerDuration);
        viewAdapter.setFade(builder.fade);
        viewAdapter.setFadeDuration(builder.fadeDuration);

        // Clears any blank page and resets the replacer before the skeleton is swapped in;
        // viewAdapter.replace throws if the content view has no parent.
        viewReplacer.restore();
        viewAdapter.replace(viewReplacer);
    }

    private void restoreViewSkeleton(){
        if(viewAdapter != null){
            // Stops the shimmer on the current skeleton before the restore() below removes it from
            // the parent.
            viewAdapter.restore(viewReplacer);
            viewAdapter = null;
        }
        // Runs even without a skeleton, so a blank page shown by showBlankPage is removed as well.
        viewReplacer.restore();
    }

    /**
     * 填充listView 为骨架
     */
    private void showListSkeleton() {
        if(builder.listView == null){
            return;
        }

        if(listAdapter == null){
            listAdapter = new SkeletonListViewAdapter();
        }

        listAdapter.setItemCount(builder.itemCount);
        listAdapter.setLayoutReference(builder.itemLayoutRes);
        listAdapter.shimmer(builder.shimmer);
        listAdapter.setShimmerColor(builder.shimmerColor);
        listAdapter.setShimmerAngle(builder.shimmerAngle);
        listAdapter.setShimmerDuration(builder.shimmerDuration);
        listAdapter.setFade(builder.fade);
        listAdapter.setFadeDuration(builder.fadeDuration);

        //替换 ListView 的适配器
        builder.listView.setAdapter(listAdapter);
        // Consuming every touch keeps the skeleton rows from being scrolled or clicked until
        // restoreListView clears the listener.
        builder.listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    private void restoreListView(){
        if(builder.listView != null){
            builder.listView.setAdapter(builder.listViewAdapter);
            builder.listView.setOnTouchListener(null);
        }

        // Dropped so the next showListSkeleton builds a fresh adapter.
        listAdapter = null;
    }

    /**
     * 填充RecyclerView 为骨架
     */
    private void showRecyclerSkeleton(){
        if(builder.recyclerView == null){
            return;
        }

        if(recyclerAdapter == null){
            recyclerAdapter = new SkeletonRecyclerViewAdapter();
        }

        recyclerAdapter.setItemCount(builder.itemCount);
        recyclerAdapter.setLayoutReference(builder.itemLayoutRes);
        recyclerAdapter.shimmer(builder.shimmer);
        recyclerAdapter.setShimmerColor(builder.shimmerColor);
        recyclerAdapter.setShimmerAngle(builder.shimmerAngle);
        recyclerAdapter.setShimmerDuration(builder.shimmerDuration);
        recyclerAdapter.setFade(builder.fade);
        recyclerAdapter.setFadeDuration(builder.fadeDuration);

        builder.recyclerView.setAdapter(recyclerAdapter);
        // Freezing stops the RecyclerView from laying out again and from scrolling while the
        // skeleton is shown; restoreRecyclerView unfreezes it.
        builder.recyclerView.setLayoutFrozen(true);
    }

    private void restoreRecyclerView(){
        if(builder.recyclerView != null){
            builder.recyclerView.setAdapter(builder.recyclerAdapter);
            builder.recyclerView.setLayoutFrozen(false);
        }

        recyclerAdapter = null;
    }

    /**
     *
     * @param info 错误信息。建议加上错误码，方便接口人定位、修复问题
     * @param btnDesc  按钮描述
     * @param icon  网络错误图标
     */
    public void networkBlocked(String info, String btnDesc, int icon){
        // Unlike empty() and error() there is no no-argument form; passing IMG_DEFAULT selects the
        // no-wifi image.
        showBlankPage(info, btnDesc, icon, State.NETWORK_BLOCKED);
    }

    /**
     * 重新绑定contentView
     * @param contentView
     */
    public void newBindContentView(View contentView) {
        this.builder.newBindContentView(contentView);

        // Forced to IDLE without idle()'s early return, so the next state call always runs its
        // restores and show.
        this.state = State.IDLE;

        // These restores still act on the old ViewReplacer, putting the old content view back
        // before that replacer is dropped.
        restoreViewSkeleton();
        restoreListView();
        restoreRecyclerView();
        viewReplacer = null;
        // The new replacer captures the new view's visibility, layout params and id as they are at
        // this moment.
        viewReplacer = new ViewReplacer(builder.contentView);
    }
}
