/*
 * Builds the settings screen: initUI fills a version label from the package manager and a phone
 * label from a value read through ShareUtil. It also styles the share label with a font loaded
 * from the assets and makes the share row open ShareDialogUtilNew's app dialog. refreshUI shows
 * the top bar while the fragment is visible and hides it while hidden, both at setup and on each
 * visibility change.
 */
package com.zalvilio.xjmusic.ui.main;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.zalvilio.xjmusic.R;
import com.zalvilio.xjmusic.util.ShareDialogUtilNew;
import com.zalvilio.xjmusic.util.ShareUtil;

public class SetFragment extends BaseFragment {
    public static String TAG = SetFragment.class.getName();
    private TextView vShare_txt;

    @Override
    protected Fragment createFragmentByTag(String tag) {
        // Returns null for every tag, so this screen builds no child fragments by tag.
        return null;
    }

    @Override
    public int getContentLayoutRes() {
        return R.layout.fragment_set;
    }

    @Override
    public void initUI() {

        //设置版本号
        try {
            // Flag 0 asks only for the basic package record, which includes versionName; for
            // example "1.2" is shown as "V1.2". If the lookup fails, the label keeps its layout
            // text.
            PackageInfo packageInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            TextView tx_version = ((TextView) findViewById(R.id.tx_version));
            tx_version.setText("V" + packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        //设置手机号
        TextView tx_tel = ((TextView) findViewById(R.id.tx_tel));
        String mobile = ShareUtil.getString(getActivity(), "", "userphone");
        // The value is shown exactly as ShareUtil returns it, with no formatting.
        tx_tel.setText(mobile);

        vShare_txt = (TextView) findViewById(R.id.share_txt);
        // The font is loaded from the assets on each initUI call; if it cannot be loaded,
        // createFromAsset throws and the rest of the setup is skipped.
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "Fonts/1.ttf");
        vShare_txt.setTypeface(typeface);
        vShare_txt.setTextColor(Color.GRAY);
        findViewById(R.id.layout_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareDialogUtilNew.showApp(getActivity());
            }
        });

        // onHiddenChanged fires only when the hidden state changes, so the first display sets the
        // bar here.
        refreshUI(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        refreshUI(hidden);
        super.onHiddenChanged(hidden);
    }

    private void refreshUI(boolean hidden) {
        if (hidden) {
            hideTopBar();
        } else {
            showTopBar(true, false);
        }
    }
}
