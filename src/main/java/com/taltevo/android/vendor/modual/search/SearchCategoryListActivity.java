/*
 * Shows the full search result list for a keyword passed as the "key_word" extra, and lets the
 * user search again from the action bar. onCreate reads the keyword, builds the search field,
 * list, footer and UiProgress, then runs the scene search. Each response's article, launch pad and
 * shop lists are converted into SearchResultDto rows in the shared searchResults list, which the
 * adapter, the item click handler and the topic-delete event all read. UiProgress switches between
 * content, empty, error and blocked states, and its retry callbacks re-run the search with the
 * adapter's current keyword.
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
import com.taltevo.android.vendor.modual.search.adapter.SearchResultCategoryAdapter;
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

/**
 * <ul>
 * 全部搜索结果列表
 * <li><c>"key_word"</c>: the key word you want to search</li>
 * </ul>
 *
 */
public class SearchCategoryListActivity extends BaseFragmentActivity implements UiProgress.Callback {

    private NavigatorSearchView searchView;

    private FrameLayout layoutContainer;
    private ListView listView;
    private SearchResultCategoryAdapter resultAdapter;
    /**
     * Created once in setupActionBar and afterwards only cleared, refilled or shrunk in place;
     * item clicks index it by list position, so its order must match the rows the adapter shows.
     */
    private ArrayList<SearchResultDto> searchResults;
    private LoadFooter loadFooter;
    private UiProgress uiProgress;
    private String keyword;

    /**
     * The context is cast to Activity for the transition animation, so callers must pass an
     * Activity; any other Context throws ClassCastException after the activity has already been
     * started.
     */
    public static void actionActivity(Context context, String keyWord) {
        Intent intent = new Intent(context, SearchCategoryListActivity.class);
        intent.putExtra("key_word", keyWord);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
    }

    /**
     * With no extras the keyword stays null, and searchContents then sends the command without a
     * keyword.
     */
    private void parseArguments() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return;
        }
        keyword = bundle.getString("key_word");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_category_list);
        parseArguments();
        setupActionBar();
        searchContents(keyword);
    }

    /**
     * Removes the first row whose forum id and id match the deleted topic. The loop breaks right
     * after remove, so the for-each iterator is never advanced over the modified list. If the list
     * ends up empty, the empty state is shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DeleteForumTopicEvent event) {
        if (event == null || CollectionUtils.isEmpty(searchResults)) {
            return;
        }
        for (SearchResultDto resultDto : searchResults) {
            if (resultDto.getForumId() == event.getForumId() && resultDto.getId() == event.getTopicId()) {
                searchResults.remove(resultDto);
                resultAdapter.notifyDataSetChanged();
                break;
            }
        }
        if (CollectionUtils.isEmpty(searchResults)) {
            uiProgress.loadingSuccessButEmpty();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void todoAfterError() {
        searchContents(resultAdapter.getKeyword());
    }

    @Override
    public void todoAfterEmpty() {

    }

    @Override
    public void todoAfterNetworkBlocked() {
        searchContents(resultAdapter.getKeyword());
    }

    /**
     * Builds the action-bar search field rather than redirecting anywhere. It is prefilled with
     * the keyword, with the cursor at its end, and it submits on the IME search action.
     */
    private void redirectToMainIfNeeded() {
        searchView = new NavigatorSearchView(this);
        searchView.setColorFilter(0xffc8c7cc, PorterDuff.Mode.MULTIPLY);
        searchView.setQueryHint(getString(R.string.search_hint));
        searchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

        if (!Utils.isNullString(keyword)) {
            searchView.setInputText(keyword);
            searchView.setSelection(keyword.length());
        }
        searchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is handled. The keyboard is hidden first, then the
                // trimmed text is checked: blank text shows the hint as a toast and returns false,
                // so nothing is searched.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager im = (InputMethodManager) searchView.getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    im.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    String text = searchView.getInputText().toString().trim();
                    if (Utils.isNullString(text)) {
                        ToastManager.showToastShort(SearchCategoryListActivity.this, R.string.search_hint);
                        return false;
                    }

                    resultAdapter.setKeyword(text);
                    searchContents(text);
                    return true;
                }
                return false;
            }
        });

        searchView.setButtonOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View view) {
                // SearchActivity.instance is a static reference. Finishing it as well takes the
                // user back past both search screens, not just this one.
                if(SearchActivity.instance != null) {
                    SearchActivity.instance.finish();
                }
                finish();
            }
        });
        // The custom view is installed only when the base action bar exists; otherwise the search
        // field is built but never shown.
        if (getBaseActionBar() != null) {
            getBaseActionBar().setCustomView(searchView);
            getBaseActionBar().setShowDivide(true);
        }

    }

    /**
     * Wraps the container and list in a UiProgress that reports back to this activity. It reads
     * listView, so it must run after setupActionBar assigns it, and it starts in the content-shown
     * state until a search changes it.
     */
    private void clearFixedOrientation() {
        layoutContainer = (FrameLayout)findViewById(R.id.layout_container);
        uiProgress = new UiProgress(this, this);
        uiProgress.attach(layoutContainer, listView);
        uiProgress.loadingSuccess();
    }

    private void setupActionBar() {

        redirectToMainIfNeeded();

        listView = (ListView) findViewById(R.id.lv_result);
        loadFooter = new LoadFooter(SearchCategoryListActivity.this);
        // The footer is added before setAdapter and passed as not selectable; its view is made
        // visible when a request quits, and its state is set to LoadAll when the last page is
        // reached.
        listView.addFooterView(loadFooter.getView(), null, false);

        searchResults = new ArrayList<>();
        resultAdapter = new SearchResultCategoryAdapter(this, searchResults);
        resultAdapter.setKeyword(keyword);
        listView.setAdapter(resultAdapter);
        listView.setOnItemClickListener(new OnMildItemClickListener() {
            @Override
            public void onMildItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes searchResults directly, which lines up with adapter rows
                // because the list has no header views.
                SearchResultDto searchResultDto = searchResults.get(position);
                if (searchResultDto != null) {
                    SearchUtils.gotoDetail(SearchCategoryListActivity.this, searchResultDto);
                }
            }
        });

        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Hides the keyboard on the first touch of any list gesture. It returns false so
                // scrolling and item clicks still proceed.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    InputMethodManager im = (InputMethodManager) getApplicationContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    im.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                return false;
            }
        });

        clearFixedOrientation();
    }

    /**
     * When offline, the blocked state is shown and no request is made. The command always carries
     * the scene token, and carries the keyword only when it is non-blank.
     */
    private void searchContents(String keyword) {
        if (TaltevoApp.getNetHelper().isConnected()) {
            SearchContentsBySceneCommand cmd = new SearchContentsBySceneCommand();
            cmd.setSceneToken(SceneHelper.getToken());
            if (!Utils.isNullString(keyword)) {
                cmd.setKeyword(keyword);
            }
            SearchContentsBySceneRequest request = new SearchContentsBySceneRequest(this, cmd);
            request.setRestCallback(new RestCallback() {
                @Override
                public boolean onRestComplete(RestRequestBase restRequestBase, RestResponseBase response) {

                    if (restRequestBase == null || response == null) {
                        return false;
                    }

                    UserSearchContentsBySceneRestResponse restResponse = (UserSearchContentsBySceneRestResponse) response;
                    SearchContentsBySceneReponse searchContentsBySceneReponse = restResponse.getResponse();

                    // Clearing happens even when the response body is null, so a null body
                    // replaces earlier results with the empty state.
                    searchResults.clear();

                    if (searchContentsBySceneReponse != null) {

                        List<ContentBriefDTO> articleDTOs = searchContentsBySceneReponse.getDtos();

                        List<LaunchPadItemDTO> launchPadItemDTOs = searchContentsBySceneReponse.getLaunchPadItemDtos();

                        List<ShopDTO> shopDTOs = searchContentsBySceneReponse.getShopDTOs();

                        // Rows are appended in the order articles, launch pad items, then shops.
                        // They use openType codes 0, 2 and 1, which convertToSearchResults also
                        // stores as the row's data type.
                        if (articleDTOs != null && articleDTOs.size() > 0) {
                            List<SearchResultDto> articleDtoList = convertToSearchResults(0, articleDTOs);
                            searchResults.addAll(articleDtoList);
                        }

                        if (launchPadItemDTOs != null && launchPadItemDTOs.size() > 0) {
                            List<SearchResultDto> launchPadItemDtoList = convertToSearchResults(2, launchPadItemDTOs);
                            searchResults.addAll(launchPadItemDtoList);
                        }

                        if (shopDTOs != null && shopDTOs.size() > 0) {
                            List<SearchResultDto> shopDtoList = convertToSearchResults(1, shopDTOs);
                            searchResults.addAll(shopDtoList);
                        }

                    }

                    resultAdapter.notifyDataSetChanged();

                    if (searchResults.size() > 0) {
                        uiProgress.loadingSuccess();
                    } else {
                        uiProgress.loadingSuccessButEmpty();
                    }

                    // LoadAll is set only when the server returns no next-page anchor and at least
                    // one row is shown. This screen never requests further pages.
                    if (searchContentsBySceneReponse != null && searchContentsBySceneReponse.getNextPageAnchor() == null && searchResults.size() > 0) {
                        loadFooter.setState(LoadFooter.State.LoadAll);
                    }
                    return true;
                }

                @Override
                public boolean onRestError(RestRequestBase request, int errorCode, String message) {
                    uiProgress.apiError();
                    return false;
                }

                @Override
                public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
                    switch (state) {
                        // On QUIT, the blocked state is chosen only when the device is offline and
                        // nothing is listed; otherwise the content state is shown. In both cases
                        // the load footer is made visible.
                        case QUIT:
                            if (!TaltevoApp.getNetHelper().isConnected() && searchResults.size() == 0) {
                                uiProgress.networkblocked();
                            } else {
                                uiProgress.loadingSuccess();
                            }

                            loadFooter.getView().setVisibility(View.VISIBLE);
                            break;
                    }
                }
            });
            executeRequest(request.call());
        } else {
            uiProgress.networkblocked();
        }

    }

    /**
     * openType picks the class every element is cast to (2 launch pad, 1 shop, 0 article), so the
     * list must hold only that class. Rows are grouped into runs of equal contentType, compared
     * case-insensitively. The first row of each run gets a header, and the last row of a run gets
     * a footer only when searchCount has reached 2. For types A,A,A,B: row 0 gets header and count
     * 1, row 1 gets count 2, row 2 sees B next and gets a footer, with the count reset to 0, and
     * row 3 gets a header but no footer.
     */
    private List<SearchResultDto> convertToSearchResults(int openType, List<?> list) {
        List<SearchResultDto> searchResultDtoList = new ArrayList<>();

        if (list != null && list.size() > 0) {
            int searchCount = 0;
            for (int i=0; i<list.size(); i++) {
                SearchResultDto dto = new SearchResultDto();

                if (openType == 2) {
                    LaunchPadItemDTO launchPadItemDTO = (LaunchPadItemDTO)list.get(i);
                    dto.setDataType(2);
                    dto.setId(launchPadItemDTO.getId());
                    dto.setSearchTypeId(launchPadItemDTO.getSearchTypeId());
                    dto.setSearchTypeName(launchPadItemDTO.getSearchTypeName());
                    dto.setContentType(launchPadItemDTO.getContentType());
                    dto.setIconUrl(launchPadItemDTO.getIconUrl());
                    dto.setSubject(launchPadItemDTO.getItemLabel());
                    dto.setRouter(launchPadItemDTO.getRouter());
                } else if (openType == 1) {
                    ShopDTO shopDTO = (ShopDTO)list.get(i);
                    dto.setDataType(1);
                    dto.setSearchTypeId(shopDTO.getSearchTypeId());
                    dto.setSearchTypeName(shopDTO.getSearchTypeName());
                    dto.setContentType(shopDTO.getContentType());
                    dto.setIconUrl(shopDTO.getShopLogo());
                    dto.setSubject(shopDTO.getShopName());
                    dto.setShopUrl(shopDTO.getAppUserShopUrl());
                    dto.setRouter(shopDTO.getRouter());
                } else if (openType == 0) {
                    ContentBriefDTO articleDTO = (ContentBriefDTO)list.get(i);
                    dto.setDataType(0);
                    dto.setId(articleDTO.getId());
                    dto.setSearchTypeId(articleDTO.getSearchTypeId());
                    dto.setSearchTypeName(articleDTO.getSearchTypeName());
                    dto.setContentType(articleDTO.getContentType());
                    dto.setIconUrl(articleDTO.getPostUrl());
                    dto.setSubject(articleDTO.getSubject());
                    dto.setContent(articleDTO.getContent());
                    dto.setFootnoteJson(articleDTO.getFootnoteJson());
                    dto.setNewsToken(articleDTO.getNewsToken());
                    dto.setForumId(articleDTO.getForumId());
                    dto.setRouter(articleDTO.getRouter());
                }

                // The first row always opens a group with a header and never gets a footer, even
                // when the next row's type differs.
                if (i == 0) {
                    searchCount++;
                    dto.setShowHeader(true);
                    dto.setShowFooter(false);
                }

                if (i > 0) {
                    Object neighbour = list.get(i-1);
                    String previousContentType = null;
                    if (openType == 2) {
                        previousContentType = ((LaunchPadItemDTO)neighbour).getContentType();
                    } else if (openType == 1) {
                        previousContentType = ((ShopDTO)neighbour).getContentType();
                    } else if (openType == 0) {
                        previousContentType = ((ContentBriefDTO)neighbour).getContentType();
                    }
                    // A null previous content type counts as the same group, so no header is
                    // shown.
                    if ((neighbour != null && previousContentType != null && !previousContentType.equalsIgnoreCase(dto.getContentType()))) {
                        dto.setShowHeader(true);
                    } else {
                        dto.setShowHeader(false);
                    }

                    if (i+1 < list.size()) {
                        neighbour = list.get(i+1);
                        String nextContentType = null;
                        if (openType == 2) {
                            nextContentType = ((LaunchPadItemDTO)neighbour).getContentType();
                        } else if (openType == 1) {
                            nextContentType = ((ShopDTO)neighbour).getContentType();
                        } else if (openType == 0) {
                            nextContentType = ((ContentBriefDTO)neighbour).getContentType();
                        }
                        if (neighbour != null && nextContentType != null && !nextContentType.equalsIgnoreCase(dto.getContentType())) {
                            // searchCount counts rows seen so far in the current run, so a two-row
                            // run ends with a count of 1 and no footer. In practice only runs of
                            // three or more rows get a footer.
                            if (searchCount < 2) {
                                dto.setShowFooter(false);
                            } else {
                                dto.setShowFooter(true);
                            }
                            // The reset to 0 means the next run's first row raises the count to 1,
                            // matching the count of 1 set for row 0.
                            searchCount = 0;
                        } else {
                            searchCount++;
                            dto.setShowFooter(false);
                        }
                    } else {
                        // The last row in the list closes its run by the same count rule, with no
                        // next row to compare against.
                        if (searchCount < 2) {
                            dto.setShowFooter(false);
                        } else {
                            dto.setShowFooter(true);
                        }
                    }

                }

                searchResultDtoList.add(dto);
            }
        }

        return searchResultDtoList;
    }

}
