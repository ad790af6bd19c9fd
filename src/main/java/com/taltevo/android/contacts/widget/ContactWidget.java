/*
 * Builds a contact list grouped under letters and sends user actions either to a selection
 * controller or to the caller. initViews inflates the layout and wraps the ListView with one
 * header container and one footer container. It then attaches the index bar and preview views,
 * creates ContactSectionsAdapter and applies the contact type. The type decides the row code given
 * to the adapter and whether a BaseChooseController exists. That controller is shared with the
 * adapter, and each check or uncheck here is followed by a redraw. Data reaches the adapter as a
 * map from section key to contacts.
 */
package com.taltevo.android.contacts.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.contacts.widget.adapter.ContactSectionsAdapter;
import com.taltevo.android.contacts.widget.controller.BaseChooseController;
import com.taltevo.android.contacts.widget.module.Contact;
import com.taltevo.android.sdk.widget.lettersectionslistview.LetterSectionsListView;
import com.taltevo.android.sdk.widget.pinnedsectionlistview.IndexBarView;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通讯录、手机联系人、邻居
 */
public class ContactWidget implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    private View rootView;

    private TextView sectionTextView;

    private LetterSectionsListView listView;

    private ContactSectionsAdapter adapter;

    private LinearLayout headerContainer;

    private LinearLayout footerContainer;

    private IndexBarView indexBarView;

    private View previewView;

    private Activity activity;

    private LayoutInflater layoutInflater;

    private OnItemListener itemListener;

    private OnScrollViewListener scrollViewListener;

    /**
     * 联系人
     */
    private List<Contact> contacts = new ArrayList<Contact>();

    /**
     * 按字母分区
     */
    private Map<String, List<Contact>> contactsBySection = new HashMap<String, List<Contact>>();

    /**
     * Kept as the default when the constructor is given null.
     */
    private ContactViewType contactType = ContactViewType.ENTERPRISECONTACT;

    /**
     * Null for types without a controller class, or when building one fails; the selection methods
     * then return without effect.
     */
    private BaseChooseController chooseController = null;

    /**
     * Passed to each new controller; when false, onItemClick will not toggle the signed-in user's
     * own row.
     */
    private boolean selfCheckable = true;

    public interface OnScrollViewListener {
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
    }

    public interface OnItemListener {
        public void onItemClick(int position, long id, Contact contact);

        public void onItemLongClick(int position, long id, Contact contact);

        public void onItemCheck(int position, Contact contact, boolean checked);
    }

    public ContactWidget(Activity activity, ContactViewType contactType) {
        this(activity, contactType, true);
    }

    public ContactWidget(Activity activity, ContactViewType contactType, boolean selfCheckable) {
        this.activity = activity;
        if (contactType != null) {
            this.contactType = contactType;
        }

        this.selfCheckable = selfCheckable;

        initViews();
    }

    /**
     * Looks the type up again by its code and builds its controller by reflection through the
     * public no-argument constructor. The field is reset to null first, so switching to a type
     * without a controller, or a failed construction, drops the old controller and the choices it
     * held. Failures are only printed.
     */
    private BaseChooseController createChooseController() {

        chooseController = null;
        Class<? extends BaseChooseController> clazz = null;
        try {
            clazz = ContactViewType.fromCode(contactType.getCode()).getChooseController();
            if (clazz != null) {
                chooseController = clazz.getConstructor().newInstance();
                chooseController.setSelfCheckable(selfCheckable);
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        return chooseController;
    }

    private void bindListeners() {

        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            // Starts at 0, so the section label is left alone until the first visible position
            // moves away from the top.
            private int lastFirstVisibleItem = 0;

            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                if (scrollViewListener != null) {
                    scrollViewListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }

                // The label changes only when the first visible position changes, not on every
                // scroll event. Position 0 is the header container, so the label is hidden at the
                // top; when position 5 becomes first, adapter.getSection(5) is shown.
                if (lastFirstVisibleItem != firstVisibleItem) {
                    lastFirstVisibleItem = firstVisibleItem;
                    if (lastFirstVisibleItem > 0) {
                        String currentGroup = adapter.getSection(firstVisibleItem);

                        sectionTextView.setVisibility(View.VISIBLE);
                        sectionTextView.setText(currentGroup);
                    } else {
                        sectionTextView.setVisibility(View.GONE);
                    }
                }

            }
        });
    }

    private void initViews() {
        layoutInflater = LayoutInflater.from(activity);
        rootView = layoutInflater.inflate(R.layout.layout_contact_widget, null);

        sectionTextView = (TextView) rootView.findViewById(R.id.include_section);

        listView = (LetterSectionsListView) rootView.findViewById(R.id.listView);
        // Inflated with listView as parent but not attached, so layout params resolve without
        // adding the view; the list view receives both views directly.
        indexBarView = (IndexBarView) layoutInflater.inflate(R.layout.layout_index_bar_view, listView, false);
        previewView = layoutInflater.inflate(R.layout.layout_sectionlistview_preview, listView, false);
        listView.setIndexBarView(indexBarView);
        listView.setPreviewView(previewView);

        // One header container is added once, before setAdapter, as older Android versions
        // require. Later headers go inside it through addHeader and removeHeader, so the
        // ListView's own header list never changes.
        headerContainer = new LinearLayout(activity);
        headerContainer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        headerContainer.setOrientation(LinearLayout.VERTICAL);
        listView.addHeaderView(headerContainer);

        footerContainer = new LinearLayout(activity);
        footerContainer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        footerContainer.setOrientation(LinearLayout.VERTICAL);
        listView.addFooterView(footerContainer);

        adapter = new ContactSectionsAdapter(activity, listView, headerContainer, indexBarView);

        listView.setAdapter(adapter);

        // Runs after the adapter exists, because setContactType passes the code and the controller
        // to it.
        setContactType(contactType);

        bindListeners();
    }

    public void setSectionHeaderEnable(boolean enable) {
        if (adapter != null) {
            adapter.setSectionHeaderEnable(enable);
        }
    }

    public void setAttachList(ArrayList<String> attaches){
        if (chooseController != null) {
            chooseController.setAttachList(attaches);
        }
    }

    public void setCanChooseUnsignup(boolean canChooseUnsignup) {
        if (chooseController != null) {
            chooseController.setCanChooseUnsignup(canChooseUnsignup);
        }
    }

    /**
     * Passes the list to the controller's addChooseList; unlike checkContact, no redraw follows
     * here.
     */
    public void setChooseList(List<Contact> chooseList) {
        if (chooseController != null) {
            chooseController.addChooseList(chooseList);
        }
    }

    /**
     * Null when there is no controller.
     */
    public Map<String, Contact> getChooseMap() {
        if (chooseController != null) {
            return chooseController.getChoosenList();
        }

        return null;
    }

    /**
     * Each call builds a fresh controller, so earlier choices are lost, and any values given to
     * setAttachList, setCanChooseUnsignup or setChooseList must be applied again afterwards.
     */
    public void setContactType(ContactViewType contactType) {
        if (contactType == null) return;

        this.contactType = contactType;
        adapter.setContactType(contactType.getCode());
        adapter.setChooseController(createChooseController());
        adapter.notifyDataSetChanged();
    }

    public void setOnItemListener(OnItemListener listener) {
        this.itemListener = listener;
    }

    public void setOnScrollViewListener(OnScrollViewListener listener) {
        this.scrollViewListener = listener;
    }

    /**
     * Puts every contact into one section keyed "#", so the list shows a single group; null input
     * keeps the current data.
     */
    public void setData(List<Contact> data) {
        if (data == null) return;

        contacts.clear();
        contacts.addAll(data);

        contactsBySection.clear();
        contactsBySection.put("#", contacts);
        adapter.setData(contactsBySection);

        adapter.notifyDataSetChanged();
    }

    /**
     * The caller's map goes to the adapter as is and is not copied into contacts or
     * contactsBySection.
     */
    public void setData(Map<String, List<Contact>> data) {
        if (data == null) return;

        adapter.setData(data);

        adapter.notifyDataSetChanged();
    }

    public void addHeader(View view) {
        if (headerContainer != null && view != null) {
            headerContainer.addView(view);
        }
    }

    public void removeHeader(View view) {
        if (headerContainer != null && view != null) {
            headerContainer.removeView(view);
        }
    }

    public void addFooter(View view){
        if (footerContainer != null && view != null) {
            footerContainer.addView(view);
        }
    }

    public void removeFooter(View view) {
        if (footerContainer != null && view != null) {
            footerContainer.removeView(view);
        }
    }

    public void setIndexBarVisibility(boolean visibility) {
        if (listView != null) {
            listView.setIndexBarVisibility(visibility);
            // Invalidated so the index bar is redrawn at once with its new visibility.
            listView.invalidate();
        }
    }

    public void checkContact(Contact contact) {
        if (chooseController == null || contact == null) return;

        chooseController.check(contact);

        // notifyDataSetInvalidated makes the rows rebind, so their check state is drawn again.
        adapter.notifyDataSetInvalidated();
    }

    public void checkContact(List<Contact> contacts) {

        if (chooseController == null || contacts == null) return;

        for (Contact contact : contacts) {
            chooseController.check(contact);
        }

        adapter.notifyDataSetInvalidated();
    }

    public void unCheckContact(Contact contact) {
        if (chooseController == null || contact == null) return;

        chooseController.unCheck(contact);

        adapter.notifyDataSetInvalidated();
    }

    public void unCheckContact(List<Contact> contacts) {

        if (chooseController == null || contacts == null) return;

        for (Contact contact : contacts) {
            chooseController.unCheck(contact);
        }

        adapter.notifyDataSetInvalidated();
    }

    public void unCheckAll() {
        if (chooseController == null) return;

        Map<String, Contact> map = chooseController.getChoosenList();
        if (map == null) return;

        // Values are copied into a new list first, so unchecking, which may change the chosen map,
        // does not alter the collection being iterated.
        unCheckContact(new ArrayList(map.values()));
    }

    public int getCount() {
        return adapter == null ? 0 : adapter.getCount();
    }

    public void show() {
        if (rootView != null) {
            rootView.setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        if (rootView != null) {
            rootView.setVisibility(View.GONE);
        }
    }

    public ListView getListView() {
        return listView;
    }

    public View getView() {
        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Positions include the header and footer containers; for them getItemAtPosition returns
        // the null data given by addHeaderView and addFooterView, so taps on them are ignored.
        Object object = listView.getItemAtPosition(position);

        if (chooseController != null) {
            if (object != null) {

                Contact contact = (Contact)object;

                // Attached contacts cannot be toggled and send no callback.
                if (chooseController.isAttached(contact)) return;

                if (!chooseController.isSelfCheckable()) {
                    if (contact.getUserId() == UserInfoCache.getUid()) {
                        return;
                    }
                }

                // Toggles the current state and then reports the state after the toggle, so
                // onItemCheck gets true when the row has just been checked.
                if (chooseController.isChecked(contact)) {
                    chooseController.unCheck(contact);
                } else {
                    chooseController.check(contact);
                }

                adapter.notifyDataSetInvalidated();

                if (itemListener != null) {
                    itemListener.onItemCheck(position, contact, chooseController.isChecked(contact));
                }
            }
        } else {
            // Without a controller, the tap is only passed on as a plain click.
            if (itemListener != null && object != null) {
                itemListener.onItemClick(position, id, (Contact)object);
            }
        }

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

        Object object = listView.getItemAtPosition(position);

        if (itemListener != null && object != null) {
            itemListener.onItemLongClick(position, id, (Contact)object);
        }
        // Returns false, so the long press is reported as not consumed.
        return false;
    }
}
