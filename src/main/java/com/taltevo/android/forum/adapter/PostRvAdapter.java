package com.taltevo.android.forum.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.forum.Post;
import com.taltevo.android.forum.PostContentViewType;
import com.taltevo.android.forum.PostEmbedViewType;
import com.taltevo.android.forum.PostHandler;
import com.taltevo.android.forum.holder.ActivityHolder;
import com.taltevo.android.forum.holder.ArticleHolder;
import com.taltevo.android.forum.holder.PollHolder;
import com.taltevo.android.forum.holder.PostHolder;
import com.taltevo.android.forum.holder.RepairHolder;
import com.taltevo.android.forum.holder.TopicHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter of a post list. Each post gets the holder of its kind: an activity, poll
 * or article embed, a repair content, or a plain topic for everything else.
 */
public class PostRvAdapter extends RecyclerView.Adapter<PostHolder> {
    private static final int TYPE_TOPIC = 0;
    private static final int TYPE_ACTIVITY = 1;
    private static final int TYPE_POLL = 2;
    private static final int TYPE_ARTICLE = 3;
    private static final int TYPE_REPAIR = 4;

    private Activity activity;
    private PostHandler handler;
    private List<Post> posts = new ArrayList<>();
    private boolean compactMode = false;

    public PostRvAdapter(Activity activity, PostHandler handler, List<Post> posts) {
        this.activity = activity;
        this.handler = handler;
        if (posts != null) {
            this.posts.addAll(posts);
        }
    }

    public List<Post> getPosts() {
        return posts;
    }

    public void setPosts(List<Post> posts) {
        this.posts.clear();
        if (posts != null) {
            this.posts.addAll(posts);
        }
        notifyDataSetChanged();
    }

    public void addPosts(List<Post> posts) {
        if (posts != null) {
            this.posts.addAll(posts);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        Post post = posts.get(position);
        PostEmbedViewType embed = PostEmbedViewType.fromCode(post.getEmbedViewType());
        if (embed == PostEmbedViewType.ACTIVITY) {
            return TYPE_ACTIVITY;
        } else if (embed == PostEmbedViewType.POLL) {
            return TYPE_POLL;
        } else if (embed == PostEmbedViewType.ARTICLE) {
            return TYPE_ARTICLE;
        }
        if (post.getContentViewType() == PostContentViewType.TXT_REPAIR_IMGS.getCode()) {
            return TYPE_REPAIR;
        }
        return TYPE_TOPIC;
    }

    @NonNull
    @Override
    public PostHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        switch (viewType) {
            case TYPE_ACTIVITY:
                return new ActivityHolder(inflate(inflater, R.layout.forum_post_item_activity, parent), activity, handler, compactMode);
            case TYPE_POLL:
                return new PollHolder(inflate(inflater, R.layout.forum_post_item_poll, parent), activity, handler, compactMode);
            case TYPE_ARTICLE:
                return new ArticleHolder(inflate(inflater, R.layout.forum_post_item_article, parent), activity, handler, compactMode);
            case TYPE_REPAIR:
                return new RepairHolder(inflate(inflater, R.layout.forum_post_item_repair, parent), activity, handler, compactMode);
            default:
                return new TopicHolder(inflate(inflater, R.layout.forum_post_item_topic, parent), activity, handler, compactMode);
        }
    }

    private View inflate(LayoutInflater inflater, int layoutId, ViewGroup parent) {
        return inflater.inflate(layoutId, parent, false);
    }

    @Override
    public void onBindViewHolder(@NonNull PostHolder holder, int position) {
        holder.bindData(posts.get(position), position);
    }

    @Override
    public int getItemCount() {
        return posts.size();
    }
}
