/*
 * Keeps decoded thumbnails in memory only for a window of positions around what is visible.
 * setVisibleWindow takes a start position and a count, widens that range by half the count on each
 * side (clamped to the list), and applyLoadedRange frees bitmaps leaving the range and starts
 * async loads through Util for positions entering it. Finished loads are stored in the slot array
 * and announced through the listener, and getBitmap reads from that array. A load that finishes
 * after its slot was freed or replaced recycles its bitmap instead of storing it.
 */
package com.taltevo.android.sdk.widget.multiimagechooser;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import java.util.List;

public class BitmapProvider {


    /**
     * Number of paths, fixed at construction; the slot array has this length.
     */
    private int size;
    private final List<String> paths;
    private Util loader;
    /**
     * One slot per path: null means not requested or freed; a slot with a null bitmap means its
     * load is pending or failed.
     */
    private DataObject[] objects;
    /**
     * Half-open range [loadedStart, loadedEnd) of slots currently kept; both -1 before the first
     * window.
     */
    private int loadedStart = -1;
    private int loadedEnd = -1;
    private int visibleStart = -1;
    /**
     * Count of visible positions from the last setVisibleWindow; half of it is the margin added on
     * each side.
     */
    private int windowSize;
    /**
     * Once set, no new loads start and getBitmap returns null; nothing resets it.
     */
    private boolean destroyed;
    private OnImageLoadedlistener listener;

    public BitmapProvider(final Context context, final List<String> components) {
        size = components.size();
        this.paths=components;
        //初始化
        objects = new DataObject[size];
        loader = new Util(context);
    }

    /**
     * Recycles every bitmap and empties every slot; loads still running find their slot null when
     * they finish and recycle their result.
     */
    public void destroy() {
        destroyed = true;
        for (int i = 0; i < objects.length; i++) {
            if (objects[i] != null) {
                if (objects[i].bitmap != null && !objects[i].bitmap.isRecycled()) {
                    objects[i].bitmap.recycle();
                    objects[i].bitmap = null;
                }
                objects[i] = null;
            }
        }

    }


    /**
     * Null covers a destroyed provider, an index outside the list, a slot not requested, and a
     * load not finished or failed.
     */
    public Bitmap getBitmap(int index) {
        if (destroyed) {
            return null;
        }
        if (index < 0 || index >= size) {
            return null;
        }
        if (objects[index] != null) {
            return objects[index].bitmap;
        } else {
            return null;
        }
    }



    /**
     * The second argument is used as the window length, not an end position: e.g. (20, 10) marks
     * 20..29 visible and loads [15, 35), clamped to [0, size).
     */
    public void setVisibleWindow(int start, int end) {
        if (visibleStart == start && windowSize == end) {
            // Do nothing
        } else {
            visibleStart = start;
            windowSize = end;
            updateRange(start, start + end);
        }
    }

    public void setlistener(OnImageLoadedlistener l) {
        this.listener = l;
    }

    /**
     * The margin is windowSize / 2 with integer division, so a length of 1 adds no margin.
     */
    private void updateRange(int start, int end) {
        applyLoadedRange(Math.max(0, start - windowSize / 2),
                Math.min(size, end + windowSize / 2));
    }

    private void applyLoadedRange(int start, int end) {

        if (start == loadedStart && end == loadedEnd) {
            // Nothing changed, do nothing.
            return;
        }

        // If there is an intersection between the new and the old range,
        // then avoid immediately freeing items in the intersection, and
        // avoid immediately loading items in the intersection.
        if (start < loadedEnd && loadedStart < end) {
            // free items in (loadedStart, start]
            for (int i = loadedStart, n = start; i < n; ++i) {
                unloadImage(i);
            }
            // free items in [end, loadedEnd)
            for (int i = end, n = loadedEnd; i < n; ++i) {
                unloadImage(i);
            }
            // load items in (start, loadedStart]
            for (int i = start, n = loadedStart; i < n; ++i) {
                loadImage(i);
            }
            // load items in [loadedEnd, end)
            for (int i = loadedEnd, n = end; i < n; ++i) {
                loadImage(i);
            }
        } else {
            // free all old items.
            for (int i = loadedStart, n = loadedEnd; i < n; ++i) {
                // On the first call both old bounds are -1, so this loop runs zero times.
                unloadImage(i);
            }
            // load all new items.
            for (int i = start, n = end; i < n; ++i) {
                loadImage(i);
            }
        }

        // Stored only after the loops so they compare against the old range; e.g. moving from [10,
        // 30) to [15, 35) frees 10..14, loads 30..34 and leaves 15..29 untouched.
        loadedStart = start;
        loadedEnd = end;
    }
    private void notifyImageLoaded() {
        if (listener != null) {
            listener.onImageLoaded();
        }
    }

    /**
     * Indices outside the list are ignored, so the loops may pass bounds beyond it.
     */
    private void unloadImage(int index) {
        if (index < 0 || index >= size) {
            return;
        }
        if (objects[index] != null) {
            if (objects[index].bitmap != null ) {
                if(objects[index].bitmap!=null&&!objects[index].bitmap.isRecycled()){
                    objects[index].bitmap.recycle();
                    objects[index].bitmap = null;
                }
            }
            // Clearing the slot is what tells a load still in progress that its result is no
            // longer wanted.
            objects[index] = null;
        }
    }

    private void loadImage(final int index) {

        if (destroyed) {
            return;
        }
        if (index < 0 && index >= size) {
            return;
        }
        // The slot is filled before the async load starts, so repeated calls never start a second
        // load for it. A null or replaced slot later means the result is no longer wanted.
        if (objects[index] == null) {//首次切换到此数据才加载
            final DataObject dataObject = new DataObject();
            dataObject.index = index;
            objects[index]=dataObject;
            dataObject.callback = new ImgCallBack() {
                @Override
                public void resultImgCall(ImageView imgview, Bitmap bit) {
                    //判断防止在图片回调过程中，界面已经不需要此图片了
                    if(objects[dataObject.index]!=dataObject){
                        if(bit!=null&&!bit.isRecycled()){
                            bit.recycle();
                        }
                    }else{
                        // The bitmap is stored before notifying so a listener that calls getBitmap
                        // already sees it.
                        dataObject.bitmap=bit;
                        notifyImageLoaded();
                    }
                }
            };
            // Util decodes the file scaled toward 200×200 and calls back on the main thread only
            // with a non-null bitmap, so a failed decode leaves this slot filled with a null
            // bitmap and it is not retried until the slot is freed and later re-entered.
            loader.imgExcute(null,dataObject.callback,paths.get(index));
        }

    }

    /**
     * One record per load; the callback compares by identity, so each load needs its own object.
     */
    private class DataObject {
        ImgCallBack callback;
        int index;
        Bitmap bitmap;
    }

    /**
     * Called once for each bitmap stored in a slot, from the callback that Util's AsyncTask runs
     * in onPostExecute.
     */
    public interface OnImageLoadedlistener {
        public void onImageLoaded();
    }
}
