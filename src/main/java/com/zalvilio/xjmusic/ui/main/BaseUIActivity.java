/*
 * Base activity that owns the top bar, the title area, a loading dialog, the toasts and tag-based
 * fragment switching for its content container. onCreate registers the activity with AppManager
 * and, unless the subclass returns -1 as its layout, sets that layout and calls initUI.
 * showFragmentByTag hides the current fragment, shows or adds the target, and pushes the tag being
 * left to AppManager. The back key and the top bar's back button both call doExit. In
 * MainUIActivity, doExit goes back through backFragmentByTag using AppManager.popFragment, or asks
 * whether to quit when the main fragment is current. Toast requests become messages for a Handler
 * created with the activity, which shows them when each message is handled.
 */
package com.zalvilio.xjmusic.ui.main;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvilio.musicplayer.util.Utils;
import com.zalvilio.xjmusic.AppManager;
import com.zalvilio.xjmusic.R;
import com.zalvilio.xjmusic.util.CommonMethod;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseUIActivity extends FragmentActivity {
    /**
     * Context last passed to showShortToast or showLongToast. The handler reads it later, when it
     * handles the message.
     */
    Context context;

    private View vTopBar;
    private ImageView vBack;
    private ImageView vMenu;

    private FragmentManager mFManager;
    /**
     * Tag of the fragment now in the content container. It is empty until the first switch.
     */
    private String currentFragmentTag = "";
    /**
     * Tag that was current before the last switch. Both switch methods update it and doExit logs
     * it.
     */
    private String previousFragmentTag = "";
    private Toast mToast;
    protected Dialog dialog;

    public abstract int getContentLayoutRes();

    protected abstract Fragment createFragmentByTag(String tagName);

    public abstract void initUI(Bundle savedInstanceState);

    private void initListener() {

    }

    /**
     * MainUIActivity goes back one fragment at a time until mainUIFragment is current. There it
     * opens an exit dialog: ok dismisses it and exits the app through AppManager, and cancel only
     * dismisses it. Every other activity calls onBackPressed, which finishes it through
     * AppManager.
     */
    private void doExit() {


        if (this instanceof MainUIActivity) {

            Log.i("mcm", "previousFragmentTag=" + previousFragmentTag);
            Log.i("mcm", "currentFragmentTag=" + currentFragmentTag);
            if (!currentFragmentTag.equals(mainUIFragment.TAG)) {
                // The tag to return to comes from AppManager.popFragment. backFragmentByTag pushes
                // nothing, unlike showFragmentByTag.
                backFragmentByTag(AppManager.getInstance().popFragment(), R.id.content);
            }else {
                final Dialog dialog = CommonMethod.createCustomDialog(this, R.layout.dialog_exit_three);
                dialog.findViewById(R.id.okLayout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(dialog != null){

                            dialog.dismiss();
                        }
                        AppManager.getInstance().exitApp(BaseUIActivity.this);
                    }
                });
                dialog.findViewById(R.id.cancelLayout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(dialog != null){

                            dialog.dismiss();
                        }
                    }
                });
                dialog.show();
            }

        }else {
            onBackPressed();

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret;
        // Every back key press is consumed here and goes to doExit. Other keys reach the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            doExit();
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    /**
     * Back and menu buttons are made visible only when asked for and are never hidden here, so a
     * button shown earlier stays visible until hideTopBar. Both click listeners are set again on
     * every call.
     */
    protected void showTopBar(boolean showBackView,boolean showMenuView) {
        Log.i("mcm", "showTopBar  this" + getLocalClassName() + "=curFragment=" + currentFragmentTag);
        findViewById(R.id.top_bar).setVisibility(View.VISIBLE);
        if (showBackView) {
            findViewById(R.id.top_back).setVisibility(View.VISIBLE);
        }
        if (showMenuView) {
            findViewById(R.id.top_menu).setVisibility(View.VISIBLE);
        }
        findViewById(R.id.top_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doExit();
            }
        });
        findViewById(R.id.top_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goMine();
            }
        });

    }

    /**
     * Hides the whole bar and sets both buttons back to invisible, so the next showTopBar shows
     * only the buttons it asks for.
     */
    protected void hideTopBar() {
        Log.i("mcm", "hideTopBar  this" + getLocalClassName() + "=curFragment=" + currentFragmentTag);
        findViewById(R.id.top_bar).setVisibility(View.GONE);

        findViewById(R.id.top_back).setVisibility(View.INVISIBLE);
        findViewById(R.id.top_menu).setVisibility(View.INVISIBLE);
    }

    /**
     * An empty or null title changes nothing. Otherwise the text gets the asset font "Fonts/1.ttf"
     * and replaces the title image.
     */
    protected void setPageTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            Log.i("mcm", "title " + title);
            ((TextView) findViewById(R.id.tx_title)).setText(title);
            ((TextView) findViewById(R.id.tx_title)).setTypeface(Typeface.createFromAsset(getAssets(), "Fonts/1.ttf"));
            findViewById(R.id.tx_title).setVisibility(View.VISIBLE);
            findViewById(R.id.img_title).setVisibility(View.GONE);
        }
    }

    /**
     * 0 is treated as no image and changes nothing. Otherwise the image replaces the text title.
     */
    protected void setPageTitle(int titleimg) {
        if (titleimg != 0) {
            Log.i("mcm", "getPageTitleImgRes ");
            ((ImageView) findViewById(R.id.img_title)).setImageResource(titleimg);
            findViewById(R.id.img_title).setVisibility(View.VISIBLE);
            findViewById(R.id.tx_title).setVisibility(View.GONE);
        }
    }

    protected void goMine() {
        showFragmentByTag(MineFragment.TAG, R.id.content);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must run before any content is set, which is why setContentView
        // comes after it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        AppManager.getInstance().addActivity(this);
        mFManager = getSupportFragmentManager();
        currentFragmentTag = "";
        // A layout of -1 skips both setContentView and initUI, so the subclass gets no content and
        // no initUI call from here.
        if (getContentLayoutRes() != -1) {
            setContentView(getContentLayoutRes());
            initUI(savedInstanceState);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    private void showShort(Context context, CharSequence string) {
        if (mToast == null) {
            // Both branches create a new toast without cancelling the earlier one.
            mToast = Utils.makeToast(context, string, Toast.LENGTH_SHORT);
            mToast.setGravity(Gravity.CENTER, 0, 0);
        } else {
            mToast = Utils.makeToast(context, string, Toast.LENGTH_SHORT);
            mToast.setGravity(Gravity.CENTER, 0, 0);
        }
        mToast.show();
    }

    private void showLong(Context context, CharSequence string) {
        if (mToast == null) {
            mToast = Utils.makeToast(context, string, Toast.LENGTH_LONG);
            mToast.setGravity(Gravity.CENTER, 0, -300);
        } else {
            mToast = Utils.makeToast(context, string, Toast.LENGTH_LONG);
            mToast.setGravity(Gravity.CENTER, 0, -300);
        }
        mToast.show();
    }

    /**
     * what 1 shows a short toast centred on screen, and what 2 shows a long toast 300 pixels above
     * the centre. Other values are ignored.
     */
    Handler hander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    showShort(context, msg.obj.toString());
                    break;
                case 2:
                    showLong(context, msg.obj.toString());
                    break;
            }
        }
    };

    /**
     * Stores the context and sends a message with what 1 and the text. The toast appears when the
     * handler handles the message.
     */
    protected void showShortToast(Context context, CharSequence string) {
        this.context = context;
        Message msg = new Message();
        msg.what = 1;
        msg.obj = string;
        hander.sendMessage(msg);
    }

    protected void showLongToast(Context context, CharSequence string) {
        this.context = context;
        Message msg = new Message();
        msg.what = 2;
        msg.obj = string;
        hander.sendMessage(msg);
    }

    /**
     * 按tag查找
     *
     * @param toTag
     * @return
     */
    public Fragment findFragment(String toTag) {
        return mFManager.findFragmentByTag(toTag);
    }

    /**
     * 显示新的fragment
     *
     * @param toTag    需要显示fragment的tag值
     * @param fl_Frame 需要显示的父容器的id
     */
    public void showFragmentByTag(String toTag, int fl_Frame) {
        // Reuses a registered fragment or asks the subclass for a new one, as the fragment version
        // does. A call with the current tag does nothing at all. commitAllowingStateLoss lets the
        // switch go through even after the state has been saved, but then the switch can be lost
        // if the activity is restored.
        Fragment toFragment = mFManager.findFragmentByTag(toTag);
        if (toFragment == null) {
            toFragment = createFragmentByTag(toTag);
        }

        Fragment fromFragment = mFManager.findFragmentByTag(currentFragmentTag);
        FragmentTransaction transaction = mFManager.beginTransaction();

        if (!currentFragmentTag.equals(toTag)) {

            if (toFragment.isAdded()) {
                if (fromFragment != null) {
                    transaction.hide(fromFragment).show(toFragment).commitAllowingStateLoss();
                } else {
                    transaction.show(toFragment).commitAllowingStateLoss();
                }
            } else {
                if (fromFragment != null) {
                    transaction.hide(fromFragment).add(fl_Frame, toFragment, toTag).commitAllowingStateLoss();
                } else {
                    transaction.add(fl_Frame, toFragment, toTag).commitAllowingStateLoss();
                }
            }
            if (!currentFragmentTag.equals(previousFragmentTag)) {
                previousFragmentTag = currentFragmentTag;
            }

            // Pushes the tag being left, so doExit can return to it. The first switch pushes the
            // empty starting tag.
            AppManager.getInstance().pushFragment(currentFragmentTag);

            currentFragmentTag = toTag;
        }
    }


    /**
     * 返回上一个fragment
     *
     * @param toTag    上一个fragment的tag值
     * @param fl_Frame 要显示fragment的父容器的id
     */
    public void backFragmentByTag(String toTag, int fl_Frame) {
        // Works like showFragmentByTag but pushes nothing to AppManager and adds each transaction
        // to the fragment back stack. It uses plain commit, which throws if called after the
        // activity has saved its state.
        Fragment toFragment = mFManager.findFragmentByTag(toTag);
        if (toFragment == null) {
            toFragment = createFragmentByTag(toTag);
        }
        Fragment fromFragment = mFManager.findFragmentByTag(currentFragmentTag);
        FragmentTransaction transaction = mFManager.beginTransaction();
        if (!currentFragmentTag.equals(toTag)) {
            if (toFragment.isAdded()) {
                if (fromFragment != null) {
                    transaction.hide(fromFragment).show(toFragment).addToBackStack(null).commit();
                } else {
                    transaction.show(toFragment).addToBackStack(null).commit();

                }
            } else {
                if (fromFragment != null) {
                    transaction.hide(fromFragment).add(fl_Frame, toFragment, toTag).addToBackStack(null).commit();
                } else {
                    transaction.add(fl_Frame, toFragment, toTag).addToBackStack(null).commit();
                }
            }
            if (!currentFragmentTag.equals(previousFragmentTag)) {
                previousFragmentTag = currentFragmentTag;
            }

            currentFragmentTag = toTag;
        }
    }

    protected void showLoading() {
        // One dialog is created lazily and reused, so a second call stacks no other dialog and
        // hideLoading closes it.
        if (dialog == null) {
            dialog = CommonMethod.createLoadingDialog(this);
        }
        dialog.show();
    }

    protected void hideLoading() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        AppManager.getInstance().finishActivity(this);
    }

    /**
     * Callbacks for showing and hiding a play shortcut; nothing in this class implements or calls
     * them.
     */
    public static interface playButtonOnClick {
        public void setPlayShortCutShow();

        public void setPlayShortCutHide();
    }
}
