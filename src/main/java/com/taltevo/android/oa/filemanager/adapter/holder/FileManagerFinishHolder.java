/*
 * Footer row holder that only inflates the finish layout; it binds no data, so both adapters leave
 * it untouched in onBindViewHolder and place it last.
 */
package com.taltevo.android.oa.filemanager.adapter.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;

public class FileManagerFinishHolder extends RecyclerView.ViewHolder {

    public FileManagerFinishHolder(Context context) {
        super(inflateItemView(context));
    }

    private static View inflateItemView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.item_filemanager_finish, null);
    }

}
