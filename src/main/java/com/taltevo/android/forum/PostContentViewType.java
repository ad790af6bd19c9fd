/*
 * Lists the content layouts a Post can use. Each one pairs the byte code stored by Post.wrap with
 * the PostView class used in a list and the one used in the detail view. The codes run 0 to 11 in
 * declaration order, so fromCode turns a stored byte back into a constant and getClazz picks the
 * view class to build.
 */
package com.taltevo.android.forum;

import com.taltevo.android.forum.display.PostView;
import com.taltevo.android.forum.display.content.Audio;
import com.taltevo.android.forum.display.content.Img;
import com.taltevo.android.forum.display.content.Imgs;
import com.taltevo.android.forum.display.content.Repair;
import com.taltevo.android.forum.display.content.RepairDetail;
import com.taltevo.android.forum.display.content.Txt;
import com.taltevo.android.forum.display.content.TxtAudio;
import com.taltevo.android.forum.display.content.TxtDetail;
import com.taltevo.android.forum.display.content.TxtImg;
import com.taltevo.android.forum.display.content.TxtImgs;
import com.taltevo.android.forum.display.unsupport.Unsupport;

/****************************************************************************************
 * NONE, TXT, IMG, IMGS, AUDIO, VIDEO, TXT_IMG, TXT_IMGS, TXT_AUDIO, TXT_VIDEO, UNSUPPORT, TXT_REPAIR_IMGS
 ***************************************************************************************/
public enum PostContentViewType {

    /**
     * NONE has no view classes, so getClazz returns null for it in both modes and callers must
     * handle that.
     */
    NONE((byte) 0, null, null),
    TXT((byte) 1, Txt.class, TxtDetail.class),
    IMG((byte) 2, Img.class, Img.class),
    IMGS((byte) 3, Imgs.class, Imgs.class),
    AUDIO((byte) 4, Audio.class, Audio.class),
    VIDEO((byte) 5, Unsupport.class, Unsupport.class),
    /**
     * TXT_IMG uses TxtImg in lists, but the detail view uses TxtImgs.
     */
    TXT_IMG((byte) 6, TxtImg.class, TxtImgs.class),
    TXT_IMGS((byte) 7, TxtImgs.class, TxtImgs.class),
    TXT_AUDIO((byte) 8, TxtAudio.class, TxtAudio.class),
    TXT_VIDEO((byte) 9, Unsupport.class, Unsupport.class),
    UNSUPPORT((byte) 10, Unsupport.class, Unsupport.class),
    TXT_REPAIR_IMGS((byte) 11, Repair.class, RepairDetail.class),
    ;

    private byte code;
    private Class<? extends PostView> viewClass;
    private Class<? extends PostView> detailClass;

    PostContentViewType(byte code, Class<? extends PostView> viewClass, Class<? extends PostView> detailClass) {
        this.code = code;
        this.viewClass = viewClass;
        this.detailClass = detailClass;
    }

    /**
     * A null code returns null, but any byte with no constant returns UNSUPPORT, so a stored code
     * outside 0–11 still gets the Unsupport view.
     */
    public static PostContentViewType fromCode(Byte code) {
        if (code == null) {
            return null;
        }

        for (PostContentViewType cls : PostContentViewType.values()) {
            if (cls.getCode() == code.byteValue()) {
                return cls;
            }
        }
        return UNSUPPORT;
    }

    /**
     * Returns the number of constants, 12.
     */
    public static int getSize() {
        return PostContentViewType.values().length;
    }

    /**
     * isInner true selects the detail class and false the list class; for example TXT gives
     * TxtDetail when true and Txt when false.
     */
    public Class<? extends PostView> getClazz(boolean isInner) {
        if(isInner)
            return detailClass;
        return viewClass;
    }

    public byte getCode() {
        return code;
    }

}
