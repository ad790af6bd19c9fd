/*
 * Displays a horizontally paged carousel of QR-code cards inside a RelativeLayout, with side pages
 * shrunk to a configurable scale and the centred page at full size. The constructor reads margin,
 * spacing and scale attributes and sets up the inner ViewPager. setData hands a list to a nested
 * adapter, which builds or reuses a page view per position and passes filling it to
 * DisplayContentListener. Scroll callbacks interpolate page scale between the two nearest pages,
 * and page selection updates selectedIndex and notifies OnGalleryPageChangeListener.
 * showChoosenFloor sizes the pager and decides whether pages show the floor row, which
 * instantiateItem reads when it builds each page.
 */
package com.taltevo.android.vendor.module.aclink.main.old.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.taltevo.android.utils.DensityUtils;
import com.taltevo.android.vendor.module.aclink.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class Gallery extends RelativeLayout {
    private Context context;
    private OnOffViewPager viewPager;
    private GalleryPagerAdapter<Object> pagerAdapter;

    private ArrayList data;
    /**
     * Scale for pages that are not the current one, where 1 means no shrink. The scaleP attribute
     * overrides it.
     */
    private float pageScale = 0.9f;
    /**
     * Default margins in pixels around the ViewPager, used when the padding attributes are absent.
     */
    private int paddingLeft = 40;
    private int paddingRight = 40;
    private int paddingTop = 40;
    private int paddingBottom = 40;

    /**
     * Gap in pixels between adjacent pages, passed to setPageMargin.
     */
    private int pageSpace = 10;
    private OnGalleryPageChangeListener pageChangeListener;
    /**
     * Index of the selected page, reduced modulo the data size in onPageSelected.
     */
    private int selectedIndex;
    private DisplayContentListener displayContentListener;
    /**
     * Shared by all instances. With a limit of 2 the pager keeps up to two pages alive on each
     * side of the current one, which bounds how many views liveViews holds.
     */
    private static int offscreenPageLimit = 2;

    /**
     * This field and qrSize are written only by showChoosenFloor and read by instantiateItem, so a
     * change reaches only pages built afterwards.
     */
    private boolean showFloor;
    private int qrSize;

    public  Gallery(Context context) {
        this(context, null);
    }

    public Gallery(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public int getCurSelectIndex(){
        return this.selectedIndex;
    }

    /**
     * Returns null when there is no adapter or no items, or when the page at index is not
     * instantiated, because only live pages are kept in the adapter's map.
     */
    public View getCurView(int index){
        View view = null;
        if(pagerAdapter != null && pagerAdapter.getCount() > 0){
            view = pagerAdapter.getLiveView(index);
        }
        return view;
    }

    public Gallery(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Gallery);
        pageScale = typedArray.getFloat(R.styleable.Gallery_scaleP, pageScale);
        // A positive gallery_padding sets all four sides at once. Zero or absent falls back to the
        // per-side attributes, each defaulting to 40 px.
        int restPadding = typedArray.getDimensionPixelSize(R.styleable.Gallery_gallery_padding, 0);
        if (restPadding > 0) {
            paddingLeft = restPadding;
            paddingRight = restPadding;
            paddingTop = restPadding;
            paddingBottom = restPadding;
        } else {
            paddingLeft = typedArray.getDimensionPixelSize(R.styleable.Gallery_gallery_padding_left, paddingLeft);
            paddingRight = typedArray.getDimensionPixelSize(R.styleable.Gallery_gallery_padding_right, paddingRight);
            paddingTop = typedArray.getDimensionPixelSize(R.styleable.Gallery_gallery_padding_top, paddingTop);
            paddingBottom = typedArray.getDimensionPixelSize(R.styleable.Gallery_gallery_padding_bottom, paddingBottom);
        }
        pageSpace = typedArray.getDimensionPixelSize(R.styleable.Gallery_gallery_pics_space, pageSpace);
        typedArray.recycle();

        LayoutInflater.from(context).inflate(R.layout.aclink_gallery_layout, this, true);
        viewPager = (OnOffViewPager) findViewById(R.id.view_pager);

        LinearLayout linearGroup = (LinearLayout) findViewById(R.id.linear_group);
        // The margins go on the pager's layout params, so they inset the pager within this layout
        // rather than padding its pages.
        ViewGroup.MarginLayoutParams lp = (MarginLayoutParams) viewPager.getLayoutParams();
        lp.setMargins(paddingLeft, paddingTop, paddingRight, paddingBottom);
        viewPager.setPageMargin(pageSpace);
        viewPager.setOffscreenPageLimit(offscreenPageLimit);

        //遮罩整个控件避免提前截获触摸事件
        this.setOnTouchListener((v, event) -> {
            return viewPager.dispatchTouchEvent(event);
        });
        viewPager.addOnPageChangeListener(new PageChangeListener());
    }

    public void refresh(){
        if(pagerAdapter != null){
            pagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Null or empty data hides the control and keeps the previous data. The adapter keeps its own
     * copy of the list, which later calls replace before refreshing.
     */
    public void setData(ArrayList data){
        if(data != null && data.size() > 0) {
            setVisibility(VISIBLE);
            this.data = data;
            // The first non-empty list creates and attaches the adapter. Later lists reuse it, so
            // existing page views stay in its recycle pool.
            if(pagerAdapter == null){
                pagerAdapter = new GalleryPagerAdapter<Object>(context, R.layout.aclink_item_page_qr,
                        data);
                viewPager.setAdapter(pagerAdapter);
            }else {
                pagerAdapter.items.clear();
                pagerAdapter.items.addAll(data);
                pagerAdapter.notifyDataSetChanged();
            }
        }else {
            setVisibility(GONE);
        }
    }

    public void setDisplayContentListener(DisplayContentListener listener){
        displayContentListener = listener;
    }

    public void setOnGalleryPageChangeListener(OnGalleryPageChangeListener listener){
        pageChangeListener = listener;
    }

    public void showChoosenFloor(boolean b){
        showFloor = b;

        int pageLrMargin = DensityUtils.dp2px(context, 60);

        // The QR side is the screen width minus 170 dp, and the pager height adds 140 dp, or 180
        // dp with the floor row. Example: a 1080 px screen at density 3 gives qrSize 1080 - 510 =
        // 570 px and a height of 570 + 420 = 990 px, or 1110 px with the floor row.
        qrSize = DensityUtils.displayWidth(context) - DensityUtils.dp2px(context, 170);
        int normalVpHeight = qrSize + DensityUtils.dp2px(context, 190) - DensityUtils.dp2px(context, 50);

        int vpHeight = normalVpHeight;
        if(showFloor){
            vpHeight = qrSize + DensityUtils.dp2px(context, 230) - DensityUtils.dp2px(context, 50);
        }

        // Replaces the pager's layout params with fixed 60 dp side margins, dropping the attribute
        // margins set in the constructor.
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, vpHeight);
        lp.leftMargin = pageLrMargin;
        lp.rightMargin = pageLrMargin;
        viewPager.setLayoutParams(lp);
    }

    public class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            //滑动时产生的缩放动画
            updateAnimation(position,positionOffset);

            invalidate();
        }

        @Override
        public void onPageSelected(int position) {
            // Maps the pager position into the data range. Because the adapter count equals the
            // data size, this leaves it unchanged.
            position = position%(data.size());
            selectedIndex = position;

            if(Gallery.this.pageChangeListener != null){
                Gallery.this.pageChangeListener.onPageChange(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * Owns a copy of the item list and two view collections. liveViews maps each instantiated
     * position to its view, and recycledViews holds detached views for later instantiateItem calls
     * to reuse.
     */
    class GalleryPagerAdapter<T> extends PagerAdapter {
        private final Context context;
        private final List<T> items;
        private final SparseArray<View> liveViews;
        private Stack<View> recycledViews;

        private int pendingRefreshCount = 0;

        public GalleryPagerAdapter(Context context, int layoutId, List<T> items) {
            this.context = context;
            this.items = items == null ? new ArrayList<>() : new ArrayList<>(items);
            this.liveViews = new SparseArray<>();
            recycledViews = new Stack<>();
        }

        public void set(int position, T object){
            items.set(position, object);
            this.notifyDataSetChanged();
        }

        public View getLiveView(int position){
            if(liveViews != null && liveViews.size() > 0) {
                return liveViews.get(position);
            }else {
                return null;
            }

        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // notifyDataSetChanged arms this counter with the item count. The next that-many calls
            // report POSITION_NONE, so ViewPager destroys and rebuilds every live page and refills
            // its content. After that, positions are reported unchanged.
            if(pendingRefreshCount > 0) {
                pendingRefreshCount--;
                return PagerAdapter.POSITION_NONE;
            }
            return super.getItemPosition(object);
        }

        @Override
        public void notifyDataSetChanged() {
            pendingRefreshCount = getCount();
            super.notifyDataSetChanged();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View itemView = null;

            // Reuses the most recently destroyed view when one exists, otherwise inflates a new
            // page.
            if (recycledViews != null && !recycledViews.empty()) {
                try {
                    itemView = recycledViews.pop();
                } catch (Exception e) {

                }
            }

            if(itemView == null) {
                itemView = LayoutInflater.from(context).inflate(R.layout.aclink_item_page_qr, null);
                itemView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            // Each new page starts at the shrunk scale, and setPrimaryItem later restores the
            // current one to full size.
            container.addView(itemView, 0);
            VersionDiffUtils.scaleY(itemView, pageScale);
            VersionDiffUtils.scaleX(itemView, pageScale);

            liveViews.put(position,  itemView);

            ImageView qrIv = itemView.findViewById(R.id.qr_iv);
            TextView titleTv = itemView.findViewById(R.id.title_tv);

            LinearLayout floorLl = itemView.findViewById(R.id.layout_select_floor);
            TextView floorTv = itemView.findViewById(R.id.tv_floor);
            if(showFloor){
                floorLl.setVisibility(View.VISIBLE);
            }else {
                floorLl.setVisibility(View.GONE);
            }

            if(displayContentListener != null){
                // Only when a listener is set, the position is reduced into the item range and the
                // listener fills the QR image, title, floor row and floor text, passed in that
                // order.
                position = position % items.size();
                displayContentListener.displayContent(position, qrIv, titleTv, floorLl, floorTv);
            }

            // Forces the QR image to a qrSize square with a 20 dp top gap, whatever the item
            // layout declares.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(qrSize, qrSize);
            lp.topMargin = DensityUtils.dp2px(context, 20);
            qrIv.setLayoutParams(lp);

            return itemView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            View itemToRecycle = (View) object;
            container.removeView(itemToRecycle);
            // The view returns to the pool and leaves liveViews, so getLiveView returns null for
            // pages that are no longer instantiated.
            recycledViews.push(itemToRecycle);
            liveViews.remove(position);
        }

        @Override
        public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // ViewPager calls this for the current page. Resetting its scale to 1 keeps the
            // settled page at full size even when no scroll offset was reported.
            VersionDiffUtils.scaleY(liveViews.get(position), 1f);
            VersionDiffUtils.scaleX(liveViews.get(position), 1f);
            super.setPrimaryItem(container, position, object);
        }
    }

    /**
     * 更新缩放动画
     *
     * @param position 当前位置
     * @param offset   缩放动画的偏移度
     */
    public void updateAnimation(int position, float offset) {
        // Below half the offset, the current page grows back from pageScale toward 1; past half,
        // the next page does. With pageScale 0.9, offset 0 gives the current page 1, offset 0.25
        // gives it 0.9 + 0.1 * 0.5 = 0.95, and offset 0.75 gives the next page 0.95.
        if (offset < 0.5) {
            //开始绘制缩放动画
            VersionDiffUtils.scaleY(pagerAdapter.getLiveView(position),
                    pageScale + (1 - pageScale) * ((0.5f - offset) / 0.5f));
            VersionDiffUtils.scaleX(pagerAdapter.getLiveView(position),
                    pageScale + ((0.5f - offset) / 0.5f) * (1 - pageScale));
        } else {
            VersionDiffUtils.scaleY(pagerAdapter.getLiveView(position + 1),
                    pageScale + (1 - pageScale) * ((offset - 0.5f) / 0.5f));
            VersionDiffUtils.scaleX(pagerAdapter.getLiveView(position + 1),
                    pageScale + ((offset - 0.5f) / 0.5f) * (1 - pageScale));
        }
    }

    /**
     * @param index 数据位置
     * @param views 布局内控件
     */
    public interface DisplayContentListener {
        /**
         * views arrive as the QR ImageView, title TextView, floor LinearLayout and floor TextView,
         * and index is already reduced into the item range.
         */
        void displayContent(int index, View... views);
    }

    /**
     * 当Gallery切换页面时的回调
     */
    public interface OnGalleryPageChangeListener {
        void onPageChange(int index);
    }

}
