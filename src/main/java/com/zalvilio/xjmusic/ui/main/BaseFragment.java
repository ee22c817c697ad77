/*
 * Base for fragments that inflate a layout chosen by the subclass and then call the subclass's
 * initUI. It also switches child fragments inside a container by tag, hiding the one shown before.
 * Page start and end are reported to MobclickAgent on resume and pause. It keeps one loading
 * dialog, created on first use. Top bar and title calls are passed to the host activity, but only
 * when that activity is a BaseUIActivity.
 */
package com.zalvilio.xjmusic.ui.main;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalvilio.xjmusic.util.CommonMethod;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseFragment extends Fragment {
    public static final String TAG = BaseFragment.class.getName();

    /**
     * Taken from the activity's support fragment manager in onCreateView, so findFragment and
     * showFragmentByTag work only after the view has been created.
     */
    private FragmentManager mFManager;
    /**
     * Tag of the fragment last shown by showFragmentByTag; reset to empty in onCreateView.
     */
    private String currentFragmentTag = "";

    protected View view;
    protected Dialog dialog;

    public String getTAG() {
        return TAG;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        mFManager = getActivity().getSupportFragmentManager();
        currentFragmentTag = "";

        // setContentView assigns view before calling initUI, so subclasses can already use
        // findViewById inside initUI.
        return setContentView(getContentLayoutRes(), inflater, container, savedInstanceState);
    }

    protected View setContentView(int layoutResID, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(layoutResID, container, false);
        initUI();
        return view;
    }

    public View findViewById(int viewId) {
        return view.findViewById(viewId);
    }

    protected abstract Fragment createFragmentByTag(String tagName);

    public abstract int getContentLayoutRes();
    public abstract void initUI();

    public Fragment findFragment(String toTag){
        return mFManager.findFragmentByTag(toTag);
    }

    /**
     * Reuses a fragment already registered under toTag, or asks the subclass to create one. The
     * target is added to the container under that tag the first time and only shown afterwards.
     * Unlike the activity version, this one does not skip a call whose tag is already current.
     */
    public void showFragmentByTag(String toTag, int container){
        Fragment toFragment = mFManager.findFragmentByTag(toTag);
        if (toFragment == null) {
            toFragment = createFragmentByTag(toTag);
        }
        Fragment fromFragment = mFManager.findFragmentByTag(currentFragmentTag);

        FragmentTransaction transaction = mFManager.beginTransaction();
        if (toFragment.isAdded()) {
            if (fromFragment != null) {
                transaction.hide(fromFragment).show(toFragment).commit();
            } else {
                transaction.show(toFragment).commit();
            }
        } else {
            if (fromFragment != null) {
                transaction.hide(fromFragment).add(container, toFragment, toTag).commit();
            } else {
                transaction.add(container, toFragment, toTag).commit();
            }
        }
        currentFragmentTag = toTag;
    }

    @Override
    public void onResume() {
        MobclickAgent.onPageStart(getClass().getSimpleName());
        super.onResume();
    }

    @Override
    public void onPause() {
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        super.onPause();
    }

    /**
     * The dialog is made once and shown only when it is not already showing, so repeated calls
     * leave a single dialog on screen.
     */
    protected void showLoading() {
        if (dialog == null) {
            dialog = CommonMethod.createLoadingDialog(getActivity());
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    protected void hideLoading() {
        if(dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Does nothing when the host activity is not a BaseUIActivity; the same holds for hideTopBar
     * and for both setPageTitle overloads.
     */
    protected void showTopBar(boolean showBackView,boolean showMenuView) {
        Log.i("mcm", " showTopBar current fragment=" + getTag());
        if (getActivity() instanceof BaseUIActivity) {
            ((BaseUIActivity) getActivity()).showTopBar(showBackView, showMenuView);
        }
    }

    protected void hideTopBar() {
        Log.i("mcm", "hideTopBar current fragment=" + getTag());
        if (getActivity() instanceof BaseUIActivity) {
            ((BaseUIActivity) getActivity()).hideTopBar();
        }
    }

    protected void setPageTitle(String title) {
        if(getActivity() instanceof BaseUIActivity){
            ((BaseUIActivity) getActivity()).setPageTitle(title);
        }
    }

    protected void setPageTitle(int titleimg){
        if(getActivity() instanceof BaseUIActivity){
            ((BaseUIActivity) getActivity()).setPageTitle(titleimg);
        }
    }
}
