/*
 * Handles a dialog choice by asking the fragment's postHandler to cancel the favorite for a post.
 * Both post and fragment must be set before any click.
 */
package com.taltevo.android.forum.fragment;

import android.content.DialogInterface;

import com.taltevo.android.forum.Post;

class PostShotsFragmentCancelFavoriteClickListener implements DialogInterface.OnClickListener {

// 创建一个名为PostShotsFragmentCancelFavoriteClickListener的类，该类实现了DialogInterface.OnClickListener接口
    Post post;
// 创建一个名为post的Post类型变量
    PostShotsFragment fragment;
// 创建一个名为fragment的PostShotsFragment类型变量
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Only the item at index 0 cancels; any other index does nothing.
        if (i == 0) {
            // 如果i等于0，则执行以下代码：
            fragment.postHandler.cancelFavorite(post);
            // 调用fragment的postHandler的cancelFavorite方法，将post作为参数传递进去
        }
    }
}
