/*
 * Adds a round action button to a given container and fills it from the forum's list of allowed
 * service types, which is requested through a PostHandler as soon as the helper is built. When the
 * response arrives, onComplete passes the list to showServiceTypeMenu. That method hides the
 * button for an empty list, or builds the popup's list view for a non-empty one, and a non-empty
 * list is also cached in the shared ActionsMenuInstance. A button click reads that cache: a single
 * entry launches its screen at once, and several entries open the popup, whose row clicks map back
 * to the cache by position. While the popup shows, the host window is dimmed, and dismissing the
 * popup restores it.
 */
package com.taltevo.android.forum.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.dispatcher.moduledispatcher.ModuleDispatchingController;
import com.taltevo.android.forum.ForumConstant;
import com.taltevo.android.forum.PostCategory;
import com.taltevo.android.forum.PostHandler;
import com.taltevo.android.forum.activity.NewTopicActivity;
import com.taltevo.android.forum.activity.PostEditorActivity;
import com.taltevo.android.modual.activity.activity.AddActivityActivity;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.utils.TintUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.framwork.Request;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.forum.ForumModuleType;
import com.taltevo.rest.forum.ForumServiceType;
import com.taltevo.rest.forum.ForumServiceTypeDTO;
import com.taltevo.rest.forum.ListForumServiceTypesResponse;
import com.taltevo.rest.forum.ListForumServiceTypesRestResponse;
import com.taltevo.rest.ui.user.ActivityLocationScope;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class ActionsMenuHelper {
    /**
     * Sent with the service-type request and passed to every editor screen as the trailing forum
     * id, next to the id taken from ActionsMenuInstance.
     */
    private Long forumId = 0L;
    /**
     * This class never changes it from the empty string, and every editor launched by
     * handleServiceType receives it unchanged.
     */
    private String tag = "";//帖子标签
    private PostHandler postHandler;
    private View menuContainerView;
    /**
     * Created on the first click that needs the popup, then reused. It is reset to null each time
     * a new list arrives, so that it is rebuilt around the new content view.
     */
    private PopupWindow popupWindow;
    /**
     * Inflated in showServiceTypeMenu, so it stays null until a non-empty response has been
     * handled. showPopupWindow relies on it being set.
     */
    private View popupContentView;//popup content view
    private ImageButton actionsMenuButton;
    private ViewGroup container;
    private Activity activity;
    private BaseFragment fragment;
    /**
     * Shared cache that the click handlers read the list from. The adapter's own list is not used
     * for this.
     */
    private ActionsMenuInstance instance;
    /**
     * bind uses indices 1 to 4 of this array.
     */
    public static int[] categoryResourceId = {
            R.drawable.forum_type_all_icon,
            R.drawable.forum_type_topic_icon,
            R.drawable.forum_type_activity_icon,
            R.drawable.forum_type_vote_icon,
            R.drawable.forum_type_article_icon,
            R.drawable.forum_type_article_icon,
    };

    /**
     * The order matters. initMenuButton needs container and activity. postHandler must exist
     * before the request is sent, and instance is assigned before it because onComplete writes the
     * list into it.
     */
    public ActionsMenuHelper(BaseFragment fragment, ViewGroup container, long forumId) {
        this.fragment = fragment;
        this.container = container;
        this.activity = fragment.getActivity();
        this.forumId = forumId;
        initMenuButton();
        createPostHandler();
        instance = ActionsMenuInstance.getInstance();
        listForumServiceTypesReq();
    }

    /**
     * The result is delivered asynchronously to onComplete in the handler built by
     * createPostHandler.
     */
    public void listForumServiceTypesReq() {
        postHandler.listForumServiceTypesReq(forumId);
    }

    /**
     * Removes only the button view added by initMenuButton. A showing popup is a separate window
     * and is not affected.
     */
    public void removeFromView() {
        if (null != container && null != menuContainerView) {
            container.removeView(menuContainerView);
        }
    }

    public interface OnItemClickListener {
        /**
         * 菜单Item点击事件回调
         *
         * @param position index
         */
        void onItemClick(int position);
        void onItemFooterClick();
    }

    /**
     * Installed by showPopupWindow when the popup is first created. Both holder types null-check
     * it, so clicks before then do nothing.
     */
    public OnItemClickListener mOnItemClickListener;

    /**
     * 设置点击监听
     *
     * @param mOnItemClickListener listener
     */
    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }


    private void createPostHandler() {
        // Only call and onComplete do any work. Requests run through the fragment's
        // executeRequest, onError returns false, and the other callbacks are empty.
        postHandler = new PostHandler(activity) {
            @Override
            public void requestForResult(RequestHandler.OnRequestForResultListener requestForResultListener, Intent intent, int requestCode) {
            }

            @Override
            public void call(Request request) {
                fragment.executeRequest(request);
            }

            @Override
            public void cancel(Request request) {

            }

            @Override
            public boolean onError(RestRequestBase restRequest, int errorCode, String errorMsg) {
                return false;
            }

            @Override
            public void onComplete(RestRequestBase restRequest, RestResponseBase response) {
                if (response == null) {
                    return;
                }
                // Only responses from requests with id 11 are handled here. The cast assumes that
                // such a response is a ListForumServiceTypesRestResponse.
                if (11 == restRequest.getId()) {
                    ListForumServiceTypesResponse listForumServiceTypesResponse = ((ListForumServiceTypesRestResponse) response).getResponse();
                    if (listForumServiceTypesResponse != null) {
                        // Called even for a null or empty list, so that the button gets hidden.
                        // The cache is updated only for a non-empty list, so an empty response
                        // leaves any earlier list in ActionsMenuInstance.
                        showServiceTypeMenu(listForumServiceTypesResponse.getDtos());
                        if(!CollectionUtils.isEmpty(listForumServiceTypesResponse.getDtos())) {
                            instance.setServiceTypeDTOS(listForumServiceTypesResponse.getDtos());
                        }
                    }
                }
            }

            @Override
            public void progressShow() {

            }

            @Override
            public void progressHide() {
            }
        };
    }

    /**
     * Shows one row per DTO, followed by a single footer row at the end.
     */
    class MyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        List<ForumServiceTypeDTO> items;

        public MyAdapter(List<ForumServiceTypeDTO> items) {
            this.items = items;
        }


        @Override
        public int getItemCount() {
            // Example: 3 items give 4 rows, with positions 0 to 2 as service rows and position 3
            // as the footer. A null list gives no rows and no footer.
            return null != items ? (items.size() + 1) : 0;
        }

        @Override
        public int getItemViewType(int position) {
            // The last position is the footer (type 1), and every other position is a service row
            // (type 0).
            if ((position + 1) == getItemCount()) {
                return 1;
            }
            return 0;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The footer row has nothing to bind; its only behaviour is the click set up in its
            // constructor.
            if (holder instanceof ViewHolder) {
                ForumServiceTypeDTO item = items.get(position);
                ((ViewHolder) holder).bind(item);
            } else if (holder instanceof FooterViewHolder) {
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view;
            switch (viewType) {
                case 0:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_actions_menu_item, parent, false);
                    return new ViewHolder(view);
                case 1:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_actions_menu_item_footer, parent, false);
                    return new FooterViewHolder(view);
                default:
                    // getItemViewType only returns 0 or 1, so this branch is not reached.
                    return null;
            }
        }

        public class FooterViewHolder extends RecyclerView.ViewHolder {


            public FooterViewHolder(@NonNull View itemView) {
                super(itemView);
                // A footer click only calls onItemFooterClick, which dismisses the popup.
                itemView.setOnClickListener(new MildClickListener() {
                    @Override
                    public void onMildClick(View view) {
                        if (null != mOnItemClickListener) {
                            mOnItemClickListener.onItemFooterClick();
                        }
                    }
                });
            }
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView titleView;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                titleView = itemView.findViewById(R.id.tv_item_action_menu);

                itemView.setOnClickListener(new MildClickListener() {
                    @Override
                    public void onMildClick(View view) {
                        if (null != mOnItemClickListener) {
                            // Because the footer is always last, the adapter positions of service
                            // rows equal their list indices, from 0 to n-1.
                            mOnItemClickListener.onItemClick(getAdapterPosition());
                        }
                    }
                });
            }

            private void bind(ForumServiceTypeDTO item) {
                // A code with no matching ForumServiceType leaves the row's text and icon unset.
                ForumServiceType category = ForumServiceType.fromCode(item.getServiceType());
                if(category == null) {
                    return;
                }

                switch (category) {
                    case TOPIC:
                        bindMenuItemText(titleView, R.string.menu_new_topic, categoryResourceId[1]);
                        break;
                    case ACTIVITY:

                        bindMenuItemText(titleView, R.string.menu_new_activity, categoryResourceId[2]);
                        break;
                    case POLL:

                        bindMenuItemText(titleView, R.string.menu_new_vote, categoryResourceId[3]);
                        break;
                    // Repair and advice entries both use the icon at index 4.
                    case PM_TASK_REPAIR:

                        bindMenuItemText(titleView, R.string.menu_new_property_repair, categoryResourceId[4]);
                        break;

                    case PM_TASK_ADVICE:

                        bindMenuItemText(titleView, R.string.menu_new_advice, categoryResourceId[4]);
                        break;
                    // Any other type leaves the row without text or icon.
                    default:
                        break;
                }
            }
        }

        /**
         * setCompoundDrawables draws a drawable at its current bounds, so the bounds are first set
         * to the drawable's minimum size. The icon goes on the left of the text.
         */
        private void bindMenuItemText(TextView textView, int actionStringResId, int menu) {
            textView.setText(activity.getString(actionStringResId));

            Drawable drawable = activity.getResources().getDrawable(menu);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            textView.setCompoundDrawables(drawable, null, null, null);
        }
    }


    private void showPopupWindow() {
        if (popupWindow == null) {
            popupWindow = new PopupWindow(popupContentView,
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setWidth(activity.getResources().getDimensionPixelSize(R.dimen.dialog_actions_menu_item_width));
            // Giving the popup a non-null, fully transparent background lets touches outside it,
            // and the back key, dismiss it.
            popupWindow.setBackgroundDrawable(new ColorDrawable(0));
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.update();
            // Setting alpha back to 1.0 also clears the dim flag in setWindowAlpha.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setWindowAlpha(1.0f);
                }
            });

            // Installed only when the popup is first created. Row positions index the list cached
            // in ActionsMenuInstance.
            setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    handleServiceType(instance.getServiceTypeDTOS().get(position));
                    if (null != popupWindow) {
                        popupWindow.dismiss();
                    }
                }

                @Override
                public void onItemFooterClick() {
                    if (null != popupWindow) {
                        popupWindow.dismiss();
                    }
                }
            });
        }
        // The position is recalculated on every show, so it follows the button's current place on
        // screen.
        int[] location = calculatePopupLocation(actionsMenuButton, popupContentView);
        popupWindow.showAtLocation(actionsMenuButton, Gravity.TOP | Gravity.START, location[0], location[1]);
        // Dims the host window while the popup is open; onDismiss undoes this.
        setWindowAlpha(0.5f);
    }

    private void initMenuButton() {
        // Inflated without a parent and then added to the container as its last child.
        menuContainerView = LayoutInflater.from(container.getContext()).inflate(R.layout.btn_info_flow_menu, null);
        actionsMenuButton = menuContainerView.findViewById(R.id.btn_actions_menu);
        container.addView(menuContainerView);

        // Two tinted copies of the same circle drawable are made: one in the theme colour for the
        // normal state and one in the pressed colour.
        Drawable drawable = TintUtils.tintDrawable(ContextCompat.getDrawable(activity, R.drawable.service_square_edit_btn_circle_normal)
                , ContextCompat.getColor(activity, R.color.sdk_color_theme));
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        Drawable pressedDrawable = TintUtils.tintDrawable(ContextCompat.getDrawable(activity, R.drawable.service_square_edit_btn_circle_normal)
                , ContextCompat.getColor(activity, R.color.sdk_color_theme_pressed));
        pressedDrawable.setBounds(0, 0, pressedDrawable.getMinimumWidth(), pressedDrawable.getMinimumHeight());

        StateListDrawable stateListDrawable = new StateListDrawable();
        // A StateListDrawable uses the first state that matches, so the pressed state is added
        // before the empty state, which matches everything and acts as the fallback.
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        stateListDrawable.addState(new int[]{}, drawable);
        actionsMenuButton.setBackgroundDrawable(stateListDrawable);

        actionsMenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is cached yet, either before the first non-empty response or after only
                // empty ones, so the click is ignored.
                if (CollectionUtils.isEmpty(instance.getServiceTypeDTOS())) {
                    return;
                }
                //只有一个操作，直接跳转
                if(instance.getServiceTypeDTOS().size() == 1) {
                    handleServiceType(instance.getServiceTypeDTOS().get(0));
                    return;
                }
                // Two or more entries open the popup list.
                showPopupWindow();
            }
        });
    }

    /**
     * Returns the popup's top-left screen position, right-aligned to the screen. Example: screen
     * height 1920, button top 1700, button height 100, popup height 400. The space below is
     * 1920-1700-100 = 120, which is less than 400, so y = 1700-400+100/10*9 = 1390. The popup then
     * overlaps the button by 90px and is shifted left by a tenth of the button's width. With
     * enough space below, the popup sits directly under the button.
     */
    private int[] calculatePopupLocation(View v, View popup) {
        int[] location = new int[2];
        int[] pos = new int[2];
        v.getLocationOnScreen(pos);
        int v_height = v.getHeight();
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        int screen_height = wm.getDefaultDisplay().getHeight();
        int screen_width = wm.getDefaultDisplay().getWidth();
        // Measuring with UNSPECIFIED gives the popup's natural size before it has ever been shown.
        popup.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int popup_height = popup.getMeasuredHeight();
        int popup_weight = popup.getMeasuredWidth();
        if (screen_height - pos[1] - v_height < popup_height) {

            location[0] = screen_width - popup_weight - v.getMeasuredWidth() / 10;
            location[1] = pos[1] - popup_height + v.getMeasuredHeight() / 10 * 9;
        } else {
            location[0] = screen_width - popup_weight;
            location[1] = pos[1] + v_height;
        }

        return location;
    }


    /**
     * Sets the alpha of the whole activity window. Exactly 1.0f clears FLAG_DIM_BEHIND, and any
     * other value sets it.
     */
    private void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp
                = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);

        if (alpha == 1.0f) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }


    /**
     * A non-empty serviceUri takes precedence and is forwarded through the module dispatcher.
     * Otherwise the code picks an editor screen, receiving the forum id from ActionsMenuInstance
     * and the helper's own forumId as separate arguments. Repair and advice types have no case
     * here, so they act only when they carry a URI.
     */
    private void handleServiceType(ForumServiceTypeDTO permissionDTO) {
        if(!Utils.isNullString(permissionDTO.getServiceUri())){
            ModuleDispatchingController.forward(activity, null, permissionDTO.getServiceUri());
            return;
        }
        ForumServiceType serviceType = ForumServiceType.fromCode(permissionDTO.getServiceType());
        if (serviceType == null) {
            return;
        }
        Long forumId = ActionsMenuInstance.getInstance().getForumId();
        switch (serviceType) {
            case TOPIC:
                NewTopicActivity.actionActivity(activity, PostCategory.GENERAL
                        , forumId, ForumConstant.DEFAULT_FORUM
                        , tag//帖子标签
                        , this.forumId //论坛id
                        , ForumModuleType.FORUM.getCode()//论坛模块类型
                );
                break;
            case ACTIVITY:
                AddActivityActivity.actionActivity(activity, ActivityLocationScope.NEARBY.getCode(), false, 0L
                        , forumId, tag, this.forumId, ForumModuleType.FORUM.getCode());
                break;
            case POLL:
                PostEditorActivity.actionActivity(activity, PostCategory.VOTE, forumId, ForumConstant.DEFAULT_FORUM, tag, this.forumId, ForumModuleType.FORUM.getCode());
                break;
            default:
                break;
        }
    }


    /**
     * Does nothing when the activity is gone or finishing. An empty list hides the button, and a
     * non-empty one shows it and builds new popup content.
     */
    private void showServiceTypeMenu(List<ForumServiceTypeDTO> serviceTypeDTOS) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        if (CollectionUtils.isEmpty(serviceTypeDTOS)) {
            menuContainerView.setVisibility(View.GONE);
            return;
        } else {
            menuContainerView.setVisibility(View.VISIBLE);
        }

        // Clearing the window makes the next showPopupWindow create a new popup around the content
        // view inflated below.
        popupWindow = null;
        popupContentView = LayoutInflater.from(activity).inflate(R.layout.rv_info_flow_menu, null);
        RecyclerView recyclerView = popupContentView.findViewById(R.id.rv_actions_menu);

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter keeps the list it is given for binding rows.
        MyAdapter adapter = new MyAdapter(serviceTypeDTOS);
        recyclerView.setAdapter(adapter);
    }
}
