/*
 * Adapter positions map onto an owned copy of the post list: with hasHead, position 0 is the
 * header, positions 1 to n are posts at index position - 1, and n + 1 is the footer.
 * getItemViewType picks the row kind, onCreateViewHolder builds the matching holder, and
 * onBindViewHolder hands post rows their post and list index. The header and footer are single
 * views kept by the adapter and handed to new holders, so they are detached from any old parent
 * first. The list mutators all end in notifyDataSetChanged, which rebinds every row.
 */
package com.taltevo.android.forum.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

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
import com.taltevo.android.sdk.widget.LoadingFooter;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter of a post list. Each post gets the holder of its kind: an activity, poll
 * or article embed, a repair content, or a plain topic for everything else. With hasHead, a header
 * row holding child views comes above the posts and a loading footer row below them.
 */
public class PostRvAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Row type codes; HEAD and FOOTER come out of getItemViewType only when hasHead is true.
     */
    private static final int TYPE_TOPIC = 0;
    private static final int TYPE_ACTIVITY = 1;
    private static final int TYPE_POLL = 2;
    private static final int TYPE_ARTICLE = 3;
    private static final int TYPE_REPAIR = 4;
    private static final int TYPE_HEAD = 5;
    private static final int TYPE_FOOTER = 6;

    private Activity activity;
    private PostHandler handler;
    /**
     * Owned list: the constructors and setPosts copy elements in, so the caller's list can change
     * freely afterwards.
     */
    private List<Post> posts = new ArrayList<>();
    private boolean compactMode = false;
    private boolean hasHead;
    /**
     * Created lazily in onCreateViewHolder, so the header child methods need the header row to
     * have been created first; before that this is null.
     */
    private LinearLayout headView;
    /**
     * Made only when hasHead is true, the only case in which a footer row exists.
     */
    private LoadingFooter loadingFooter;
    // 2 loading, 3 more pages to load, 4 no more pages; anything else shows no footer
    private int loadingStatus;

    /**
     * A null list gives an empty adapter; hasHead stays false, so there is no header or footer.
     */
    public PostRvAdapter(Activity activity, PostHandler handler, List<Post> posts) {
        this.activity = activity;
        this.handler = handler;
        if (posts != null) {
            this.posts.addAll(posts);
        }
    }

    /**
     * The delegated constructor copies the posts before the header flag is set.
     */
    public PostRvAdapter(Activity activity, PostHandler handler, boolean hasHead, List<Post> posts) {
        this(activity, handler, posts);
        this.hasHead = hasHead;
        if (hasHead) {
            loadingFooter = new LoadingFooter(activity);
        }
    }

    /** The header row's view, null until the header row has been created. */
    public View getHeadView() {
        return headView;
    }

    /**
     * Needs the header row to exist already; see headView.
     */
    public void addHeaderChildView(View view) {
        headView.addView(view);
    }

    public void addHeaderChildView(int index, View view) {
        headView.addView(view, index);
    }

    public void removeHeaderChildView(View view) {
        headView.removeView(view);
    }

    public int getLoadingStatus() {
        return loadingStatus;
    }

    /**
     * Maps the code to a footer state: 2 gives Loading, 4 gives TheEnd, any other value (3
     * included) gives Idle. Without a footer, the code is only stored.
     */
    public void setLoadingStatus(int loadingStatus) {
        this.loadingStatus = loadingStatus;
        if (loadingFooter != null) {
            loadingFooter.setState(loadingStatus == 2 ? LoadingFooter.State.Loading
                    : loadingStatus == 4 ? LoadingFooter.State.TheEnd : LoadingFooter.State.Idle);
        }
    }

    /**
     * With hasHead the header and footer rows stay, so the count drops to 2.
     */
    public void clearData() {
        posts.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the live list; changes made through it are not announced to the RecyclerView.
     */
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

    /**
     * Appends; a null list still triggers a full refresh.
     */
    public void addPosts(List<Post> posts) {
        if (posts != null) {
            this.posts.addAll(posts);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Example with hasHead and 3 posts: 0 is the header, 1 to 3 are posts at indexes 0 to 2,
        // and 4 is the footer.
        if (hasHead && position == 0) {
            return TYPE_HEAD;
        } else if (hasHead && position == posts.size() + 1) {
            return TYPE_FOOTER;
        }
        Post post = posts.get(hasHead ? position - 1 : position);
        // Embeds are checked first, so a post with a poll embed and repair content becomes a poll
        // row.
        PostEmbedViewType embed = PostEmbedViewType.fromCode(post.getEmbedViewType());
        if (embed == PostEmbedViewType.ACTIVITY) {
            return TYPE_ACTIVITY;
        } else if (embed == PostEmbedViewType.POLL) {
            return TYPE_POLL;
        } else if (embed == PostEmbedViewType.ARTICLE) {
            return TYPE_ARTICLE;
        }
        // A repair row is chosen only when no activity, poll or article embed matched.
        if (post.getContentViewType() == PostContentViewType.TXT_REPAIR_IMGS.getCode()) {
            return TYPE_REPAIR;
        }
        return TYPE_TOPIC;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        switch (viewType) {
            case TYPE_HEAD:
                // The same header view is reused; a view may have only one parent, so addView
                // would throw IllegalStateException if it were not detached from its previous one.
                if (headView == null) {
                    headView = new LinearLayout(activity);
                    headView.setOrientation(LinearLayout.VERTICAL);
                } else if (headView.getParent() != null) {
                    ((ViewGroup) headView.getParent()).removeView(headView);
                }
                return plainHolder(headView);
            case TYPE_FOOTER:
                // Same detaching rule as the header, for the single footer view.
                if (loadingFooter.getView().getParent() != null) {
                    ((ViewGroup) loadingFooter.getView().getParent()).removeView(loadingFooter.getView());
                }
                return plainHolder(loadingFooter.getView());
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

    private RecyclerView.ViewHolder plainHolder(View view) {
        // RecyclerView.LayoutParams make the header or footer span the width and take only the
        // height it needs.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(view) {
        };
    }

    private View inflate(LayoutInflater inflater, int layoutId, ViewGroup parent) {
        // attachToRoot false lets RecyclerView attach the view itself, while the parent still
        // supplies its layout params.
        return inflater.inflate(layoutId, parent, false);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Header and footer holders are not PostHolders, so they get no data.
        if (holder instanceof PostHolder) {
            // Undoes the header offset, matching getItemViewType.
            int index = hasHead ? position - 1 : position;
            ((PostHolder) holder).bindData(posts.get(index), index);
        }
    }

    @Override
    public int getItemCount() {
        // Two extra rows for the header and footer, even with no posts.
        return hasHead ? posts.size() + 2 : posts.size();
    }
}
