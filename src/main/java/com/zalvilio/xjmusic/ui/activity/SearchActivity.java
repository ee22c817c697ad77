/*
 * Hosts one SearchFragment under the tag "searchFrag" and forwards keywords to it from either the
 * keyboard's search action or the search icon. initChildActivity adds the fragment only on a fresh
 * start. onSearch looks the fragment up by tag each time, creating and adding one if none is
 * found, before passing on the keyword. The page title is drawn as text in a typeface loaded from
 * the app's assets, in place of an image.
 */
package com.zalvilio.xjmusic.ui.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvilio.xjmusic.R;
import com.zalvilio.xjmusic.ui.BaseActivity;
import com.zalvilio.xjmusic.ui.fragment.SearchFragment;

/**
 * 搜索界面
 */
public class SearchActivity extends BaseActivity {

    private ImageView searchImg;
    private EditText searchEdt;

    @Override
    public int getContentLayoutRes() {
        return R.layout.activity_search;
    }

    @Override
    public void initChildActivity(Bundle savedInstanceState) {
        searchImg = (ImageView) findViewById(R.id.searchImg);
        searchEdt = (EditText) findViewById(R.id.searchEdt);

        // After a turn the fragment manager restores "searchFrag" itself.
        if (savedInstanceState == null) {
            SearchFragment fragment = new SearchFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.searchResultLayout, fragment, "searchFrag").commit();
        }
        //EditText 软键盘的搜索按钮
        searchEdt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true only for IME_ACTION_SEARCH consumes that action; other editor
                // actions return false and fall through to default handling.
                boolean ret = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    onSearch();
                    ret = true;
                }
                return ret;
            }
        });

        //搜索按钮
        searchImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSearch();
            }
        });

    }

    @Override
    public String getPageTitle() {
        // Switches the header to its text view: shows img_title_text, hides img_title, and sets
        // the text and typeface here, returning an empty string as the title.
        TextView vImg_title_text = (TextView) findViewById(R.id.img_title_text);
        vImg_title_text.setVisibility(View.VISIBLE);
        findViewById(R.id.img_title).setVisibility(View.GONE);
        vImg_title_text.setText("ئىزدەش");
        // The typeface is read from assets on every call, and the path must match a file shipped
        // under assets/Fonts.
        Typeface mFace = Typeface.createFromAsset(getAssets(), "Fonts/1.ttf");
        vImg_title_text.setTypeface(mFace);
        return "";
    }

    @Override
    public int getPageTitleImgRes() {
        return super.getPageTitleImgRes();
    }

    /**
     * 点击搜索按钮
     */
    private void onSearch() {
        String keyWord = searchEdt.getText().toString().trim();
        // Whitespace-only input trims to empty and is ignored.
        if (TextUtils.isEmpty(keyWord)) return;

        // The tag lookup finds the fragment added at start-up or restored after recreation; the
        // else branch covers the case where none is registered under the tag.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("searchFrag");
        if (fragment != null && fragment instanceof SearchFragment) {
            ((SearchFragment) fragment).search(keyWord);
        } else {
            fragment = new SearchFragment();
            FragmentManager fragmentManager = getSupportFragmentManager();
            // commit() only schedules the add, so search is called on the new fragment right
            // after, before the transaction has run.
            fragmentManager.beginTransaction().add(R.id.searchResultLayout, fragment, "searchFrag").commit();
            ((SearchFragment) fragment).search(keyWord);
        }
    }
}
