/*
 * Builds a sectioned list from three optional sources in fixed order: catalogs, directories, then
 * files. Each non-empty source adds a header row and one row per entry, and a footer row closes
 * the list when any section exists. Types 1, 3 and 5 are the headers, 2, 4 and 6 the entry rows,
 * and 7 the footer. getItemCount, getItemViewType and onBindViewHolder each recompute section
 * offsets from the current list sizes, so the lists and the RecyclerView must be kept in step with
 * notify calls.
 */
package com.taltevo.android.oa.filemanager.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.oa.filemanager.adapter.holder.FileManagerDirectoryHolder;
import com.taltevo.android.oa.filemanager.adapter.holder.FileManagerFileHolder;
import com.taltevo.android.oa.filemanager.adapter.holder.FileManagerFinishHolder;
import com.taltevo.android.oa.filemanager.adapter.holder.FileManagerIndexHolder;
import com.taltevo.android.oa.filemanager.adapter.holder.FileManagerSectionHolder;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.officeauto.rest.filemanagement.FileCatalogDTO;
import com.taltevo.officeauto.rest.filemanagement.FileContentDTO;

import java.util.List;

public class FileManagerListAdapter extends RecyclerView.Adapter {

    private List<FileCatalogDTO> catalogList;
    private List<FileContentDTO> directoryList;
    private List<FileContentDTO> fileList;
    private OnFileManagerListItemClickListener itemClickListener;

    /**
     * Each non-empty list counts its size plus its header, and one footer is added if anything was
     * counted; e.g. 2 catalogs, no directories and 3 files give 3 + 4 + 1 = 8.
     */
    @Override
    public int getItemCount() {
        int itemCount = 0;

        if (this.catalogList != null && this.catalogList.size() > 0) {
            itemCount += this.catalogList.size() + 1;
        }
        
        if (this.directoryList != null && this.directoryList.size() > 0) {
            itemCount += this.directoryList.size() + 1;
        }
        
        if (this.fileList != null && this.fileList.size() > 0) {
            itemCount += this.fileList.size() + 1;
        }

        if (itemCount != 0) {
            itemCount++;
        }

        return itemCount;
    }

    /**
     * Walks the sections in order, subtracting each header and entry block until the position
     * falls inside one. In the 8-row example, position 3 becomes 3 - 2 - 1 = 0, the file header
     * (5); position 6 becomes 6 - 2 - 1 - 3 = 0, the last file (6); position 7 passes every
     * section and is the footer (7).
     */
    @Override
    public int getItemViewType(int position) {
        if (this.catalogList != null && this.catalogList.size() > 0) {
            if (position == 0) {
                return 1;
            }
            
            position -= this.catalogList.size();
            
            // Positions 1..size of this section end up between 1 - size and 0 here, so <= 0 means
            // an entry row.
            if (position <= 0) {
                return 2;
            }
            
            // Removes the header slot so the next section's first position becomes 0.
            position--;
        }
        
        if (this.directoryList != null && this.directoryList.size() > 0) {
            if (position == 0) {
                return 3;
            }
            
            position -= this.directoryList.size();
            
            if (position <= 0) {
                return 4;
            }
            
            position--;
        }
        
        if (this.fileList != null && this.fileList.size() > 0) {
            if (position == 0) {
                return 5;
            }
            
            position -= this.fileList.size();
            
            if (position <= 0) {
                return 6;
            }
        }
        
        return 7;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Types 1 and 7 are not bound: header titles are set at creation and the footer holds no
        // data.
        switch (getItemViewType(position)) {
        case 2:
            // The catalog header occupies position 0, so entries start at index position - 1 and
            // the last catalog sits at position == size.
            FileCatalogDTO catalogDTO = this.catalogList.get(position-1);
            holder.itemView.setTag(catalogDTO);
            
            FileManagerIndexHolder h2 = (FileManagerIndexHolder) holder;
            if (position == this.catalogList.size()) {
                h2.showDivider(false);
            } else {
                h2.showDivider(true);
            }
            h2.bindData(catalogDTO);
            break;
        case 3:
            // A header that follows another section gets a 12 dp top gap; one that opens the list
            // gets none.
            if (holder instanceof FileManagerSectionHolder) {
                if (this.catalogList != null && this.catalogList.size() > 0) {
                    FileManagerSectionHolder h7 = (FileManagerSectionHolder)holder;
                    h7.setMargins(0, StaticUtils.dpToPixel(12), 0, 0);
                } else {
                    FileManagerSectionHolder h7 = (FileManagerSectionHolder)holder;
                    h7.setMargins(0, 0, 0, 0);
                }
            }
            break;
        case 4:
            // Drops the catalog block and, with the - 1 below, the directory header; with 2
            // catalogs and 3 directories, position 4 gives 4 - 3 - 1 = 0, which is directoryList
            // index 0.
            int adjustPosition = position;
            
            if (this.catalogList != null && this.catalogList.size() > 0) {
                adjustPosition -= this.catalogList.size() + 1;
            }
            
            FileContentDTO directoryDTO = this.directoryList.get(adjustPosition-1);
            holder.itemView.setTag(directoryDTO);
            
            FileManagerDirectoryHolder h3 = (FileManagerDirectoryHolder) holder;
            if (adjustPosition == this.directoryList.size()) {
                h3.showDivider(false);
            } else {
                h3.showDivider(true);
            }
            h3.bindData(directoryDTO);
            break;
        case 5:
            if (holder instanceof FileManagerSectionHolder) {
                if ((this.catalogList != null && this.catalogList.size() > 0) ||
                        (this.directoryList != null && this.directoryList.size() > 0)) {
                    FileManagerSectionHolder h7 = (FileManagerSectionHolder)holder;
                    h7.setMargins(0, StaticUtils.dpToPixel(12), 0, 0);
                } else {
                    FileManagerSectionHolder h7 = (FileManagerSectionHolder)holder;
                    h7.setMargins(0, 0, 0, 0);
                }
            }
            break;
        case 6:
            adjustPosition = position;
            
            if (this.catalogList != null && this.catalogList.size() > 0) {
                adjustPosition -= this.catalogList.size() + 1;
            }
            
            if (this.directoryList != null && this.directoryList.size() > 0) {
                adjustPosition -= this.directoryList.size() + 1;
            }
            
            FileContentDTO fileDTO = this.fileList.get(adjustPosition-1);
            holder.itemView.setTag(fileDTO);
            
            FileManagerFileHolder h4 = (FileManagerFileHolder) holder;
            if (adjustPosition == this.fileList.size()) {
                h4.showDivider(false);
            } else {
                h4.showDivider(true);
            }
            h4.bindData(fileDTO);
            break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        RecyclerView.ViewHolder holder = null;

        // Headers get their fixed title here; an unknown type falls back to a section holder with
        // no title, which hides itself.
        switch (viewType) {
        case 1:
            holder = new FileManagerSectionHolder(parent.getContext(), parent.getContext().getString(R.string.oa_file_directory));
            break;
        case 2:
            holder = new FileManagerIndexHolder(parent.getContext());
            break;
        case 3:
            holder = new FileManagerSectionHolder(parent.getContext(), parent.getContext().getString(R.string.oa_file_folder));
            break;
        case 4:
            holder = new FileManagerDirectoryHolder(parent.getContext());
            break;
        case 5:
            holder = new FileManagerSectionHolder(parent.getContext(), parent.getContext().getString(R.string.oa_file_file));
            break;
        case 6:
            holder = new FileManagerFileHolder(parent.getContext());
            break;
        case 7:
            holder = new FileManagerFinishHolder(parent.getContext());
            break;
        default:
            holder = new FileManagerSectionHolder(parent.getContext(), null);
            break;
        }
        
        // Every holder gets the handler, headers and footer included; since only types 2, 4 and 6
        // set a tag during binding, the listener gets null as the object for the others.
        final RecyclerView.ViewHolder clickedHolder = holder;
        holder.itemView.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onFileManagerListItemClick(v, viewType, clickedHolder.itemView.getTag());
                }
            }
        }); 

        return holder;
    }

    /**
     * The setters store references and notify nothing; a null or empty list drops its whole
     * section, header included.
     */
    public void setFileCatalogList(List<FileCatalogDTO> catalogList) {
        this.catalogList = catalogList;
    }
    
    public void setFileDirectoryList(List<FileContentDTO> directoryList) {
        this.directoryList = directoryList;
    }
    
    public void setFileFileList(List<FileContentDTO> fileList) {
        this.fileList = fileList;
    }
    
    public void setOnFileManagerListItemClickListener(OnFileManagerListItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * type is the row's view type; object is a FileCatalogDTO for type 2 and a FileContentDTO for
     * types 4 and 6.
     */
    public interface OnFileManagerListItemClickListener {
        public void onFileManagerListItemClick(View view, int type, Object object);
    }

}
