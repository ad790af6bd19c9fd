/*
 * Turns a module's item group into a TitleModel and builds the matching title view for it. The
 * constructor copies the title text, icon URL, size, style and more flag into the model. It then
 * picks a BaseTitleView subclass from TitleStyleMapping by the group's title flag and creates it
 * by reflection. The controller registers itself as that view's click listener and passes "view
 * more" clicks on to its own listener. The getters and colour setters all go through the created
 * view, returning null or doing nothing when creation failed.
 */
package com.taltevo.android.modual.standardlaunchpad.view.title;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.ColorInt;

import com.taltevo.android.modual.standardlaunchpad.view.title.style.BaseTitleView;
import com.taltevo.rest.common.TrueOrFalseFlag;
import com.taltevo.rest.launchpadbase.ItemGroupDTO;
import com.taltevo.rest.portal.TitleSize;

import java.lang.reflect.Constructor;

/**
 * 标题控制器
 * <p> 负责创建标题的视图
 */
public class LaunchPadTitleViewController implements BaseTitleView.OnClickListener{

    /**
     * Stays null when reflective construction threw; the public methods check it before use.
     */
    private BaseTitleView titleView;
    private ItemGroupDTO mItemGroupDTO;
    private LayoutInflater mInflater;
    private TitleModel mTitleModel;
    private OnClickListener mOnClickListener;

    public LaunchPadTitleViewController(ItemGroupDTO module, LayoutInflater inflater) {
        this.mItemGroupDTO = module;
        mInflater = inflater;
        if(module != null){
            mTitleModel = new TitleModel();
            mTitleModel.title = module.getTitle();
            mTitleModel.subTitle = module.getSubTitle();
            mTitleModel.iconUrl = module.getTitleUrl();
            if(module.getTitleSize() != null){
                TitleSize titleSize = TitleSize.fromCode(module.getTitleSize());
                // An unknown size code falls back to MEDIUM, so it ends as titleSize 2. When the
                // code itself is null, the model's size is left unset here.
                if (titleSize == null){
                    titleSize = TitleSize.MEDIUM;
                }
                // 1: 小, 2: 中, 3: 大
                switch (titleSize){
                    case SMALL:
                        mTitleModel.titleSize = 1;
                        break;
                    case MEDIUM:
                        mTitleModel.titleSize = 2;
                        break;
                    case LARGE:
                        mTitleModel.titleSize = 3;
                        break;
                }
            }

            if(module.getTitleStyle() != null){
                mTitleModel.titleStyle = module.getTitleStyle();
            }

            // True only when the flag is present and its byte equals the TRUE code; a null flag
            // means no "view more" entry.
            mTitleModel.moreFlag = module.getTitleMoreFlag() != null && module.getTitleMoreFlag().byteValue() == TrueOrFalseFlag.TRUE.getCode().intValue();

        }
        createTitleView();
    }

    private void createTitleView() {
        // The view class is chosen by the title flag, not by titleStyle; a null group or a null
        // flag becomes the key "".
        Byte titleFlag = mItemGroupDTO == null ? null : mItemGroupDTO.getTitleFlag();
        String key = titleFlag == null ? "" : String.valueOf(titleFlag);
        Class<? extends BaseTitleView> viewClass = TitleStyleMapping.getInstance().getViewClassByStyle(key);
        if(viewClass != null){
            try {
                // Each mapped view class must declare a constructor taking exactly (TitleModel,
                // LayoutInflater). Otherwise the exception is printed and titleView stays null.
                Constructor<? extends BaseTitleView> constructor = viewClass.getDeclaredConstructor(new Class[] {TitleModel.class, LayoutInflater.class});
                titleView = constructor.newInstance(new Object[]{mTitleModel, mInflater});
                titleView.setOnClickListener(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public View getFooterView(){
        return titleView != null ? titleView.getFooterView() : null;
    }

    public View getTitleView(){
        return titleView != null ? titleView.getTitleView() : null;
    }

    @Override
    public void onViewMoreClicked() {
        // The listener is read at click time, so setOnClickListener may be called after
        // construction.
        if (mOnClickListener != null){
            mOnClickListener.onViewMoreClicked();
        }
    }

    public void setFooterTextColor(int color) {
        if (titleView != null){
            titleView.setFooterTextColor(color);
        }
    }

    public void setOnClickListener(OnClickListener listener) {
        mOnClickListener = listener;
    }

    public void setTitleBackgroundColor(@ColorInt int color) {
        if (titleView != null){
            titleView.setTitleBackgroundColor(color);
        }
    }

    public void setTitleTextColor(int color) {
        if (titleView != null){
            titleView.setTitleTextColor(color);
        }
    }

    public interface OnClickListener{
        void onViewMoreClicked();
    }
}
