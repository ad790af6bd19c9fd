/*
 * Builds a contact list screen from one inflated layout: a RecyclerView fed by
 * OAContactSectionsAdapter, a side IndexBar with a popup hint view, a floating section header, a
 * search bar and an empty-state hint. The constructor inflates the views before wiring listeners,
 * because the listeners use the adapter, index bar and layout manager created during inflation.
 * Hosts push rows with setData, which also rebuilds the index entries. Scrolling and index taps
 * both refresh the floating header from the type of the first visible row. Item, call, scroll and
 * search events are passed on to listeners the host sets.
 */
package com.taltevo.android.oa.contacts.view;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.contacts.widget.ContactViewType;
import com.taltevo.android.contacts.widget.controller.BaseChooseController;
import com.taltevo.android.contacts.widget.module.Contact;
import com.taltevo.android.oa.contacts.adapter.OAContactSectionsAdapter;
import com.taltevo.android.oa.contacts.bean.OAContactsMultipleItem;
import com.taltevo.android.oa.contacts.bean.OAIndexBarBean;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.rest.neworganization.OrganizationMemberDetailDTO;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OAContactsModule {

    //listener
    private OnItemListener itemListener;
    /**
     * Optional; the scroll callback checks it for null before each call.
     */
    private OnScrollViewListener scrollViewListener;
    private OnSearchClickListener searchClickListener;

    private LayoutInflater inflater;
    private Activity activity;
    private View rootView;

    private RecyclerView recyclerView;
    private LinearLayout searchBarLayout;
    private LinearLayout emptyHintLayout;

    private IndexBar indexBar;
    /**
     * Handed to the index bar in initViews as the view that shows the selected index.
     */
    private TextView pieHintView;
    /**
     * Floating header whose text follows the initial or letter of the first visible row; its
     * current text is compared before writing so repeated initials cause no update.
     */
    private TextView sectionTextView;
    private OAContactSectionsAdapter sectionsAdapter;
    private LinearLayoutManager layoutManager;

    private BaseChooseController chooseController = null;
    private ContactViewType VIEW_TYPE = ContactViewType.ENTERPRISECONTACT;
    /**
     * Last first-visible adapter position the scroll callback handled; -1 means none yet, so after
     * setData resets it the next scroll always re-evaluates the header.
     */
    private int firstVisiblePosition = -1;

    /**
     * Views must exist before setUpListeners runs, since it registers on recyclerView,
     * sectionsAdapter, indexBar and searchBarLayout.
     */
    public OAContactsModule(Activity activity, ContactViewType controllerType) {
        this.activity = activity;
        initViews();
        setUpListeners();
    }

    /**
     * Returns null whenever chooseController is null, which is its starting value.
     */
    public Map<String, Contact> getChooseMap() {
        if(chooseController != null){
            return chooseController.getChoosenList();
        }
        return null;
    }

    public int getCount() {
        return sectionsAdapter.getItemCount();
    }

    public View getView() {
        return rootView;
    }

    /**
     * GONE removes the view from layout as well as hiding it; does nothing if rootView is null.
     */
    public void hide() {
        if (rootView != null) {
            rootView.setVisibility(View.GONE);
        }
    }

    /**
     * Toggles the empty hint, rebuilds the index bar, swaps adapter data, then hides the header
     * and clears firstVisiblePosition so the next scroll recomputes the header from scratch.
     */
    public void setData(List<OAContactsMultipleItem> list,boolean isFilterDepartment) {
        if(list == null || list.isEmpty()){
            emptyHintLayout.setVisibility(View.VISIBLE);
        }else {
            emptyHintLayout.setVisibility(View.GONE);
        }

        // isFilterDepartment decides whether plain department rows, and not just department title
        // rows, can produce the department index entry.
        updateIndexBar(list,isFilterDepartment);
        sectionsAdapter.setData(list);
        sectionTextView.setVisibility(View.GONE);
        firstVisiblePosition = -1;
    }

    public void setIndexBarVisibility(boolean isShow){
        indexBar.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public void setOnItemListener(OnItemListener itemListener){
        this.itemListener = itemListener;
    }

    public void setOnScrollViewListener(OnScrollViewListener scrollViewListener){
        this.scrollViewListener = scrollViewListener;
    }

    public void setOnSearchClickListener(OnSearchClickListener searchClickListener){
        this.searchClickListener = searchClickListener;
    }

    public void show() {
        if (rootView != null) {
            rootView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置监听
     */
    private void setUpListeners() {

        //滑动事件
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The scroll listener hears every onScrolled call; the header logic below runs
                // only when the first visible position changes.
                final int first = layoutManager.findFirstVisibleItemPosition();
                if (scrollViewListener != null) {
                    scrollViewListener.onScroll(recyclerView,first);
                }

                if (firstVisiblePosition != first){
                    firstVisiblePosition = first;
                    int currentItemViewType = sectionsAdapter.getItemViewType(firstVisiblePosition);

                    // 2: 成员, 5: 字母分组
                    if(currentItemViewType == 2){

                        // Adapter positions are translated to indexes in the data list before
                        // reading getData.
                        int currentPosition = sectionsAdapter.getListPosition(firstVisiblePosition);
                        OAContactsMultipleItem currentItem = sectionsAdapter.getData().get(currentPosition);

                        OrganizationMemberDetailDTO dtoBean = currentItem.getContactDTO();
                        String currentStr = sectionTextView.getText().toString().trim();
                        // A member row with no DTO leaves the header unchanged.
                        if(dtoBean != null){
                            String initialStr = dtoBean.getInitial();
                            // An empty initial, or one equal to the shown text, returns early;
                            // header visibility is never set here, so it keeps whatever state the
                            // last letter or other row gave it.
                            if(!TextUtils.isEmpty(initialStr) && !initialStr.equals(currentStr)){
                                sectionTextView.setText(initialStr);
                            }else{
                                return;
                            }
                        }
                    }else if(currentItemViewType == 5){
                        // A letter row makes the header visible and shows that row's letter.
                        int currentPosition = sectionsAdapter.getListPosition(firstVisiblePosition);
                        String letterStr = sectionsAdapter.getLetterStr(currentPosition);
                        sectionTextView.setVisibility(View.VISIBLE);
                        sectionTextView.setText(letterStr);
                    }else {
                        // Every other row type hides the header.
                        sectionTextView.setVisibility(View.GONE);
                    }
                }
            }
        });

        //列表item监听
        sectionsAdapter.setOnItemClickListener(new OAContactSectionsAdapter.OnItemClickListener() {
            @Override
            public void onCallClick(OAContactsMultipleItem mItem) {
                itemListener.onCallClick(mItem);
            }

            @Override
            public void onItemClick(OAContactsMultipleItem mItem) {
                itemListener.onItemClick(mItem);
            }

            @Override
            public void onShowAllClick(OAContactsMultipleItem item) {
                // Resets every tag-type item to the normal label type and then redraws all rows;
                // the clicked item itself is not read.
                List<OAContactsMultipleItem> list = sectionsAdapter.getData();
                for(OAContactsMultipleItem params : list){
                    if(params.getType() == OAContactsMultipleItem.ITEM_TYPE_TAG){
                        params.setLabelType(OAContactsMultipleItem.LABEL_TYPE_NORMAL);
                    }
                }
                sectionsAdapter.notifyDataSetChanged();
            }
        });

        //索引改变监听
        indexBar.setOnIndexChangedListener((bean) -> {
            // The bean's position comes from the loop index in updateIndexBar and is used as the
            // scroll target; offset 0 puts that row at the top.
            int position = bean.getPosition();
            layoutManager.scrollToPositionWithOffset(position,0);

            // The 200 ms delay lets the jump finish laying out before the first visible row is
            // read; this repeats the header logic of onScrolled but leaves firstVisiblePosition
            // untouched.
            recyclerView.postDelayed(() -> {
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                int currentItemViewType = sectionsAdapter.getItemViewType(firstVisibleItemPosition);
                if(currentItemViewType == 2){

                    int currentPosition = sectionsAdapter.getListPosition(firstVisibleItemPosition);
                    OAContactsMultipleItem currentItem = sectionsAdapter.getData().get(currentPosition);

                    OrganizationMemberDetailDTO dtoBean = currentItem.getContactDTO();
                    String currentStr = sectionTextView.getText().toString().trim();
                    if(dtoBean != null){
                        String initialStr = dtoBean.getInitial();
                        if(!TextUtils.isEmpty(initialStr) && !initialStr.equals(currentStr)){
                            sectionTextView.setText(initialStr);
                        }else{
                            return;
                        }
                    }
                }else if(currentItemViewType == 5){
                    int currentPosition = sectionsAdapter.getListPosition(firstVisibleItemPosition);
                    String letterStr = sectionsAdapter.getLetterStr(currentPosition);
                    sectionTextView.setVisibility(View.VISIBLE);
                    sectionTextView.setText(letterStr);

                }else {
                    sectionTextView.setVisibility(View.GONE);
                }
            }, 200);
        });

        //搜索栏点击事件
        searchBarLayout.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                // Forwards the click only when a search listener is set.
                if(searchClickListener != null){
                    searchClickListener.onSearchClick(v);
                }
            }
        });
    }

    /**
     * 初始化 Views
     */
    private void initViews() {
        inflater = LayoutInflater.from(activity);
        // Inflated with no parent; the host attaches it to its own hierarchy through getView.
        rootView = inflater.inflate(R.layout.layout_oa_contacts_module, null);

        sectionTextView = rootView.findViewById(R.id.include_section);
        recyclerView = rootView.findViewById(R.id.rv_list);
        searchBarLayout = rootView.findViewById(R.id.ll_search_bar);
        indexBar = rootView.findViewById(R.id.index_bar);
        pieHintView = rootView.findViewById(R.id.pieview_view);
        emptyHintLayout = rootView.findViewById(R.id.ll_empty_hint);

        indexBar.setSelectedIndexTextView(pieHintView);
        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        // Starts with no data; rows arrive through one of the setData methods.
        sectionsAdapter = new OAContactSectionsAdapter(null);
        recyclerView.setAdapter(sectionsAdapter);
    }

    /**
     * Map-based variant: null is ignored, and unlike the list variant it does not touch the empty
     * hint, index bar or header state.
     */
    public void setData(Map<String, List<Contact>> data) {
        if(data == null){
            return;
        }
        sectionsAdapter.setData(data);
        sectionsAdapter.notifyDataSetChanged();
    }

    /**
     * 更新IndexBar
     */
    private void updateIndexBar(List<OAContactsMultipleItem> list,boolean isFilterDepartment){
        ArrayList<OAIndexBarBean> mBeans = new ArrayList<>();
        // An empty or null list returns before the bar is touched, so it keeps its previous
        // entries.
        if(list == null || list.isEmpty()){
            return;
        }
        Resources resources = activity.getResources();
        Bitmap searchNavigationsIcon = BitmapFactory.decodeResource(resources, R.drawable.organization_list_navigation_search_icon);
        // The search icon entry always comes first and points at position 0, the top of the list.
        mBeans.add(new OAIndexBarBean(searchNavigationsIcon, 0));
        for (int i = 0; i < list.size(); i++) {
            OAContactsMultipleItem item = list.get(i);
            int type = item.getType();
            if((type == OAContactsMultipleItem.ITEM_TYPE_DEPARTMENT_TITLE) || ( (!isFilterDepartment) && type == OAContactsMultipleItem.ITEM_TYPE_DEPARTMENT)){
                // The department entry is added only while the search entry is the sole bean, so
                // only the first qualifying row creates it. Example: rows of types department
                // title, department, letter "A", member give beans search@0, department@0, "A"@2.
                if(mBeans.size() == 1){
                    Bitmap departmentIcon = BitmapFactory.decodeResource(resources, R.drawable.organization_list_navigation_department_icon);
                    mBeans.add(new OAIndexBarBean(departmentIcon, i));
                }
            }
            // Each letter group row adds one text entry pointing at its own index.
            if(type == OAContactsMultipleItem.ITEM_TYPE_LETTER_STR){
                String letterStr = item.getLetterStr();
                mBeans.add(new OAIndexBarBean(letterStr,i));
            }
        }
        // The list holds at least the search entry at this point; invalidate forces the bar to
        // redraw with the new entries.
        if(indexBar != null && !mBeans.isEmpty()){
            indexBar.setData(mBeans);
            indexBar.invalidate();
        }
    }

    //item点击监听
    public interface OnItemListener{
        /**
         * item点击回调
         * @param dataBean data
         */
        void onItemClick(OAContactsMultipleItem dataBean);

        /**
         * 拨打电话点击事件
         * @param dataBean data
         */
        void onCallClick(OAContactsMultipleItem dataBean);
    }

    //滑动监听
    public interface OnScrollViewListener{

        /**
         * 滑动监听
         * @param firstVisiblePosition first visible position
         */
        void onScroll(@NonNull RecyclerView recyclerView, int firstVisiblePosition);
    }

    //搜索事件监听
    public interface OnSearchClickListener{
        /**
         * 搜索点击事件
         * @param v view
         */
        void onSearchClick(View v);
    }

}
