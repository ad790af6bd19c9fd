/*
 * Shows the goods of one relocation request as a list and opens a gallery preview when a row is
 * clicked. The request travels as Gson JSON in the fragment arguments, and `onViewCreated` runs
 * `initAll`, which parses it back, builds the list, wires the click handler and then hands the
 * items to `Adapter`. `Adapter` creates a `ViewHold` for each row and gives every bound holder the
 * click listener. A click builds one `Image` per item across the whole list and starts
 * `AlbumPreviewActivity` at the clicked row.
 */
package com.taltevo.android.vendor.modual.workflow.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.gallery.AlbumPreviewActivity;
import com.taltevo.android.gallery.module.Image;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.oa.base.OAMildClickListener;
import com.taltevo.android.sdk.widget.imageview.RoundedNetworkImageView;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.relocation.AttachmentDescriptor;
import com.taltevo.rest.relocation.RelocationRequestDTO;
import com.taltevo.rest.relocation.RelocationRequestItemDTO;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class RelocationGoodsListFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private Adapter adapter;
    private RelocationRequestDTO relocationRequest;

    /**
     * A null request still launches the screen, but with empty arguments, so `parseArgument`
     * returns early and the list stays empty.
     */
    public static void actionActivity(Context context, RelocationRequestDTO relocationRequest) {
        Bundle args = new Bundle();
        if (relocationRequest != null) {
            args.putString("RelocationRequestDTO", GsonHelper.toJson(relocationRequest));
        }
        FragmentLaunch.launch(context, RelocationGoodsListFragment.class.getName(), args);
    }


    private void loadDisplayName() {
        if (relocationRequest != null) {
            List<RelocationRequestItemDTO> list = relocationRequest.getItems();
            adapter.setList(list);
        }
    }

    private void setupClickListener() {
        // The listener is stored on the adapter and only copied into holders in
        // `onBindViewHolder`, so it must be set before the first bind, which is why `initAll`
        // calls this before `loadDisplayName`.
        adapter.setOnItemClickListener((item, position) -> {
            List<RelocationRequestItemDTO> requestItemDTOList = adapter.getList();
            // Build one preview image per item and open the gallery at the clicked position
            ArrayList<Image> imageList = new ArrayList<>();
            if (CollectionUtils.isNotEmpty(requestItemDTOList)) {
                // `i` follows the list order, so each image index equals its adapter position;
                // with three items, clicking the second passes position 1 and opens the image with
                // index 1.
                int i = 0;
                for (RelocationRequestItemDTO requestItemDTO : requestItemDTOList) {
                    Image image = new Image();
                    image.fileName = requestItemDTO.getItemName();
                    image.index = i++;
                    AttachmentDescriptor attachment = requestItemDTO.getAttachment();
                    // Items with no attachment or an empty URL still get an `Image` and keep their
                    // slot, so positions stay aligned with the gallery; they just carry no
                    // `urlPath`.
                    if (attachment != null && !TextUtils.isEmpty(attachment.getContentUrl())) {
                        image.urlPath = attachment.getContentUrl();
                    }
                    imageList.add(image);
                }
            }
            AlbumPreviewActivity.activeActivity(getContext(), imageList, position);
        });
    }

    private void initViews() {
        recyclerView = (RecyclerView) findViewByRes(R.id.rv_list);
        adapter = new Adapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        setTitle(R.string.view_relocation_title);
    }

    /**
     * Order matters: the arguments must be parsed before the list is filled, and views must exist
     * before the listener and data are attached to the adapter.
     */
    private void initAll() {
        parseArgument();
        initViews();
        setupClickListener();
        loadDisplayName();
    }

    private void parseArgument() {
        Bundle args = getArguments();
        if (args != null) {
            // The empty default covers a bundle without this key, leaving `relocationRequest` null
            // so nothing is shown.
            String json = args.getString("RelocationRequestDTO", "");
            if (TextUtils.isEmpty(json)) {
                return;
            }
            this.relocationRequest = GsonHelper.fromJson(json, RelocationRequestDTO.class);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_relocaiton_goods_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initAll();
    }

    /**
     * Holds the item list by reference and passes the click listener to each holder as it binds.
     */
    public static class Adapter extends RecyclerView.Adapter {

        private List<RelocationRequestItemDTO> items;

        @Override
        public int getItemCount() {
            // A null list counts as zero rows, which is the state before `setList` runs or when
            // the request had no items.
            return items == null ? 0 : items.size();
        }

        public List<RelocationRequestItemDTO> getList() {
            return items;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The listener is reassigned on every bind, so recycled holders always carry the
            // adapter's current listener.
            if (holder instanceof ViewHold) {
                ((ViewHold) holder).bindData(items.get(position), position);
                ((ViewHold) holder).setOnItemClickListener(itemClickListener);
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View inflateView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.relocation_goods_list_item, parent, false);
            return new ViewHold(inflateView);
        }

        public void setList(List<RelocationRequestItemDTO> items) {
            this.items = items;
            // This refreshes every row after the list is replaced, including when it becomes null.
            notifyDataSetChanged();
        }

        private Adapter.OnItemClickListener itemClickListener;

        public void setOnItemClickListener(Adapter.OnItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }


        public interface OnItemClickListener {

            void onItemClick(RelocationRequestItemDTO requestItem, int position);
        }

    }

    public static class ViewHold extends RecyclerView.ViewHolder {
        private final TextView nameView;
        private final TextView numView;
        private final RoundedNetworkImageView logoView;
        private final Context context;
        private RelocationRequestItemDTO item;
        /**
         * These hold the item and position from the latest bind, so the click handler reports
         * whatever the recycled view shows now.
         */
        private int position;

        public ViewHold(@NonNull View itemView) {
            super(itemView);
            this.context = itemView.getContext();
            this.logoView = itemView.findViewById(R.id.logo);
            this.nameView = itemView.findViewById(R.id.tv_name);
            this.numView = itemView.findViewById(R.id.tv_num);

            // `OAMildClickListener` wraps the raw click, and the callback is skipped until a
            // listener has been set by a bind.
            itemView.setOnClickListener(new OAMildClickListener() {
                @Override
                public void onMildClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(item, position);
                    }
                }
            });

        }

        public void bindData(RelocationRequestItemDTO item, int position) {
            this.item = item;
            this.position = position;

            AttachmentDescriptor attachment = item.getAttachment();
            // Without an attachment the URL is empty, so `applyPortrait` has only the default icon
            // to show.
            String avatarUrl = attachment == null ? "" : attachment.getContentUrl();
            // A null quantity shows as 0 in the formatted count instead of failing on unboxing.
            int itemQuantity = item.getItemQuantity() == null ? 0 : item.getItemQuantity();
            String itemName = item.getItemName();
            nameView.setText(itemName);
            numView.setText(context.getString(R.string.relocation_goods_num_format, itemQuantity));
            RequestManager.applyPortrait(logoView, R.drawable.uikit_default_icon, avatarUrl);
        }

        private Adapter.OnItemClickListener itemClickListener;

        public void setOnItemClickListener(Adapter.OnItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }
    }
}
