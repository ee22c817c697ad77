/*
 * Shows one online song group as a paged list whose rows expand to reveal action buttons, with the
 * group and the button set both chosen by groupType. setGroupType must run before onCreateView,
 * because the button set is read only when the list is built. onShow asks for the first page
 * through requestData, and later pages are fetched when the list comes to rest on its last row.
 * requestData, pageNum, hasMore and loaded share the paging state. Each request made in this class
 * shows the shared progress dialog and hides it in all three callbacks.
 */
package com.zalvilio.xjmusic.ui.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvilio.musicplayer.model.Track;
import com.zalvilio.musicplayer.util.Utils;
import com.zalvilio.xjmusic.R;
import com.zalvilio.xjmusic.http.JSONCallBack;
import com.zalvilio.xjmusic.http.JSONResponse;
import com.zalvilio.xjmusic.http.Request;
import com.zalvilio.xjmusic.model.Product;
import com.zalvilio.xjmusic.service.PlayerService;
import com.zalvilio.xjmusic.ui.BaseActivity;
import com.zalvilio.xjmusic.ui.activity.DownMusicActivity;
import com.zalvilio.xjmusic.ui.activity.OrderRingActivity;
import com.zalvilio.xjmusic.util.AppMethod;
import com.zalvilio.xjmusic.util.CommonMethod;
import com.zalvilio.xjmusic.util.LocalMusicUtil;
import com.zalvilio.xjmusic.util.ProductUtil;
import com.zalvilio.xjmusic.util.ShareDialogUtil;
import com.zalvilio.xjmusic.widget.slide.ActionSlideExpandableListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GroupFragment extends Fragment {

    public static final int TYPE_LOCAL = 0;
    public static final int TYPE_FIND = 1;
    public static final int TYPE_GROUP_DETAIL = 2;
    public static final int TYPE_hayu = 3;
    public static final int TYPE_hanyu = 4;
    public static final int TYPE_recomend = 5;
    public static final int TYPE_weiyu = 6;
    public static final int TYPE_MY_GROUP = 7;
    public static final int TYPE_box = 8;
    public static final int TYPE_my_collect = 9;
    public static final int TYPE_my_down = 10;
    public static final int TYPE_SEARCH= 11;
    public static final int TYPE_PLAY_LIST = 12;



    public static final int TYPE_my_crbt = 510;

    /**
     * Created lazily and shared by every request. If two requests overlap, they use the same
     * dialog, and the first one to finish dismisses it for both.
     */
    private ProgressDialog progressDialog;
    private MyAdapter myAdapter;

    /**
     * The first call builds the dialog from the activity the fragment is attached to at that
     * moment; later calls only show or dismiss that same instance. It is cancelable with no cancel
     * listener, so pressing back only hides the dialog and the request keeps running.
     */
    public void progressDialog(boolean isShow) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(true);
        }

        if (isShow) {
            progressDialog.show();
        } else {
            progressDialog.dismiss();
        }
    }

    /**
     * Next page to request, starting at 1. It advances only after a 200 reply, so a page that
     * fails is requested again on the next try.
     */
    int pageNum = 1;
    /**
     * Rows asked for per page; a reply shorter than this ends paging, as requestData shows.
     */
    private int pageSize = 10;
    /**
     * One of the TYPE_ constants. It selects the server group id, the row buttons and the
     * default-photo argument for covers. The default, TYPE_LOCAL, maps to an empty group id.
     */
    private int groupType = 0;

    /**
     * Only getGroupIdByType and getView read the value later; the buttons are fixed from it once,
     * in onCreateView.
     */
    public void setGroupType(int type) {
        this.groupType = type;
    }

    public GroupFragment() {
    }

    /**
     * Maps the online group types to the id strings sent with groupDetail. TYPE_LOCAL,
     * TYPE_GROUP_DETAIL, TYPE_MY_GROUP and any type without a case, TYPE_box among them, return
     * the empty string.
     */
    private String getGroupIdByType(int type) {
        String groupId = "";
        switch (type) {
            case TYPE_LOCAL:
                break;
            case TYPE_FIND:
                groupId = "faxian";
                break;
            case TYPE_GROUP_DETAIL:
                break;
            case TYPE_hayu:
                groupId = "hayu";
                break;
            case TYPE_hanyu:
                groupId = "hanyu";
                break;
            case TYPE_recomend:
                groupId = "tuijian";
                break;
            case TYPE_weiyu:
                groupId = "weiyu";
                break;
            case TYPE_MY_GROUP:
                break;
        }
        return groupId;
    }

    /**
     * The five online groups get play, share, order, download and add. Every other type, TYPE_box
     * included, gets only order and listen, and listen is handled the same way as play.
     */
    private int[] getBtnsByType(int type) {
        int[] args;
        switch (type) {
            case TYPE_FIND:
                args = new int[] { R.id.btn_play, R.id.btn_share, R.id.btn_order, R.id.btn_down, R.id.btn_add };
                break;
            case TYPE_hayu:
                args = new int[] { R.id.btn_play, R.id.btn_share, R.id.btn_order, R.id.btn_down, R.id.btn_add };
                break;
            case TYPE_hanyu:
                args = new int[] { R.id.btn_play, R.id.btn_share, R.id.btn_order, R.id.btn_down, R.id.btn_add };
                break;
            case TYPE_recomend:
                args = new int[] { R.id.btn_play, R.id.btn_share, R.id.btn_order, R.id.btn_down, R.id.btn_add };
                break;
            case TYPE_weiyu:
                args = new int[] { R.id.btn_play, R.id.btn_share, R.id.btn_order, R.id.btn_down, R.id.btn_add };
                break;
            case TYPE_box:
                args = new int[] {
                    R.id.btn_order, R.id.btn_listen
                };
                break;
            default:
                args = new int[] {
                    R.id.btn_order, R.id.btn_listen
                };
                break;
        }
        return args;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so layout attributes on the XML root element are not applied.
        View v = inflater.inflate(R.layout.fragment_group, null);

        LinearLayout linearLayout = (LinearLayout) v.findViewById(R.id.playAllLayout);
        linearLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Plays from index 0 only the pages loaded so far, not the whole group, and hands
                // ProductUtil the adapter's own live list.
                ProductUtil.playProductList(getActivity(), myAdapter.getArrayList(), 0);
            }
        });

        // Starts empty so that addList can append pages as they arrive. It must exist before the
        // click and scroll handlers run, because they read it.
        myAdapter = new MyAdapter(new ArrayList<Product>());
        ActionSlideExpandableListView actionSlideExpandableListView = (ActionSlideExpandableListView) v
                .findViewById(R.id.list_expan);
        actionSlideExpandableListView.setAdapter(myAdapter);

        actionSlideExpandableListView.setItemActionListener(new ActionSlideExpandableListView.OnActionClickListener() {

            @Override
            public void onClick(View itemView, View clickedView, final int position) {
                int actionId = clickedView.getId();
                // The position indexes the adapter's list directly, so pro is the row whose button
                // was tapped.
                final Product pro = myAdapter.getItem(position);
                Log.i("devtag", "pro.id="+pro.getId()+", pro.name="+pro.getName());


                // Only the ids from getBtnsByType are wired on each row. Online groups reach play,
                // share, order, down and add; every other type reaches order and listen.
                switch (actionId) {

                    case R.id.btn_play:
                    case R.id.btn_listen:

                        progressDialog(true);


                        // queryAllPlay resolves the row into a playable Track. On a 200 reply, the
                        // Track goes to PlayerService with the addplay action, the same action
                        // LocalMusicFragment uses for a single track.
                        Request.queryAllPlay(getActivity(), pro, new JSONCallBack() {
                            @Override
                            public void onResponseNull() {
                                progressDialog(false);
                                CommonMethod.toastFail(getActivity());
                            }

                            @Override
                            public void onResponse(String resultDesc, int resultCode, JSONObject jsonObject) {

                                progressDialog(false);

                                // Any other result code only closes the dialog and shows no
                                // message.
                                if (resultCode == 200) {
                                    Track track = JSONResponse.paresQueryPlay2(pro, jsonObject);

                                    // The reply can arrive after the fragment has been detached,
                                    // so the activity is checked before the service is started.
                                    if (track != null && getActivity() != null) {
                                        Intent service = new Intent(getActivity(), PlayerService.class);
                                        service.setAction("com.zalvilio.musicplayer.musicservicecommand.addplay");

                                        service.putExtra("data", track);
                                        getActivity().startService(service);

                                        // A host that implements playButtonOnClick is told to show
                                        // its playing shortcut; other hosts skip this step.
                                        if (getActivity() instanceof BaseActivity.playButtonOnClick) {
                                            ((BaseActivity.playButtonOnClick) getActivity()).setPlayShortCutShow();
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onNoNet() {
                                progressDialog(false);
                                CommonMethod.toastNoNet(getActivity());
                            }
                        });
                        break;
                    case R.id.btn_order:
                        // The order starts only when checkLoginStatus returns true; the same check
                        // guards download and add below.
                        if (AppMethod.checkLoginStatus(getActivity(), true)) {
                            orderProduct(myAdapter.getItem(position));
                        }
                        break;

                    case R.id.btn_setring:
                        // Only a row that has a local file path can be set as the ringtone; rows
                        // without one are ignored.
                        if (!TextUtils.isEmpty(pro.getLocalStreamUrl()))
                            LocalMusicUtil.setMyRingtone(getActivity(), pro.getLocalStreamUrl());
                        break;
                    case R.id.btn_share:
                        progressDialog(true);

                        // Share calls queryPlay, while play calls queryAllPlay. The share dialog
                        // opens only when a 200 reply parses to a non-null product.
                        Request.queryPlay(getActivity(), pro, new JSONCallBack() {
                            @Override
                            public void onResponseNull() {
                                progressDialog(false);
                                CommonMethod.toastFail(getActivity());
                            }

                            @Override
                            public void onResponse(String resultDesc, int resultCode, JSONObject jsonObject) {

                                progressDialog(false);

                                if (resultCode == 200) {
                                    Product product = JSONResponse.paresQueryPlay2(pro, jsonObject);
                                    if (product != null) {
                                        ShareDialogUtil.show(getActivity(), product);
                                    }

                                }
                            }

                            @Override
                            public void onNoNet() {
                                progressDialog(false);
                                CommonMethod.toastNoNet(getActivity());
                            }
                        });
                        break;
                    case R.id.btn_down:
                        if (AppMethod.checkLoginStatus(getActivity(), true)) {
                            // Download goes through AppMethod.downProduc, not through this class's
                            // downProduct.
                            AppMethod.downProduc(getActivity(), pro);
                        }
                        break;
                    case R.id.btn_add:
                        if (AppMethod.checkLoginStatus(getActivity(), true)) {
                            // Adds the row using its id, its resource id, an empty third argument
                            // and its own type.
                            AppMethod.addToMyGroup(getActivity(), pro.getId(), pro.getResourceId(), "", pro.getType());
                        }
                        break;
                    default:
                        break;
                }
            }
        }, getBtnsByType(groupType));

        actionSlideExpandableListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            // Load the next page once the list comes to rest on its last item
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Requires all three: the list is idle, more pages are expected, and the last
                // visible position equals the last adapter index. For example, with 10 rows
                // loaded, the last visible position must be 9.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && hasMore
                        && view.getLastVisiblePosition() == myAdapter.getCount() - 1) {
                    requestData();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        return v;
    }

    /**
     * Fetches page pageNum of the current group and appends it to the adapter. Once hasMore is
     * false, it does nothing.
     */
    private void requestData() {

        if (hasMore) {
            progressDialog(true);

            Request.groupDetail(getActivity(), getGroupIdByType(groupType), pageNum, pageSize, new JSONCallBack() {
                @Override
                public void onResponseNull() {
                    progressDialog(false);
                    CommonMethod.toastFail(getActivity());
                }

                @Override
                public void onResponse(String resultDesc, int resultCode, JSONObject jsonObject) {

                    progressDialog(false);

                    if (resultCode == 200) {

                        // The page number and loaded are updated before the rows are parsed, so
                        // onShow won't request page one again even if that page came back empty.
                        pageNum++;

                        loaded = true;

                        List<Product> musicProducts = JSONResponse.paresMusicPros(jsonObject);
                        // A short page ends paging. With pageSize 10, a reply of 4 products sets
                        // hasMore false and later scrolls request nothing. A full page of 10
                        // leaves it true, so the next request may return 0 rows, and that empty
                        // page then ends paging.
                        if (musicProducts.size() < pageSize) {

                            hasMore = false;
                        }
                        myAdapter.addList(musicProducts);
                    }
                }

                @Override
                public void onNoNet() {
                    progressDialog(false);
                    CommonMethod.toastNoNet(getActivity());
                }
            });
        }
    }

    /**
     * Cleared on the first page shorter than pageSize and never set back to true in this class, so
     * this instance's list only grows.
     */
    private boolean hasMore = true;
    /**
     * Set after the first 200 reply; after that, onShow no longer requests data.
     */
    private boolean loaded = false;

    /**
     * Holds the loaded Products in one list that grows page by page. Positions are list indexes,
     * and getItemId returns the index itself.
     */
    class MyAdapter extends BaseAdapter {

        ArrayList<Product> arrayList;

        /**
         * Returns the live list, not a copy, so callers also see pages that arrive later.
         */
        public ArrayList<Product> getArrayList() {
            return arrayList;
        }

        /**
         * Replaces the list reference, then redraws.
         */
        public void setArrayList(ArrayList<Product> arrayList) {
            this.arrayList = arrayList;

            notifyDataSetChanged();
        }

        /**
         * Appends a page and redraws. A null page is ignored, and the current list must be
         * non-null, which the constructor here ensures.
         */
        public void addList(List<Product> arrayList) {
            if (arrayList != null) {
                this.arrayList.addAll(arrayList);

                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            // A null list counts as empty.
            return arrayList == null ? 0 : arrayList.size();
        }

        public MyAdapter(ArrayList<Product> arrayList) {
            super();
            this.arrayList = arrayList;
        }

        @Override
        public Product getItem(int position) {
            return arrayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Each row is inflated once and then recycled. The Holder kept as the tag caches the
            // child views, so a recycled row skips the lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_group_song, null);
                Holder holder = new Holder();
                holder.btn_add = convertView.findViewById(R.id.btn_add);
                holder.btn_delete = convertView.findViewById(R.id.btn_delete);
                holder.btn_down = convertView.findViewById(R.id.btn_down);
                holder.btn_order = convertView.findViewById(R.id.btn_order);
                holder.btn_play = convertView.findViewById(R.id.btn_play);
                holder.btn_setring = convertView.findViewById(R.id.btn_setring);
                holder.btn_share = convertView.findViewById(R.id.btn_share);
                holder.tx_artist = (TextView) convertView.findViewById(R.id.tx_artist);
                holder.tx_music_name = (TextView) convertView.findViewById(R.id.tx_music_name);
                holder.proPicImg = (ImageView) convertView.findViewById(R.id.proPicImg);
                convertView.setTag(holder);
            }

            Product track = getItem(position);

            Holder holder = (Holder) convertView.getTag();

            holder.tx_music_name.setText(track.getName());
            // Loads the typeface from the asset Fonts/1.ttf on every bind, for both text views.
            holder.tx_music_name.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),
                    "Fonts/1.ttf"));
            holder.tx_artist.setText(track.getArtistName());
            holder.tx_artist.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Fonts/1.ttf"));
            holder.tx_artist.setTextColor(Color.GRAY);
            if (track.getProPic() != null){
                Log.i("mcm", "track.getProPic()=="+track.getProPic());
            }else{
                Log.i("mcm", "track.getProPic()==null");
            }

            // The cover URL is shown with the third argument from
            // Utils.GetTypeDefaultPhoto(groupType), so that argument depends on the group type.
            ImageLoader.getInstance().displayImage(track.getProPic(),
                    holder.proPicImg, Utils.GetTypeDefaultPhoto(groupType));


            return convertView;
        }

        /**
         * Per-row cache of child views, stored as the row's tag.
         */
        class Holder{
            TextView tx_music_name;
            TextView tx_artist;
            View btn_play, btn_setring, btn_delete, btn_down, btn_add, btn_share
            , btn_order;
            ImageView proPicImg;
        }

    }

    /**
     * Requests the first page until one request has succeeded. A failed attempt leaves loaded
     * false, so the next call tries again; after a success, calls do nothing.
     */
    public void onShow(){

        if (!loaded){
            requestData();
        }
    }


    /**
     * Calls queryCrbtinfo with the product's resource id and id, copies product_id, price and
     * invalid_time from the reply onto pro, sets its type to crbt and opens OrderRingActivity with
     * it. It checks only that a JSON object arrived and does not look at resultCode.
     */
    public void orderProduct(final Product pro) {

        progressDialog(true);

        Request.queryCrbtinfo(getActivity(), pro.getResourceId(), pro.getId(), new JSONCallBack() {
            @Override
            public void onResponseNull() {
                progressDialog(false);
                CommonMethod.toastFail(getActivity());
            }

            @Override
            public void onResponse(String resultDesc, int resultCode, JSONObject jsonObject) {

                progressDialog(false);

                // The reply overwrites fields of pro in place. pro is the adapter's row object, so
                // that row changes too.
                if (jsonObject != null) {
                    String productId = jsonObject.optString("product_id");
                    // An empty product_id keeps the existing id, but price is always replaced,
                    // with an empty string when the field is absent.
                    if (!TextUtils.isEmpty(productId)) {
                        pro.setProductId(jsonObject.optString("product_id"));
                    }

                    pro.setPrice(jsonObject.optString("price"));
                    Log.i("mcm", "jsonObject.optString(price)= " + jsonObject.optString("price"));

                    // An absent or empty invalid_time keeps the deadline pro already has.
                    String time = jsonObject.optString("invalid_time");
                    if (!TextUtils.isEmpty(time)) {
                        pro.setDeadline(time);
                    }

                    pro.setType("crbt");

                    Intent orderIntent = new Intent(getActivity(), OrderRingActivity.class);
                    orderIntent.putExtra("data", pro);
                    getActivity().startActivity(orderIntent);

                }
            }

            @Override
            public void onNoNet() {
                progressDialog(false);
                CommonMethod.toastNoNet(getActivity());
            }
        });

    }

    /**
     * Follows the same flow as orderProduct, using queryFullTrackinfo. Price and invalid_time are
     * copied onto pro, the type becomes song, the product id stays as it was, and
     * DownMusicActivity opens with it.
     */
    public void downProduct(final Product pro) {

        progressDialog(true);

        Request.queryFullTrackinfo(getActivity(), pro.getResourceId(), pro.getId(), new JSONCallBack() {
            @Override
            public void onResponseNull() {
                progressDialog(false);
                CommonMethod.toastFail(getActivity());
            }

            @Override
            public void onResponse(String resultDesc, int resultCode, JSONObject jsonObject) {

                progressDialog(false);

                if (jsonObject != null) {

                    pro.setProductId(pro.getProductId());

                    pro.setPrice(jsonObject.optString("price"));

                    pro.setType("song");

                    String time = jsonObject.optString("invalid_time");
                    if (!TextUtils.isEmpty(time)) {
                        pro.setDeadline(time);
                    }

                    Intent downIntent = new Intent(getActivity(), DownMusicActivity.class);
                    downIntent.putExtra("data", pro);
                    getActivity().startActivity(downIntent);

                }
            }

            @Override
            public void onNoNet() {
                progressDialog(false);
                CommonMethod.toastNoNet(getActivity());
            }
        });

    }
}
