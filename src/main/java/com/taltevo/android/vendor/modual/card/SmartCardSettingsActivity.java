/*
 * Shows smart card settings: a header with auto-open, pay and access switches, followed by a
 * drag-sortable list of card entries built from the cached user config. onCreate loads the config
 * and builds cardModels first. It then inflates the header and adapter, whose visibility depends
 * on the loaded flags, and finally wires the header click listener. Long-pressing a row inside the
 * draggable range starts an ItemTouchHelper drag, and the move callbacks swap entries in
 * cardModels and restyle the dragged row. Switch toggles are saved at once, while a changed order
 * is written back to the config and broadcast over EventBus only in finish.
 */
package com.taltevo.android.vendor.modual.card;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.SimpleRcvViewHolder;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.android.vendor.modual.card.adapter.ItemMoveCallBackImpl;
import com.taltevo.android.vendor.modual.card.adapter.ItemMoveHelperApi;
import com.taltevo.android.vendor.modual.card.adapter.SmartCardSettingsAdapter;
import com.taltevo.android.vendor.modual.card.adapter.SmartCardSettingsItemDecoration;
import com.taltevo.android.vendor.modual.card.event.CardCollectionEvent;
import com.taltevo.android.vendor.modual.card.event.UpdateSmartCardFuncEvent;
import com.taltevo.rest.common.TrueOrFalseFlag;
import com.taltevo.rest.user.GetUserConfigAfterStartupResponse;
import com.taltevo.rest.user.SmartCardHandler;
import com.taltevo.rest.user.SmartCardInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.greenrobot.eventbus.EventBus;

public class SmartCardSettingsActivity extends BaseFragmentActivity implements ItemMoveHelperApi {

    /**
     * Cached user config read in redirectToMainIfNeeded. finish writes the reordered standalone
     * handlers back into it and saves it, so every use checks it for null.
     */
    private GetUserConfigAfterStartupResponse userConfig;
    /**
     * Index 0 holds the smart card built from SmartCardInfo, followed by one entry per standalone
     * handler. It stays empty unless sorting is enabled. The same list is handed to the adapter.
     */
    private List<CardModel> cardModels = new ArrayList<>();
    private RecyclerView recyclerView;
    private SmartCardSettingsAdapter adapter;

    /**
     * True only when the config and card info exist and the open-option code maps to
     * TrueOrFalseFlag.TRUE. It controls the auto-open row and its tip.
     */
    private boolean showAutoOpen;

    /**
     * Derived the same way from the sort-option code. It controls the collection tip and whether
     * cardModels is filled at all.
     */
    private boolean showCardSort;

    private SwitchCompat autoOpenSwitch;
    private SwitchCompat paySwitch;
    private SwitchCompat accessSwitch;

    private View headerView;
    private View autoOpenLayout;
    private View autoOpenTip;
    private View payLayout;
    private View accessLayout;
    private View cardCollectionTip;
    /**
     * Set by any drag move, so that finish persists the new order.
     */
    private boolean sortChanged;

    /**
     * Set by any header click, so that finish posts UpdateSmartCardFuncEvent.
     */
    private boolean funcChanged;

    public static void actionActivity(Context context) {
        Intent intent = new Intent(context, SmartCardSettingsActivity.class);
        context.startActivity(intent);
    }

    /**
     * Must run after redirectToMainIfNeeded, because it reads showAutoOpen, showCardSort and the
     * filled cardModels.
     */
    private void initViews() {
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SmartCardSettingsAdapter(recyclerView, cardModels);
        headerView = LayoutInflater.from(this).inflate(R.layout.layout_smart_settings_header, recyclerView, false);
        autoOpenLayout = headerView.findViewById(R.id.layout_auto_open);
        autoOpenTip = headerView.findViewById(R.id.tv_auto_open_tip);
        if (showAutoOpen) {
            autoOpenLayout.setVisibility(View.VISIBLE);
            autoOpenTip.setVisibility(View.VISIBLE);
        } else {
            autoOpenLayout.setVisibility(View.GONE);
            autoOpenTip.setVisibility(View.GONE);
        }

        cardCollectionTip = headerView.findViewById(R.id.tv_card_collection_tip);
        if (showCardSort) {
            cardCollectionTip.setVisibility(View.VISIBLE);
        } else {
            cardCollectionTip.setVisibility(View.GONE);
        }

        payLayout = headerView.findViewById(R.id.layout_pay);
        accessLayout = headerView.findViewById(R.id.layout_access);
        // The pay and access rows follow static CardPreferences flags rather than the config. The
        // support title is hidden only when both rows are hidden.
        accessLayout.setVisibility(CardPreferences.ACCESS_DISPLAY ? View.VISIBLE : View.GONE);
        payLayout.setVisibility(CardPreferences.PAY_DISPLAY ? View.VISIBLE : View.GONE);
        headerView.findViewById(R.id.tv_smart_cart_support_title).setVisibility(CardPreferences.ACCESS_DISPLAY
                || CardPreferences.PAY_DISPLAY ? View.VISIBLE : View.GONE);

        autoOpenSwitch = headerView.findViewById(R.id.switch_auto_open);
        autoOpenSwitch.setChecked(CardPreferences.isAutoOpen());

        paySwitch = headerView.findViewById(R.id.switch_pay);
        paySwitch.setChecked(CardPreferences.isSupportPay());

        accessSwitch = headerView.findViewById(R.id.switch_access);
        accessSwitch.setChecked(CardPreferences.isSupportAccess());

        // The header is added before the decoration and drag bounds below are computed, so
        // haveHeaderView and the real positions account for it.
        adapter.addHeaderView(headerView);

        SmartCardSettingsItemDecoration decoration = new SmartCardSettingsItemDecoration(new ColorDrawable(ContextCompat.getColor(this, R.color.list_divider)), new ColorDrawable(ContextCompat.getColor(this, R.color.bg_white)));
        decoration.setHeight(1);
        decoration.setLeftMargin(DensityUtils.dp2px(this, 16));
        decoration.setStartDrawLinePosition(adapter.getRealStartPosition());
        // When a header is present, the last divider position is pulled back by one.
        decoration.setEndDrawLinePosition(adapter.haveHeaderView() ? adapter.getRealEndIPosition() - 1 : adapter.getRealEndIPosition());

        recyclerView.addItemDecoration(decoration);
        recyclerView.setAdapter(adapter);

        ItemMoveCallBackImpl moveCallBack = new ItemMoveCallBackImpl(this);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(moveCallBack);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        // Dragging starts one past the real start position and ends at the real end position. The
        // long-click check below uses the same bounds, so rows outside them cannot be picked up.
        moveCallBack.setDragStartPosition(adapter.getRealStartPosition() + 1);
        moveCallBack.setDragEndPosition(adapter.getRealEndIPosition());
        adapter.setOnLongClickListener(new SmartCardSettingsAdapter.OnLongClickListener() {
            @Override
            public boolean onLongClick(RecyclerView.ViewHolder holder) {
                if (holder.getAdapterPosition() >= adapter.getRealStartPosition() + 1 && holder.getAdapterPosition() <= adapter.getRealEndIPosition()) {
                    itemTouchHelper.startDrag(holder);
                    Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                    // Gives a 70 ms vibration as feedback that the drag began. Returning true
                    // consumes the long click, while returning false leaves it unhandled.
                    vibrator.vibrate(70);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Events are posted here rather than on each change, so a session with many toggles or moves
     * sends at most one of each event.
     */
    @Override
    public void finish() {
        if (funcChanged) {
            EventBus.getDefault().post(new UpdateSmartCardFuncEvent());
        }

        if (sortChanged) {
            if (userConfig != null && userConfig.getSmartCardInfo() != null) {
                List<SmartCardHandler> smartCardHandlers = new ArrayList<>();
                // Index 0 is the smart card itself; the rest are standalone handlers
                for (int i = 1; i < cardModels.size(); i++) {
                    CardModel cardModel = cardModels.get(i);
                    smartCardHandlers.add(cardModel.getStandaloneHandler());
                }
                // Replaces the config's handler list with one in on-screen order before the event
                // is posted and the config is saved.
                userConfig.getSmartCardInfo().setStandaloneHandlers(smartCardHandlers);
                EventBus.getDefault().post(new CardCollectionEvent());
                CardPreferences.saveUserConfig(userConfig);
            }
        }

        super.finish();
    }

    /**
     * Resets the row to the normal drag icon and a white background, undoing onMoveStart. Other
     * holder types are ignored.
     */
    @Override
    public void onClearView(RecyclerView.ViewHolder holder) {
        if (holder != null && holder instanceof SimpleRcvViewHolder) {
            SimpleRcvViewHolder simpleRcvViewHolder = (SimpleRcvViewHolder) holder;
            ImageView imageView = (ImageView) simpleRcvViewHolder.getView(R.id.ic_drag);
            imageView.setImageResource(R.drawable.card_setting_list_sort_btn_normal);
            View rootView = simpleRcvViewHolder.getView(R.id.root);
            rootView.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_white));
        }
    }

    /**
     * Order matters here: the config and models are loaded first, then the views are built from
     * them, and then listeners are set on those views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_card_settings);
        redirectToMainIfNeeded();
        setTitle(getString(R.string.smartcard_setting));
        initViews();
        clearFixedOrientation();
    }

    /**
     * Adapter positions count the header row. With a header present, a move from adapter position
     * 2 to 3 swaps cardModels entries 1 and 2.
     */
    @Override
    public void onItemMoved(int fromPosition, int toPosition) {
        sortChanged = true;
        if (adapter.haveHeaderView()) {
            //需减去一个 header;
            Collections.swap(cardModels, fromPosition - 1, toPosition - 1);
        } else {
            Collections.swap(cardModels, fromPosition, toPosition);
        }
        // Notifying after the swap keeps the shown rows in step with the list.
        adapter.notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * Nothing to do at drag end, because the row is restyled in onClearView.
     */
    @Override
    public void onMoveEnd() {

    }

    /**
     * Highlights the dragged row with the pressed icon and the activity background. Holders that
     * are not SimpleRcvViewHolder are ignored.
     */
    @Override
    public void onMoveStart(RecyclerView.ViewHolder holder) {
        if (holder != null && holder instanceof SimpleRcvViewHolder) {
            SimpleRcvViewHolder simpleRcvViewHolder = (SimpleRcvViewHolder) holder;
            ImageView imageView = (ImageView) simpleRcvViewHolder.getView(R.id.ic_drag);
            imageView.setImageResource(R.drawable.card_setting_list_sort_btn_pressed);
            View rootView = simpleRcvViewHolder.getView(R.id.root);
            rootView.setBackgroundColor(ContextCompat.getColor(this, R.color.activity_bg));
        }
    }

    /**
     * funcChanged is set on every click, even one from a view with none of the three ids. Each
     * branch flips its switch first and then saves the new checked state.
     */
    private MildClickListener clickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            funcChanged = true;
            if (v.getId() == R.id.layout_auto_open) {
                autoOpenSwitch.setChecked(!autoOpenSwitch.isChecked());
                CardPreferences.saveAutoOpen(autoOpenSwitch.isChecked());
            } else if (v.getId() == R.id.layout_pay) {
                paySwitch.setChecked(!paySwitch.isChecked());
                CardPreferences.saveSupportPay(paySwitch.isChecked());
            } else if (v.getId() == R.id.layout_access) {
                accessSwitch.setChecked(!accessSwitch.isChecked());
                CardPreferences.saveSupportAccess(accessSwitch.isChecked());
            }
        }
    };

    /**
     * Reads the cached config, derives both show flags and rebuilds cardModels. It starts no
     * activity.
     */
    private void redirectToMainIfNeeded() {
        userConfig = CardPreferences.getUserConfig();
        showAutoOpen = userConfig != null && userConfig.getSmartCardInfo() != null &&
                TrueOrFalseFlag.fromCode(userConfig.getSmartCardInfo().getShowCardOpenOption()) == TrueOrFalseFlag.TRUE;
        showCardSort = userConfig != null && userConfig.getSmartCardInfo() != null &&
                TrueOrFalseFlag.fromCode(userConfig.getSmartCardInfo().getShowCardSortOption()) == TrueOrFalseFlag.TRUE;

        // Cleared first so that a repeated call does not duplicate entries.
        cardModels.clear();
        if (userConfig != null && userConfig.getSmartCardInfo() != null) {
            if (showCardSort) {
                SmartCardInfo smartCardInfo = userConfig.getSmartCardInfo();
                CardModel cardModel = new CardModel();
                cardModel.setSmartCardId(smartCardInfo.getSmartCardId());
                cardModel.setSmartCardKey(smartCardInfo.getSmartCardKey());
                cardModel.setSmartCardHandlers(smartCardInfo.getSmartCardHandlers());
                cardModels.add(cardModel);
                // With no standalone handlers, the list holds only the smart card entry.
                if (CollectionUtils.isNotEmpty(smartCardInfo.getStandaloneHandlers())) {
                    for (SmartCardHandler smartCardHandler : smartCardInfo.getStandaloneHandlers()) {
                        CardModel base = new CardModel();
                        base.setStandaloneHandler(smartCardHandler);
                        cardModels.add(base);
                    }
                }
            }
        }
    }

    /**
     * Attaches the shared click listener to the three header rows. It must run after initViews,
     * which looks these rows up; before that the fields are still null.
     */
    private void clearFixedOrientation() {
        autoOpenLayout.setOnClickListener(clickListener);
        payLayout.setOnClickListener(clickListener);
        accessLayout.setOnClickListener(clickListener);
    }
}
