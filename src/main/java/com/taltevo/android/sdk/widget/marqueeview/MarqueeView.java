/*
 * A ViewFlipper that pages through a list of notices, several rows per page. start removes all
 * children, fills a page through refreshItems, and starts flipping only when the notices do not
 * fit on one page. Each time the in-animation ends, curIndex moves forward by validCount, wrapping
 * at the list size, and refreshItems fills the child that flips in next. Each row forwards clicks
 * with its notice to the OnItemClickListener. Notices and setConfig must be set before start,
 * because start reads them.
 */
package com.taltevo.android.sdk.widget.marqueeview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.ColorInt;

import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.R;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class MarqueeView extends ViewFlipper{
    private Context context;
    /**
     * data
     */
    private List<ItemModule> notices;

    /**
     * style
     */
    private int interval = 2000;//two seconds
    private int animDuration = 500;//default anim duration
    /**
     * Set only when the XML attribute is present; otherwise the animation resources keep their own
     * durations.
     */
    private boolean hasCustomDuration = false;//has custom duration

    @ColorInt
    private int textColor = Color.WHITE;
    /**
     * Set by setTextColor; it stops refreshItems from swapping the default color for the row's own
     * color.
     */
    private boolean hasCustomTextColor = false;
    //config
    private int maxLines = 1;
    /**
     * Together with maxLines this sets the rows per page, which is the smaller of the two.
     */
    private int maxCount = 1;

    private int curIndex = 0;//from 0 to notices.size()-1;
    /**
     * True from the in-animation's start to its end; an animation that starts while it is still
     * true is cancelled.
     */
    private boolean animating = false;
    /**
     * Rows filled per page, copied from the page view in refreshItems; curIndex also advances by
     * this step.
     */
    private int validCount = 0;
    private OnItemClickListener itemClickListener;

    public int getValidCount() {
        return validCount;
    }

    public int getmCurIndex() {
        return curIndex;
    }

    /**
     * If the superclass throws IllegalArgumentException while detaching, flipping is stopped and
     * the exception is not passed on.
     */
    @Override
    protected void onDetachedFromWindow() {
        try {
            super.onDetachedFromWindow();
        }catch (IllegalArgumentException e){
            stopFlipping();
        }

    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    /**
     * Only affects page views created later; existing pages keep their rows until start removes
     * them.
     */
    public void setConfig(int maxLines, int maxCount) {
        this.maxLines = maxLines;
        this.maxCount = maxCount;
    }

    public void setNotices(List<ItemModule> notices) {
        this.notices = notices;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Recolors at once only the filled rows of the displayed page; other pages take the new color
     * from the field on their next refresh.
     */
    public void setTextColor(@ColorInt int color) {
        this.textColor = color;
        this.hasCustomTextColor = true;
        // Before start there is no child, so only the field is stored.
        BulletinItemView parent = (BulletinItemView) getChildAt(getDisplayedChild());
        if (null == parent){
            return ;
        }
        int count = parent.getValidCount();
        for (int index=0; index < count; index++){
            TextView textView = (TextView) parent.getChildAt(index);
            if (textView != null) {
                textView.setTextColor(this.textColor);
            }
        }
    }

    public void setValidCount(int validCount) {
        this.validCount = validCount;
    }

    public void setmCurIndex(int mCurIndex) {
        this.curIndex = mCurIndex;
    }

    /**
     * start with default viewType
     * @return
     */
    public boolean start() {
        return start(BulletinItemViewType.BULLETIN_ITEM_VIEW);
    }

    public void startWithList(List<ItemModule> notices){
        setNotices(notices);
        start();
    }

    @Override
    public void stopFlipping() {
        this.clearAnimation();
        super.stopFlipping();
    }

    /**
     * Returns null and prints the stack trace when the class has no public Context constructor or
     * instantiation fails; refreshItems then leaves the page unfilled.
     */
    private BulletinItemView createItemView(BulletinItemViewType viewType){
        BulletinItemView itemView = null;
        try {
            Constructor<? extends BulletinItemView> constructor = viewType.getClazz().getConstructor(Context.class);
            itemView = constructor.newInstance(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return itemView;
    }

    /**
     * start with viewType
     * @param viewType
     * @return
     */
    public boolean start(final BulletinItemViewType viewType) {
        clearAnimation();
        // Dropping the old pages makes the new ones use the current viewType and config.
        removeAllViews();

        curIndex = 0;
        // Flips only when there are more notices than one page can hold. A page holds the smaller
        // of maxLines and maxCount rows. Example: 5 notices with 2 rows animates, while 2 notices
        // stay static.
        boolean isAnimated = (CollectionUtils.isEmpty(notices) ? 0 : notices.size()) > Math.min(maxLines, maxCount);
        // With no notices it returns false and leaves the flipper empty.
        if (notices == null || notices.size() == 0){//must set data source
            return false;
        }

        refreshItems(viewType);

        if (isAnimated) {
            // Each start installs a new listener that captures this viewType.
            getInAnimation().setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    if (animating) {//cancel while a previous animation is still running
                        animation.cancel();
                    }
                    animating = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Example: curIndex 4, validCount 2 and 5 notices give 1, wrapping to the list
                    // start.
                    curIndex = (curIndex + validCount) % notices.size();
                    // Fills the child after the one now shown, so its content is ready before the
                    // next flip brings it in.
                    refreshItems(viewType);
                    animating = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) { }
            });
            startFlipping();
        }
        else {
            // Everything fits on one page, so the single page stays static.
            stopFlipping();
        }
        return true;
    }

    public void startWithList(List<ItemModule> notices, BulletinItemViewType viewType){
        setNotices(notices);
        start(viewType);
    }

    @SuppressWarnings("ConstantConditions")
    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        this.context = context;
        if (notices == null) {
            notices = new ArrayList<>();
        }

        // get styled attributes
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.MarqueeViewStyle, defStyleAttr, 0);
        interval = a.getInteger(R.styleable.MarqueeViewStyle_mvInterval, interval);
        hasCustomDuration = a.hasValue(R.styleable.MarqueeViewStyle_mvAnimDuration);
        animDuration = a.getInteger(R.styleable.MarqueeViewStyle_mvAnimDuration, animDuration);
        a.recycle();

        // init FlipInterval
        setFlipInterval(interval);
        // init anim
        initAnimations();
    }

    // load in/out animations
    private void initAnimations() {
        Animation animIn = AnimationUtils.loadAnimation(context, R.anim.anim_marquee_in);
        if (hasCustomDuration) animIn.setDuration(animDuration);
        setInAnimation(animIn);

        Animation animOut = AnimationUtils.loadAnimation(context, R.anim.anim_marquee_out);
        if (hasCustomDuration) animOut.setDuration(animDuration);
        setOutAnimation(animOut);
    }

    private void refreshItems(BulletinItemViewType viewType) {
        // Targets the child after the displayed one, wrapping at three. A missing child is created
        // and added, so the flipper grows to at most three page views that are then reused in
        // turn; for example, displayed child 2 refreshes child 0.
        BulletinItemView itemView = (BulletinItemView) getChildAt((getDisplayedChild() + 1) % 3);

        if (null == itemView) {
            itemView = createItemView(viewType);
            if (itemView == null) {
                return ;
            }

            addView(itemView);
            // Runs after addView because setConfig edits the layout params the parent assigns. The
            // notice count is passed, so the rows shown are min(maxLines, maxCount, notices).
            itemView.setConfig(maxLines, maxCount, this.notices.size());
            if (itemView.getValidCount() > 1) { //如果有效行数是多行，则默认显示一行
                itemView.setMaxLines(1);
            } else {
                // A lone row may wrap up to maxLines lines before it is ellipsized.
                itemView.setMaxLines(maxLines);
            }
        }

        validCount = itemView.getValidCount();
        for (int index=0; index<validCount; index++){
            // Example: curIndex 1, 5 notices, validCount 2 fills notices 1 and 2.
            int pos = (curIndex +index) % notices.size();
            final ItemModule notice = notices.get(pos);
            TextView textView = (TextView) itemView.getChildAt(index);
            if (textView != null) {
                setItemText(viewType, textView, notice.getContent());
                // Color.WHITE, the default, equals -1 as an int. So the default, unless set
                // explicitly, is replaced by the row's own text color on the first refresh.
                if (-1 == textColor && !hasCustomTextColor) {
                    textColor = textView.getCurrentTextColor();
                }
                textView.setTextColor(textColor);
                // A new listener on each refresh captures the notice the row now shows, so clicks
                // report the current content.
                textView.setOnClickListener(new MildClickListener() {
                    @Override
                    public void onMildClick(View v) {
                        if (null != itemClickListener) {
                            itemClickListener.onItemClick(notice);
                        }
                    }
                });
            }
        }
    }

    /**
     * A null text shows as empty. The OA type clears the compound drawables, and every other type
     * puts a dot drawable to the left.
     */
    private void setItemText(BulletinItemViewType viewType, TextView textView, String text) {
        if (null == text) {
            text = "";
        }
        textView.setText(text);
        if (viewType.equals(BulletinItemViewType.OA_BULLETIN_ITEM_VIEW)) {
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }else {
            textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.dot_black_light, 0, 0, 0);
        }
    }

    public interface OnItemClickListener{
         void onItemClick(ItemModule itemModule);
    }

    /**
     * Pairs a position with the notice text; the content may be null and is then shown as empty.
     */
    public static class ItemModule{

        private int position;
        private String content;

        public ItemModule(int position, String content) {
            this.position = position;
            this.content = content;
        }

        public String getContent() {
            return content;
        }

        public int getPosition() {
            return position;
        }
    }
}
