/*
 * Helpers for the contacts screens: they decide whether a contact list comes from the local cache
 * or the network, build and store per-user watermark text, and paint that text as a tiled diagonal
 * background on a view. loadContactList only picks the source and hands the work to the caller's
 * listener. For watermarks, parseWaterMarkText builds the string, saveWaterMarkText and
 * getWaterMarkText keep it under a key tied to the current user id, and a setWaterMarkText method
 * draws it.
 */
package com.taltevo.android.contacts;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.taltevo.android.R;
import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.cache.ContactCache;
import com.taltevo.android.contacts.widget.module.Contact;
import com.taltevo.android.core.data.BasePreferences;
import com.taltevo.android.utils.NetHelper;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.ui.user.SceneContactV2DTO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactHelper {

    /**
     * Callbacks for loadContactList: loadFromLocal gets cached or empty data, and loadFromNetWord
     * gets the same request so the caller can send it.
     */
    public interface LoadContactListListener {
        void loadFromLocal(Map<String, List<Contact>> contactsMap);
        void loadFromNetWord(RestRequestBase restRequest);
    }

    /**
     * Nothing happens when activity or request is null. The request's API key is also the cache
     * key. When online, the cache is skipped and only loadFromNetWord runs. When offline with a
     * non-empty cache, only loadFromLocal runs. When offline with no cached entries, loadFromLocal
     * gets an empty map and loadFromNetWord is still called afterwards.
     */
    public static void loadContactList(Activity activity, RestRequestBase restRequest, LoadContactListListener l){
        if(null != activity && null != restRequest){
            String contactCacheKey = restRequest.getApiKey();
            boolean isNetWordAvailable = NetHelper.isNetworkConnected(activity);
            if(!isNetWordAvailable){
                // 无网络
                Map<String, List<Contact>> contactListMap = ContactCache.getDataMap(activity, contactCacheKey);
                if(null != contactListMap && contactListMap.size() > 0){
                    l.loadFromLocal(contactListMap);
                    return ;
                }

                // 无网络且本地无缓存数据
                if(!NetHelper.isNetworkConnected(activity)){
                    l.loadFromLocal(new HashMap<String, List<Contact>>());
                }
            }

            // 加载网络
            l.loadFromNetWord(restRequest);
        }
    }

    /**
     * Joins the name with at most the last four characters of the token, and drops either part
     * when it is null. Example: name "Ann" with token "5551234" gives "Ann1234", and token "12" is
     * appended whole as "Ann12".
     */
    public static String parseWaterMarkText(SceneContactV2DTO contactV2DTO){
        String contactName = contactV2DTO.getContactName();
        String contactToken = contactV2DTO.getContactToken();

        StringBuffer s = new StringBuffer();
        if(null != contactName)
            s.append(contactName);
        if(null != contactToken){
            int len = contactToken.length();
            if(len > 4){
                s.append(contactToken.substring(len-4, len));
            }else{
                s.append(contactToken);
            }
        }
        return s.toString();
    }

    public static String getWaterMarkText(Context context) {
        // The key ends with the current user id, so each account keeps its own text; an empty
        // string comes back when nothing was saved.
        return BasePreferences.getString(context, "key_water_mark_text_"+UserInfoCache.getUid(), "");
    }

    public static void saveWaterMarkText(Context context, String text) {
        BasePreferences.saveString(context, "key_water_mark_text_"+UserInfoCache.getUid(), text);
    }

    public static void setWaterMarkText(String text, View target){
        // Uses white from resources as the background and sdk_color_003 as the text color.
        setWaterMarkText(text, target, target.getContext().getResources().getColor(R.color.sdk_color_white), target.getContext().getResources().getColor(R.color.sdk_color_003));
    }

    /**
     * 水印，字体大小以sp为单位
     * 背景设置后保持view原有的宽高；尚未布局时等待布局完成后再设置
     * @param text 水印内容
     * @param target 需要设置的view
     * @param backgroundColor 背景色
     * @param textColor 文字颜色
     */
    public static void setWaterMarkText(String text, View target, int backgroundColor, int textColor) {
            TextPaint paint = new TextPaint ();
            paint.setColor(textColor);
            paint.setAntiAlias(true);
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, target.getResources().getDisplayMetrics()));

            //横（x)轴长度，覆盖旋转文字的长度，否则文字两端截断加省略号
            float textWidth = paint.measureText(text);
            // Two text sizes of margin are added to the measured width, and the tile height makes
            // the diagonal rise at 30 degrees. Example: at 42px text size with text 300px wide,
            // width = 384 and height = (int)(384 × tan 30°) = 221.
            int width = (int)(paint.getTextSize() * 2 + textWidth);
            int height = (int)(width * Math.tan(Math.toRadians(30.0)));

            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvasTemp = new Canvas(bitmap);
            canvasTemp.drawColor(backgroundColor);

            //由bottomLeft来确定第一个字符 点所在的位置 从左下位置开始绘制
            Path path = new Path();
            path.moveTo(0, height);
            path.lineTo(width, 0);
            // The text follows the bottom-left to top-right diagonal, and the offset centres it on
            // that line; in the example the diagonal is about 443px, so the text starts about
            // 71.5px along it.
            canvasTemp.drawTextOnPath(text, path, (float)((Math.sqrt(width*width+height*height)-textWidth)/2.0), 0, paint);

            BitmapDrawable drawable = new BitmapDrawable(bitmap);
            drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            drawable.setDither(true);
            // Matches the bitmap density to the screen so the tile keeps its pixel size instead of
            // being rescaled.
            drawable.setTargetDensity(target.getResources().getDisplayMetrics());
            // A positive height means layout is done, so the background goes on now and the
            // current size is written back into the layout params.
            if (target.getHeight() > 0) {
                int targetHeight = target.getHeight();
                int targetWidth = target.getWidth();
                target.setBackgroundDrawable(drawable);
                ViewGroup.LayoutParams layoutParams = target.getLayoutParams();
                layoutParams.height = targetHeight;
                layoutParams.width = targetWidth;
                target.setLayoutParams(layoutParams);
            } else {
                // Waits for a layout pass that gives a positive height. The listener removes
                // itself on that pass, so the background is set once; passes that still give zero
                // height leave it attached.
                target.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (target.getHeight() > 0) {
                            target.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            int targetHeight = target.getHeight();
                            int targetWidth = target.getWidth();
                            target.setBackgroundDrawable(drawable);
                            ViewGroup.LayoutParams layoutParams = target.getLayoutParams();
                            layoutParams.height = targetHeight;
                            layoutParams.width = targetWidth;
                            target.setLayoutParams(layoutParams);
                        }
                    }
                });
            }
    }

    /**
     * Draws the same tile but applies it at once, without waiting for layout and without touching
     * layout params, so the view's own params decide its size.
     */
    public static void setWaterMarkTextByMatch(String text, View target, int backgroundColor, int textColor) {
        TextPaint paint = new TextPaint ();
        paint.setColor(textColor);
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, target.getResources().getDisplayMetrics()));

        //横（x)轴长度，覆盖旋转文字的长度，否则文字两端截断加省略号
        float textWidth = paint.measureText(text);
        int width = (int)(paint.getTextSize() * 2 + textWidth);
        int height = (int)(width * Math.tan(Math.toRadians(30.0)));

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvasTemp = new Canvas(bitmap);
        canvasTemp.drawColor(backgroundColor);

        //由bottomLeft来确定第一个字符 点所在的位置 从左下位置开始绘制
        Path path = new Path();
        path.moveTo(0, height);
        path.lineTo(width, 0);
        canvasTemp.drawTextOnPath(text, path, (float)((Math.sqrt(width*width+height*height)-textWidth)/2.0), 0, paint);

        BitmapDrawable drawable = new BitmapDrawable(bitmap);
        drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        drawable.setDither(true);
        drawable.setTargetDensity(target.getResources().getDisplayMetrics());
        target.setBackgroundDrawable(drawable);
    }

}
