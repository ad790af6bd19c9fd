/*
 * Shows a paged list of search results for one keyword and content type, opened through
 * actionActivity with the keyword, type and title as intent extras. onCreate reads those extras
 * and builds the search bar, list, load footer and progress view, then runs a first search only
 * when no type name was passed. startSearch resets pageAnchor to zero and calls loadPage, which
 * requests 15 items. loadPage's callback turns content, launch-pad item and shop records into
 * SearchResultDto entries in the results list that backs the adapter. Dragging to the bottom loads
 * the next page from the stored anchor, and the pageLoading flag stops scrolling from starting a
 * second request while one is pending.
 */
package com.taltevo.android.vendor.modual.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.forum.DeleteForumTopicEvent;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.NavigatorSearchView;
import com.taltevo.android.sdk.widget.mildlistener.OnMildItemClickListener;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.vendor.modual.search.adapter.SearchResultAdapter;
import com.taltevo.android.vendor.modual.search.model.SearchResultDto;
import com.taltevo.android.vendor.modual.search.rest.SearchContentsBySceneRequest;
import com.taltevo.android.vendor.modual.servicealliance.widget.LoadFooter;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.business.ShopDTO;
import com.taltevo.rest.launchpad.LaunchPadItemDTO;
import com.taltevo.rest.ui.user.ContentBriefDTO;
import com.taltevo.rest.ui.user.SearchContentsBySceneCommand;
import com.taltevo.rest.ui.user.SearchContentsBySceneReponse;
import com.taltevo.rest.ui.user.UserSearchContentsBySceneRestResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchDetailsListActivity extends BaseFragmentActivity implements AbsListView.OnScrollListener, UiProgress.Callback {
    private FrameLayout container;
    private UiProgress progress;
    private NavigatorSearchView searchView;
    private ListView resultList;
    private SearchResultAdapter adapter;
    private ArrayList<SearchResultDto> results;
    private LoadFooter footer;
    /**
     * Anchor sent with the next page request. Zero means the first page, so a response that
     * arrives while it is still zero replaces the list instead of appending to it.
     */
    private long pageAnchor;
    /**
     * Becomes true when a drag starts and false when the list goes idle; a fling leaves it
     * unchanged. onScroll ignores callbacks while it is false, so layout passes alone never load a
     * page.
     */
    private boolean touchScrolling;
    /**
     * True from just before a page request is executed until the callback reports complete, error
     * or QUIT.
     */
    private boolean pageLoading;
    private String contentType;
    private String keyWord;
    private String typeName;

    /**
     * The context is cast to Activity to apply the open transition, so callers must pass an
     * Activity; any other context throws ClassCastException after the activity has been started.
     */
    public static void actionActivity(Context context, String keyWord, String type, String title) {
        Intent intent = new Intent(context, SearchDetailsListActivity.class);
        intent.putExtra("key_word", keyWord);
        intent.putExtra("type", type);
        intent.putExtra("type_name", title);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(
                R.anim.activity_open_enter,
                R.anim.activity_open_exit
        );
    }

    /**
     * Without extras, contentType, keyWord and typeName all stay null.
     */
    private void parseArguments(){
        Bundle bundle = getIntent().getExtras();
        if (bundle != null){
            contentType = bundle.getString("type");
            keyWord = bundle.getString("key_word");
            typeName = bundle.getString("type_name");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_details_list);
        parseArguments();
        initViews();

        // The first search runs only when no type name was supplied. With a type name, the screen
        // opens in its empty state with the footer hidden until a keyword is submitted from the
        // search bar.
        if (Utils.isNullString(typeName)){
            startSearch(keyWord, contentType);
        }else {
            progress.loadingSuccessButEmpty();
            footer.getView().setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Removes the first result whose forum id and id match the deleted topic. The loop breaks
     * right after the removal, so iteration never continues over the modified list. If the list is
     * then empty, the empty state is shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DeleteForumTopicEvent event) {
        if (event == null || CollectionUtils.isEmpty(results)) {
            return;
        }
        boolean isRemove = false;
        for (SearchResultDto dto : results) {
            if (dto.getForumId() == event.getForumId() && dto.getId() == event.getTopicId()) {
                isRemove = results.remove(dto);
                break;
            }
        }
        if (isRemove) {
            adapter.notifyDataSetChanged();
            if (CollectionUtils.isEmpty(results)) {
                this.progress.loadingSuccessButEmpty();
            }
        }

    }

    /**
     * Back finishes this screen directly without passing the key to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // listView Scroll to load item event
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if(!touchScrolling) {
            return;
        }

        // While a page request is pending or the footer is in one of these states, no further page
        // is requested.
        if (pageLoading
                || footer.getState() == LoadFooter.State.Loading
                || footer.getState() == LoadFooter.State.TheEnd
                || footer.getState() == LoadFooter.State.LoadAll) {
            return;
        }
        // Loads the next page when the last visible row reaches the end and the list holds real
        // rows. For example, 15 results plus the one footer give totalItemCount 16, so a load
        // starts once firstVisibleItem + visibleItemCount reaches 16. A list holding only the
        // footer has a total of 1, equal to the header plus footer count, so it never loads.
        if (firstVisibleItem + visibleItemCount >= totalItemCount
                && totalItemCount != 0
                && totalItemCount != resultList.getHeaderViewsCount() + resultList.getFooterViewsCount()
                && adapter.getCount() > 0) {
            loadPage(keyWord, contentType);
        }
    }
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // SCROLL_STATE_FLING is not handled, so a fling that follows a drag keeps touchScrolling
        // true until the list becomes idle.
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE :
                touchScrolling = false;
                break;

            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL :
                touchScrolling = true;
                break;
        }
    }

    @Override
    public void todoAfterEmpty() {
    }

    /**
     * A retry after an error or a blocked network resubmits the text currently in the search bar,
     * not the keyword passed at launch.
     */
    @Override
    public void todoAfterError() {
        submitKeyword();
    }

    @Override
    public void todoAfterNetworkBlocked() {
        submitKeyword();
    }

    private void initSearchView(){
        searchView = new NavigatorSearchView(this);
        // Opaque gray in ARGB form, multiplied over the search view's drawables.
        Integer colorGrayDark = 0xffc8c7cc;
        searchView.setColorFilter(colorGrayDark, PorterDuff.Mode.MULTIPLY);
        // With a type name the hint is the search label followed by that name; otherwise it is the
        // general search hint.
        if (!Utils.isNullString(typeName)){
            searchView.setQueryHint(getString(R.string.search) + typeName);
        }else {
            searchView.setQueryHint(getString(R.string.search_hint));
        }

        searchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

        // The cursor is placed after the prefilled keyword so typing continues at its end.
        if (!Utils.isNullString(keyWord)){
            searchView.setInputText(keyWord);
            searchView.setSelection(keyWord.length());
        }
        searchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId ,KeyEvent event) {
                // Hides the keyboard and then submits. Returning submitKeyword's result means the
                // IME action counts as handled only when a non-empty keyword was searched.
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    InputMethodManager imm = (InputMethodManager) searchView.getContext().getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    return submitKeyword();
                }
                return false;
            }
        });

        // The action bar button closes both this screen and the SearchActivity held in its static
        // instance field, if one is set, so the user returns past the search screen as well.
        searchView.setButtonOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                if (null != SearchActivity.instance) {
                    SearchActivity.instance.finish();
                }
                finish();
            }
        });

        if (getBaseActionBar() != null){
            getBaseActionBar().setCustomView(searchView);
            getBaseActionBar().setShowDivide(true);
        }
    }

    /**
     * Must run after resultList has been looked up, because attach receives the list; initViews
     * therefore calls it last.
     */
    private void initProgress() {
        container = (FrameLayout) findViewById(R.id.layout_container);
        progress = new UiProgress(this, this);
        progress.attach(container, resultList);
        progress.loadingSuccess();
    }

    private void initViews() {
        initSearchView();
        resultList = (ListView) findViewById(R.id.lv_result);

        // The footer is added with isSelectable false before setAdapter. Item clicks therefore
        // never reach it, and each clickable position indexes results directly.
        footer = new LoadFooter(this);
        resultList.addFooterView(footer.getView(), null, false);

        // This list is shared with the adapter. The rest callback and onEvent change it in place
        // and then call notifyDataSetChanged.
        results = new ArrayList<SearchResultDto>();
        adapter = new SearchResultAdapter(this,results);
        adapter.setKeyWord(keyWord);
        resultList.setAdapter(adapter);
        resultList.setOnScrollListener(this);

        resultList.setOnItemClickListener(new OnMildItemClickListener() {
            @Override
            public void onMildItemClick(AdapterView<?> parent, View view, int position, long id) {
                SearchUtils.gotoDetail(SearchDetailsListActivity.this, results.get(position));
            }
        });

        // Hides the keyboard on each touch-down. Returning false leaves the event to the list, so
        // scrolling and item clicks still work.
        resultList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN){
                    InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(),0);
                }
                return false;
            }
        });

        initProgress();
    }

    /**
     * The text is trimmed first, so input made only of spaces counts as empty. Empty input shows
     * the hint as a toast and returns false. Otherwise the keyword is stored, the search restarts
     * from the first page, and the new keyword is passed to the adapter.
     */
    private boolean submitKeyword() {
        String keyWord = searchView.getInputText().toString().trim();
        if (Utils.isNullString(keyWord)) {
            ToastManager.showToastShort(this, R.string.search_hint);
            return false;
        }else{
            this.keyWord = keyWord;
            startSearch(keyWord, contentType);
            adapter.setKeyWord(keyWord);
        }
        return true;
    }

    /**
     * Builds the command from the scene token, keyword, page size 15, content type and anchor. It
     * sets pageLoading and executes the request. The callback below appends or replaces results
     * and updates the footer and progress state.
     */
    private void loadPage(String keyword, String contentType) {
        SearchContentsBySceneCommand cmd = new SearchContentsBySceneCommand();
        cmd.setSceneToken(SceneHelper.getToken());
        if(!Utils.isNullString(keyword)){
            cmd.setKeyword(keyword);
        }
        cmd.setPageSize(15);
        cmd.setContentType(contentType);
        // On the first page (anchor zero) no anchor is sent.
        if(0l != pageAnchor){
            cmd.setPageAnchor(pageAnchor);
        }

        SearchContentsBySceneRequest request = new SearchContentsBySceneRequest(this,cmd);
        request.setRestCallback(new RestCallback() {
            @Override
            public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
                // The flag is cleared before anything else, so any outcome allows the next
                // scroll-triggered load.
                pageLoading = false;
                if(request != null && response != null){
                    SearchContentsBySceneReponse reponse = ((UserSearchContentsBySceneRestResponse) response).getResponse();
                    // A response to the first page clears the old results, so a new search
                    // replaces the list instead of extending it.
                    if(0l == pageAnchor){
                        results.clear();
                    }
                    List<ContentBriefDTO> contentBriefDTOs = reponse.getDtos();
                    List<LaunchPadItemDTO> launchPadItemDTOs = reponse.getLaunchPadItemDtos();
                    List<ShopDTO> shopDTOs = reponse.getShopDTOs();

                    // Content records go in first with dataType 0, then launch-pad items with
                    // dataType 2, then shops with dataType 1. The list keeps this grouping within
                    // each page.
                    if (contentBriefDTOs != null && contentBriefDTOs.size() > 0){
                        for (int i = 0; i < contentBriefDTOs.size(); i++ ){
                            SearchResultDto resultDto = new SearchResultDto();
                            ContentBriefDTO briefDTO = contentBriefDTOs.get(i);
                            resultDto.setDataType(0);
                            resultDto.setId(briefDTO.getId());
                            resultDto.setSearchTypeId(briefDTO.getSearchTypeId());
                            resultDto.setSearchTypeName(briefDTO.getSearchTypeName());
                            resultDto.setContentType(briefDTO.getContentType());
                            resultDto.setIconUrl(briefDTO.getPostUrl());
                            resultDto.setSubject(briefDTO.getSubject());
                            resultDto.setContent(briefDTO.getContent());
                            resultDto.setFootnoteJson(briefDTO.getFootnoteJson());
                            resultDto.setNewsToken(briefDTO.getNewsToken());
                            resultDto.setForumId(briefDTO.getForumId());
                            resultDto.setRouter(briefDTO.getRouter());
                            results.add(resultDto);
                        }
                    }

                    if (launchPadItemDTOs != null && launchPadItemDTOs.size() > 0 ){
                        for (int i = 0; i < launchPadItemDTOs.size(); i++){
                            SearchResultDto resultDto = new SearchResultDto();
                            LaunchPadItemDTO itemDTO = launchPadItemDTOs.get(i);
                            resultDto.setDataType(2);
                            resultDto.setId(itemDTO.getId());
                            resultDto.setSearchTypeId(itemDTO.getSearchTypeId());
                            resultDto.setSearchTypeName(itemDTO.getSearchTypeName());
                            resultDto.setContentType(itemDTO.getContentType());
                            resultDto.setIconUrl(itemDTO.getIconUrl());
                            resultDto.setSubject(itemDTO.getItemLabel());
                            resultDto.setRouter(itemDTO.getRouter());
                            results.add(resultDto);
                        }
                    }

                    // Shop entries get no id; they carry a shop URL and router instead.
                    if (shopDTOs != null && shopDTOs.size() > 0){
                        for (int i = 0; i < shopDTOs.size(); i++){
                            SearchResultDto resultDto = new SearchResultDto();
                            ShopDTO shopDTO = shopDTOs.get(i);
                            resultDto.setDataType(1);
                            resultDto.setSearchTypeId(shopDTO.getSearchTypeId());
                            resultDto.setSearchTypeName(shopDTO.getSearchTypeName());
                            resultDto.setContentType(shopDTO.getContentType());
                            resultDto.setIconUrl(shopDTO.getShopLogo());
                            resultDto.setSubject(shopDTO.getShopName());
                            resultDto.setShopUrl(shopDTO.getAppUserShopUrl());
                            resultDto.setRouter(shopDTO.getRouter());
                            results.add(resultDto);
                        }
                    }

                    adapter.notifyDataSetChanged();
                    // The progress view and footer visibility change only for the first page.
                    // Later pages simply append rows.
                    if(0l == pageAnchor){
                        if(results.size() > 0){
                            progress.loadingSuccess();
                            footer.getView().setVisibility(View.VISIBLE);
                        }else {
                            progress.loadingSuccessButEmpty();
                            footer.getView().setVisibility(View.INVISIBLE);
                        }
                    }
                    // A next anchor is kept for the following page. Without one, a non-empty list
                    // sets the footer to LoadAll, which onScroll treats as the end, so no further
                    // pages are requested.
                    if(reponse.getNextPageAnchor() != null) {
                        pageAnchor = reponse.getNextPageAnchor() != null ? reponse.getNextPageAnchor() : 0;
                    }else {
                        if (results.size() > 0){
                            footer.setState(LoadFooter.State.LoadAll);
                        }
                    }
                    return true;
                }
                return false;
            }

            @Override
            public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
                pageLoading = false;
                // Only a failed first page switches the screen to the API error view; a failed
                // later page leaves the shown results as they are.
                if(0l == pageAnchor){
                    progress.apiError();
                    footer.getView().setVisibility(View.VISIBLE);
                }
                return false;
            }
            @Override
            public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
                switch (state) {
                    case QUIT:
                        pageLoading = false;
                        // On QUIT the network-blocked view appears only when there is no
                        // connection and nothing has been loaded. Otherwise any loaded rows stay
                        // visible.
                        if (!TaltevoApp.getNetHelper().isConnected() && results.size() == 0) {
                            progress.networkblocked();
                        } else {
                            progress.loadingSuccess();
                        }
                        footer.getView().setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }
        });
        pageLoading = true;
        executeRequest(request.call());
    }

    /**
     * Every new search shows the loading state and restarts from anchor zero, so the following
     * response clears the list.
     */
    private void startSearch(String keyWord, String type){
        progress.loading();
        pageAnchor = 0;
        loadPage(keyWord, type);
    }
}
