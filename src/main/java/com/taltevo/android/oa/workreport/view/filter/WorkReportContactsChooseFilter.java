/*
 * Implements a Filter that shows chosen contacts in a non-scrolling grid. Its value is stored as a
 * JSON list under one fixed key. The grid's add button passes the current list to the listener so
 * the caller can open a picker. getValues, setValues and reset all read or replace the adapter's
 * list, so the adapter holds the filter's only state.
 */
package com.taltevo.android.oa.workreport.view.filter;

import android.content.ContentValues;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.taltevo.android.R;
import com.taltevo.android.oa.contacts.bean.OAContactsSelected;
import com.taltevo.android.oa.workreport.adapter.OAWorkReportChooseListAdapter;
import com.taltevo.android.sdk.widget.NoScrollGridView;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class WorkReportContactsChooseFilter implements Filter {
    /**
     * This is the ContentValues key that getValues writes and setValues reads. Both must use the
     * same string, or a round trip loses the contacts.
     */
    public static final String KEY_WORKREPORT_CONTACTS_CHOOSE_LIST = "workreport_contacts_choose_list";
    private View filterView;
    private OAWorkReportChooseListAdapter adapter;
    private NoScrollGridView gridView;
    private WorkReportContactsChooseListener listener;
    public WorkReportContactsChooseFilter(Context context){
        filterView = LayoutInflater.from(context).inflate(R.layout.filter_workreport_contacts_choose, null);
        //bindViews
        gridView = filterView.findViewById(R.id.nsgv_filter_workreport_contact_list);
        adapter = new OAWorkReportChooseListAdapter();
        gridView.setAdapter(adapter);
        // The listener field is read at click time, so a listener set after construction still
        // receives the click.
        adapter.setOnAddContactsClickListener(()->{
            if (listener != null){
                listener.onAddContactButtonClick(adapter.getContactList());
            }
        });
    }

    @Override
    public View getFilterView() {
        return filterView;
    }

    @Override
    public ContentValues getValues() {
        ContentValues values = new ContentValues();
        List<OAContactsSelected> contactList = adapter.getContactList();
        // A null or empty list adds no key. FilterPopupWindow.getValues then receives nothing from
        // this filter.
        if (CollectionUtils.isNotEmpty(contactList)){
            values.put(KEY_WORKREPORT_CONTACTS_CHOOSE_LIST, GsonHelper.toJson(contactList));
        }
        return values;
    }

    @Override
    public void reset() {
        // Clears the grid by handing the adapter a null list.
        adapter.setContactList(null, false);
    }

    @Override
    public void setValues(ContentValues contentValues) {
        String jsonData = contentValues.getAsString(KEY_WORKREPORT_CONTACTS_CHOOSE_LIST);
        List<OAContactsSelected> workReportContacts = GsonHelper.newGson().fromJson(jsonData, new TypeToken<List<OAContactsSelected>>() {
        }.getType());
        adapter.setContactList(workReportContacts, false);
    }

    public interface WorkReportContactsChooseListener{
        void onAddContactButtonClick(List<OAContactsSelected> list);
    }

    /**
     * Registers the listener for the add-contact button. Passing null makes that button do
     * nothing.
     */
    public void setWorkReportContactsChooseListener(WorkReportContactsChooseListener listener){
        this.listener = listener;
    }
}
