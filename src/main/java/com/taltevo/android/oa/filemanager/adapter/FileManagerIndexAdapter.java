/*
 * Shows a list of FileCatalogDTO rows followed by one footer row. Binding stores each row's DTO as
 * the item view's tag, and the click handler attached at creation reads that tag back, so a
 * recycled holder always reports the catalog it currently shows to the listener.
 */
package com.taltevo.android.oa.filemanager.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.oa.filemanager.adapter.holder.FileManagerFinishHolder;
import com.taltevo.android.oa.filemanager.adapter.holder.FileManagerIndexHolder;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.officeauto.rest.filemanagement.FileCatalogDTO;

import java.util.List;

public class FileManagerIndexAdapter extends RecyclerView.Adapter {

    private List<FileCatalogDTO> dataList;
    private OnFileManagerIndexItemClickListener itemClickListener;

    /**
     * Adds one for the footer only when there is data; e.g. 3 catalogs give 4 rows, while a null
     * or empty list gives 0, so no lone footer appears.
     */
    @Override
    public int getItemCount() {
        int itemCount = 0;

        if (this.dataList != null) {
            itemCount += this.dataList.size();
        }

        if (itemCount != 0) {
            itemCount++;
        }

        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position before the last is a catalog row (type 1), and the last is the footer
        // (type 2).
        if (position < getItemCount()-1) {
            return 1;
        }

        return 2;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {        
        switch (getItemViewType(position)) {
        case 1:
            FileCatalogDTO dto = dataList.get(position);
            holder.itemView.setTag(dto);

            FileManagerIndexHolder h1 = (FileManagerIndexHolder) holder;
            h1.bindData(dto);

            // Hides the divider under the final catalog so it does not sit directly above the
            // footer.
            if (position < dataList.size()-1) {
                h1.showDivider(true);
            } else {
                h1.showDivider(false);
            }
            break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        RecyclerView.ViewHolder holder = null;

        if (viewType == 1) {
            holder = new FileManagerIndexHolder(parent.getContext());
            final RecyclerView.ViewHolder clickedHolder = holder;
            holder.itemView.setOnClickListener(new MildClickListener() {
                @Override
                public void onMildClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onFileManagerIndexItemClick((FileCatalogDTO)clickedHolder.itemView.getTag());
                    }
                }
            }); 
        } else {
            holder = new FileManagerFinishHolder(parent.getContext());
        }

        return holder;
    }

    /**
     * Keeps the caller's list reference and sends no change notification, so the view updates only
     * after a notify call.
     */
    public void setDataList(List<FileCatalogDTO> dataList) {
        this.dataList = dataList;
    }

    public void setOnFileManagerIndexItemClickListener(OnFileManagerIndexItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface OnFileManagerIndexItemClickListener {
        public void onFileManagerIndexItemClick(FileCatalogDTO dto);
    }

}
