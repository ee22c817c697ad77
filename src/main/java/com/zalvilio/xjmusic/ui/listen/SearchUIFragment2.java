/*
 * Runs a keyword search and shows the results in a paged list with swipe actions, loading the next
 * page when scrolling stops on the last row. A keyword comes from the keyboard's search key, from
 * the search icon, or, when the fragment is shown, from the search word held by MainUIActivity.
 * onSearch drops empty words. search stores the word, resets paging and requests page 1.
 * requestData reads keyWord, pageNum and pageSize, and its callbacks append rows, advance pageNum
 * and clear loading, so the scroll trigger and each new search work on the same state.
 */
package com.zalvilio.xjmusic.ui.listen;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvilio.xjmusic.R;
import com.zalvilio.xjmusic.http.JSONCallBack;
import com.zalvilio.xjmusic.http.JSONResponse;
import com.zalvilio.xjmusic.http.Request;
import com.zalvilio.xjmusic.model.Product;
import com.zalvilio.xjmusic.ui.adapter.MyGroupAdapter;
import com.zalvilio.xjmusic.ui.main.BaseFragment;
import com.zalvilio.xjmusic.ui.main.MainUIActivity;
import com.zalvilio.xjmusic.util.CommonMethod;
import com.zalvilio.xjmusic.widget.slide.ActionSlideExpandableListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SearchUIFragment2 extends BaseFragment {
    public static final String TAG = SearchUIFragment2.class.getName();
    private EditText searchEdt;
    private ImageView searchImg;

    private MyGroupAdapter myAdapter;

    private int pageNum = 1;
    private int pageSize = 10;
    private boolean hasMore = true;
    /** Set while a page request is on the way, so scrolling does not ask for the same page again. */
    private boolean loading;

    /**
     * Keyword sent with every page request. Later pages of the same search reuse it until search
     * stores a new one.
     */
    private String keyWord = "";

    @Override
    protected Fragment createFragmentByTag(String tag) {
        return null;
    }

    @Override
    public int getContentLayoutRes() {
        return R.layout.fragment_search2;
    }

    @Override
    public void initUI() {
        searchImg = (ImageView) findViewById(R.id.searchImg);
        searchEdt = (EditText) findViewById(R.id.searchEdt);

        // Only IME_ACTION_SEARCH starts a search. Any other editor action returns false, so the
        // default handling still runs.
        searchEdt.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean handled = false;
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // This local keyWord shadows the field. The field changes only inside search,
                // after onSearch has dropped an empty word.
                String keyWord = searchEdt.getText().toString().trim();
                onSearch(keyWord);
                handled = true;
            }
                return handled;
            }
        });
        searchImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Follows the same path as the keyboard's search key: the text is trimmed and
                // passed to onSearch.
                String keyWord = searchEdt.getText().toString().trim();
                onSearch(keyWord);
            }
        });

        // The adapter is created before the scroll listener is attached, because the listener
        // reads its count.
        myAdapter = new MyGroupAdapter(getActivity(),new ArrayList<Product>(),"SEARCH");
        ActionSlideExpandableListView lv = (ActionSlideExpandableListView) findViewById(R.id.list_expan);
        lv.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The trigger for more rows is the same as in the group list: idle scroll, last
                // row visible, hasMore still true and no page on the way.
                if (hasMore && !loading && scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == myAdapter.getCount() - 1) {
                    requestData();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        lv.setAdapter(myAdapter);

        // Runs the show branch of refresh as soon as the views are built, so a search word already
        // held by MainUIActivity is searched straight away.
        refresh(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        refresh(hidden);
        super.onHiddenChanged(hidden);
    }

    /**
     * When shown, the activity's search word is written into the box and searched, so the results
     * reload from page 1 each time the fragment reappears. A blank word keeps the old rows,
     * because onSearch returns early.
     */
    private void refresh(boolean hidden) {

        if (hidden) {
            hideTopBar();
        }else {
            Log.i("mcm", "((MainUIActivity) getActivity()).getSearchWord()=" + ((MainUIActivity) getActivity()).getSearchWord());
            if (getActivity() instanceof MainUIActivity) {
                searchEdt.setText(((MainUIActivity) getActivity()).getSearchWord());
                onSearch(searchEdt.getText().toString().trim());
            }
            showTopBar(true,false);
        }
    }

    /**
     * keyWord must be set and paging reset before requestData, which reads both. Example: after
     * three pages for "a", search("b") sets pageNum to 1 and hasMore to true, then asks for page 1
     * of "b".
     */
    private void search(String keyWord) {
        if (myAdapter != null) {
            myAdapter.delAllData();
        }
        this.keyWord = keyWord;
        restore();
        requestData();
    }

    private void restore() {
        myAdapter.delAllData();
        pageNum = 1;
        hasMore = true;
    }


    /**
     * TextUtils.isEmpty is true for null and for length 0. Such a keyword sends no request and
     * leaves the current results on screen.
     */
    public void onSearch(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            Log.i("mcm", "search word is null");
            return;
        }
        search(keyword);
    }


    /**
     * loading is set before the call and cleared in all three callbacks below, which lets the
     * scroll trigger fire again.
     */
    private void requestData() {
        showLoading();
        loading = true;
        Request.search(getActivity(), keyWord, pageNum, pageSize, new JSONCallBack() {

            @Override
            public void onResponseNull() {
                hideLoading();
                loading = false;
                CommonMethod.toastFail(getActivity());
            }

            @Override
            public void onNoNet() {
                hideLoading();
                loading = false;
                CommonMethod.toastNoNet(getActivity());
            }

            @Override
            public void onResponse(String des, int code, JSONObject jsonObject) {
                hideLoading();
                loading = false;
                // Example with pageSize 10: 10 results make pageNum 2 and leave more pages to
                // load, while 7 results set hasMore false. Other codes show the server's "desc"
                // text and leave pageNum unchanged.
                if (code == 200) {
                    List<Product> list = JSONResponse.paresSearch(jsonObject);

                    pageNum++;
                    if (list.size() < pageSize) {
                        hasMore = false;
                    }
                    myAdapter.addList(list);
                }else {
                    CommonMethod.toastShort(getActivity(), jsonObject.optString("desc"));
                }

            }
        });

    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            hideLoading();
        }
    };
}
