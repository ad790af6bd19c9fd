/*
 * Supplies a sectioned contact list to a LetterSectionsListView. Contacts arrive through setData
 * as a map from section title to contact list, the map's key order becomes the section order, and
 * rows, headers and counts are all read from those two structures. Each row is a BaseView subclass
 * chosen by contactType, built reflectively, and reused while its tagged type still matches. After
 * each setData a background task works out each section's starting row, shifted by the list's
 * header views, and passes the titles and positions to the IndexBarView. Every row view it builds
 * receives the same choose controller.
 */
package com.taltevo.android.contacts.widget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.taltevo.android.contacts.widget.ContactViewType;
import com.taltevo.android.contacts.widget.controller.BaseChooseController;
import com.taltevo.android.contacts.widget.module.Contact;
import com.taltevo.android.contacts.widget.view.BaseView;
import com.taltevo.android.sdk.widget.lettersectionslistview.BaseSectionsAdapter;
import com.taltevo.android.sdk.widget.lettersectionslistview.LetterSectionCell;
import com.taltevo.android.sdk.widget.lettersectionslistview.LetterSectionsListView;
import com.taltevo.android.sdk.widget.pinnedsectionlistview.IndexBarView;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactSectionsAdapter extends BaseSectionsAdapter {
    private BaseChooseController chooseController;
    /**
     * Default row type. createItemView resolves this code through ContactViewType to a view class,
     * and reused rows tagged with a different code are rebuilt.
     */
    private int contactType = ContactViewType.ENTERPRISECONTACT.getCode();
    private Context context;
    /**
     * Section title mapped to the contacts in that section; setData replaces it as a whole and
     * never merges into it.
     */
    private Map<String, List<Contact>> contactsBySection;
    /**
     * Set on every getItemView call: true when that call built a new row view instead of reusing
     * one.
     */
    private boolean freshView;
    private IndexBarView indexBarView;
    private LetterSectionsListView listView;
    private ViewGroup containerView;
    /**
     * Section order. setData builds it from the map's key set, so it follows that map's iteration
     * order: insertion order for a LinkedHashMap, sorted order for a TreeMap, unspecified for a
     * HashMap.
     */
    private ArrayList<String> sectionTitles;
    /**
     * Controls both the header letters and the 45dp left indent given to newly built rows.
     */
    private boolean sectionHeaderEnabled = false;

    public ContactSectionsAdapter(Context context, LetterSectionsListView letterSectionsListView, ViewGroup containerView, IndexBarView indexBarView) {
        // Both start empty so counts and lookups work before the first setData.
        this.sectionTitles = new ArrayList<>();
        this.contactsBySection = new HashMap<>();

        this.context = context;
        this.listView = letterSectionsListView;
        this.indexBarView = indexBarView;
        this.containerView = containerView;
    }

    @Override
    public int getCountForSection(int section) {
        // Returns 0 for a negative or out-of-range section, for a title missing from the map, or
        // for a null list. For example, with titles [A, B], section 2 gives 0.
        if (this.sectionTitles == null || this.contactsBySection == null) {
            return 0;
        }
        if (section < 0) {
            return 0;
        }
        String title;
        List<Contact> contacts;
        if (section < this.sectionTitles.size()) {
            title = this.sectionTitles.get(section);
            if (this.contactsBySection.containsKey(title)) {
                contacts = (List) this.contactsBySection.get(title);
                if (contacts != null) {
                    return contacts.size();
                }
                return 0;
            }
        }
        return 0;
    }

    @Override
    public Contact getItem(int section, int position) {
        // Returns null when the section index is past the titles or the position is past that
        // section's list.
        if (section < this.sectionTitles.size()) {
            List<Contact> contacts = this.contactsBySection.get(this.sectionTitles.get(section));
            if (position < contacts.size()) {
                return contacts.get(position);
            }
            return null;
        }
        return null;
    }

    @Override
    public View getItemView(int section, int position, View convertView, ViewGroup parent) {
        BaseView baseView;
        // A row is rebuilt when there is no view to reuse, when the reused view has no BaseView
        // tag, or when its BaseView is tagged with a contact type other than the current one. A
        // setContactType call therefore swaps row classes on the next bind.
        if (convertView == null) {
            baseView = createItemView();
            freshView = true;
        } else {
            baseView = (BaseView) convertView.getTag();
            // Recycled views of another contact type are replaced
            if (baseView == null || (baseView.getTag() != null && ((Integer) baseView.getTag()).intValue() != contactType)) {
                baseView = createItemView();
                freshView = true;
            } else {
                freshView = false;
            }
        }
        convertView = baseView.getView();
        // The BaseView is stored as the row view's tag so the next recycle can find it again.
        convertView.setTag(baseView);
        baseView.bindView(getItem(section, position));
        // Only the first row of a section shows the title. Clearing it on the other rows matters
        // because a reused view may still carry a title from an earlier bind.
        if (position == 0) {
            baseView.setSection(this.sectionTitles.get(section));
        } else {
            baseView.setSection(null);
        }
        // The last row hides its divider. For example, with 3 contacts in a section, position 2 (3
        // - 1) gets GONE and positions 0 and 1 get VISIBLE.
        if (position == getCountForSection(section) - 1) {
            baseView.setDividerVisibility(View.GONE);
        } else {
            baseView.setDividerVisibility(View.VISIBLE);
        }
        // Padding is set only on newly built rows; a reused row keeps whatever padding it already
        // had.
        if (sectionHeaderEnabled && freshView) {
            convertView.setPadding(StaticUtils.dpToPixel(45), 0, 0, 0);
        }

        return convertView;
    }

    /**
     * Adds up section sizes in order and returns the first title whose running total reaches
     * position. For example, with A holding 3 and B holding 2, position 3 gives A (3 >= 3), 4
     * gives B (5 >= 4) and 6 gives null. List header views are not counted here.
     */
    public String getSection(int position) {
        int count = this.sectionTitles.size();
        int total = 0;
        int i = 0;
        while (i < count) {
            String title = this.sectionTitles.get(i);
            List<Contact> contacts = this.contactsBySection.get(title);
            if (contacts != null) {
                total += contacts.size();
            }
            if (total >= position) {
                return title;
            }
            i++;
        }
        return null;
    }

    @Override
    public int getSectionCount() {
        return this.sectionTitles == null ? 0 : this.sectionTitles.size();
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        // Header cells are created once and reused, and the letter is reset on every bind.
        if (convertView == null) {
            convertView = new LetterSectionCell(this.context);
        }
        // With headers disabled, every header shows an empty letter instead of being left out.
        if (sectionHeaderEnabled && section < this.sectionTitles.size()) {
            ((LetterSectionCell) convertView).setLetter(this.sectionTitles.get(section));
        } else {
            ((LetterSectionCell) convertView).setLetter("");
        }

        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int section, int position) {
        return 1;
    }

    @Override
    public boolean isRowEnabled(int section, int position) {
        return true;
    }

    public boolean isSectionHeaderEnable() {
        return sectionHeaderEnabled;
    }

    public void setChooseController(BaseChooseController baseChooseController) {
        this.chooseController = baseChooseController;
    }

    public void setContactType(int contactType) {
        this.contactType = contactType;
    }

    /**
     * Only setData is synchronized. A null argument keeps the current data but still refreshes the
     * index bar.
     */
    public synchronized void setData(Map<String, List<Contact>> contactsBySection) {
        if (contactsBySection != null) {
            this.contactsBySection = contactsBySection;
            this.sectionTitles = new ArrayList(this.contactsBySection.keySet());
        }

        // These fallbacks keep both structures non-null for the row and count methods.
        if (this.contactsBySection == null) {
            this.contactsBySection = new HashMap<>();
        }
        if (this.sectionTitles == null) {
            this.sectionTitles = new ArrayList();
        }

        // Runs after the swap so the index bar positions match the new sections.
        updateIndexBarView();
    }

    public void setSectionHeaderEnable(boolean sectionHeaderEnabled) {
        this.sectionHeaderEnabled = sectionHeaderEnabled;
    }

    public void updateIndexBarView() {
        // Each call starts a new task with its own titles, positions and offset, so no lists are
        // shared between tasks.
        ThreadUtil.executeAsyncTask(new WeakAsyncTask<Object, Object, Object, Object>(this.context) {
            // Running row index. It starts after the list's header views and grows by each
            // section's size.
            int offset = 0;
            ArrayList<String> titles = new ArrayList();
            ArrayList<Integer> positions = new ArrayList();

            @Override
            protected Object doInBackground(Object weakRefInstance, Object... params) {
                if (ContactSectionsAdapter.this.sectionTitles != null) {
                    // When the list has header views and the container has children, an extra "↑"
                    // entry pointing at row 0 is added first. In either case the header count
                    // shifts the start of every section.
                    int headerViewCount = ContactSectionsAdapter.this.listView.getHeaderViewsCount();
                    if (headerViewCount > 0 && ContactSectionsAdapter.this.containerView.getChildCount() > 0) {
                        this.titles.add("↑");
                        this.positions.add(Integer.valueOf(0));
                        this.offset += headerViewCount;
                    } else if (headerViewCount > 0) {
                        this.offset += headerViewCount;
                    }

                    // Each section's entry records the offset before that section's own rows are
                    // added. For example, 1 header view, a non-empty container, A holding 3 and B
                    // holding 2 give titles [↑, A, B] and positions [0, 1, 4].
                    for (String title : ContactSectionsAdapter.this.sectionTitles) {
                        this.titles.add(title);
                        ArrayList<Integer> sectionPositions = this.positions;
                        int position = this.offset;
                        // Positions are clamped at 0.
                        if (position < 0) {
                            position = 0;
                        }
                        sectionPositions.add(Integer.valueOf(position));

                        // A title with no list adds no rows but still gets an index entry.
                        if (ContactSectionsAdapter.this.contactsBySection.get(title) != null) {
                            this.offset += (ContactSectionsAdapter.this.contactsBySection.get(title)).size();
                        }
                    }
                }

                return null;
            }

            @Override
            protected void onPostExecute(Object weakRefInstance, Object result) {
                super.onPostExecute(weakRefInstance, result);
                // Hands the computed lists to the index bar and redraws the list; this is skipped
                // when either view is null.
                if (ContactSectionsAdapter.this.indexBarView != null && ContactSectionsAdapter.this.listView != null) {
                    ContactSectionsAdapter.this.indexBarView.setData(ContactSectionsAdapter.this.listView, this.titles, this.positions);
                    ContactSectionsAdapter.this.listView.invalidate();
                }
            }
        });
    }

    /**
     * Creates an instance of the class registered for contactType through its Context constructor,
     * gives it the choose controller, and tags it with the type code that getItemView compares
     * against. Any reflective failure is printed and null is returned.
     */
    private BaseView createItemView() {
        BaseView convertView = null;
        try {
            Class contactView = ContactViewType.fromCode(contactType).getClazz();
            Constructor constructor = contactView.getConstructor(Context.class);
            convertView = (BaseView) constructor.newInstance(this.context);
            convertView.setChooseController(chooseController);
            convertView.setTag(contactType);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return convertView;
    }
}
