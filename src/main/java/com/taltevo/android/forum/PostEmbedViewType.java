/*
 * Maps the embed-type byte stored on a post to two PostView classes, one for list rows and one for
 * the detail screen. PostViewController looks a constant up with fromCode, asks getClazz for the
 * class that fits its mode, and builds the view by reflection. getSize also feeds the view-type
 * arithmetic in PostViewController, so codes and constants must stay in step.
 */
package com.taltevo.android.forum;

import com.taltevo.android.forum.display.PostView;
import com.taltevo.android.forum.display.embed.Activity;
import com.taltevo.android.forum.display.embed.Article;
import com.taltevo.android.forum.display.embed.FreeStuff;
import com.taltevo.android.forum.display.embed.GroupCard;
import com.taltevo.android.forum.display.embed.Link;
import com.taltevo.android.forum.display.embed.LinkInDetail;
import com.taltevo.android.forum.display.embed.LostAndFound;
import com.taltevo.android.forum.display.embed.OrganizationTask;
import com.taltevo.android.forum.display.embed.OrganizationTaskInDetail;
import com.taltevo.android.forum.display.embed.Poll;
import com.taltevo.android.forum.display.embed.PollInDetail;
import com.taltevo.android.forum.display.embed.PostSummary;
import com.taltevo.android.forum.display.embed.UsedAndRental;
import com.taltevo.android.forum.display.unsupport.Unsupport;

public enum PostEmbedViewType{
    /**
     * NONE carries no classes, so getClazz returns null for it; PostViewController checks for NONE
     * before asking for a class.
     */
    NONE((byte) 0, null, null),
    COURSE((byte) 1, Unsupport.class, Unsupport.class),
    ACTIVITY((byte) 2, Activity.class, Activity.class),
    COUPON((byte) 3, Unsupport.class, Unsupport.class),
    POLL((byte) 4, Poll.class, PollInDetail.class),
    LINK((byte) 5, Link.class, LinkInDetail.class),
    GROUP_CARD((byte) 6, GroupCard.class, GroupCard.class),
    POST_SUMMARY((byte) 7, PostSummary.class, PostSummary.class),
    ORGANIZATION_TASK((byte) 8, OrganizationTask.class, OrganizationTaskInDetail.class),
    USED_AND_RENTAL((byte) 9, UsedAndRental.class, UsedAndRental.class),
    FREE_STUFF((byte) 10, FreeStuff.class, FreeStuff.class),
    LOST_AND_FOUND((byte) 11, LostAndFound.class, LostAndFound.class),
    UNSUPPORT((byte) 12, Unsupport.class, Unsupport.class),
    ARTICLE((byte) 13, Article.class, Article.class),;
    /**
     * Each code here equals the constant's ordinal (0 to 13), so every code is below getSize();
     * PostViewController.getViewType needs that to keep combined view types distinct.
     */
    private byte code;
    private Class<? extends PostView> listViewClass;
    private Class<? extends PostView> detailViewClass;

    PostEmbedViewType(byte code, Class<? extends PostView> listViewClass, Class<? extends PostView> detailViewClass){
        this.code = code;
        this.listViewClass = listViewClass;
        this.detailViewClass = detailViewClass;
    }

    /**
     * Null input gives null; a code with no matching constant (for example 20) gives UNSUPPORT, so
     * unknown embeds still get a placeholder view; code 0 gives NONE.
     */
    public static PostEmbedViewType fromCode(Byte code){
        if (code == null)
            return null;
        for (PostEmbedViewType type : PostEmbedViewType.values()){
            // The Byte argument is unboxed here, so the values are compared, not the object
            // references.
            if (type.getCode() == code){
                return type;
            }
        }

        return UNSUPPORT;
    }

    /**
     * Counts all constants (14), which is one more than the highest code.
     */
    public static int getSize() {
        return values().length;
    }

    /**
     * Chooses the detail-screen class when true and the list-row class otherwise; for NONE both
     * are null.
     */
    public Class<? extends PostView> getClazz(boolean isDetailView){
        if (isDetailView){
            return detailViewClass;
        }
        return listViewClass;
    }

    public byte getCode() {
        return code;
    }
}
