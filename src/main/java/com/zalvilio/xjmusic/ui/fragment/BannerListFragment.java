/*
 * Pages through the products of one group and shows them in an expandable list whose rows carry
 * action buttons. requestData asks Request.groupDetail for page pageNum of pageSize items. A 200
 * response is parsed and appended to MyAdapter, and it advances pageNum; a short page clears
 * hasMore. A scroll listener calls requestData again when the list comes to rest on its last row.
 * Row buttons either run a login-gated action or query the server and then share or queue the
 * track; one shared ProgressDialog is shown while any request runs.
 */
package com.zalvilio.xjmusic.ui.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvilio.musicplayer.model.Track;
import com.zalvilio.xjmusic.R;
import com.zalvilio.xjmusic.http.JSONCallBack;
import com.zalvilio.xjmusic.http.JSONResponse;
import com.zalvilio.xjmusic.http.Request;
import com.zalvilio.xjmusic.model.Product;
import com.zalvilio.xjmusic.service.PlayerService;
import com.zalvilio.xjmusic.ui.BaseActivity;
import com.zalvilio.xjmusic.ui.activity.OrderRingActivity;
import com.zalvilio.xjmusic.util.AppMethod;
import com.zalvilio.xjmusic.util.CommonMethod;
import com.zalvilio.xjmusic.util.ShareDialogUtil;
import com.zalvilio.xjmusic.widget.slide.ActionSlideExpandableListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BannerListFragment extends Fragment {
    /**
     * Pages are counted from 1. pageNum moves on only after a page arrives with status 200, so a
     * failed request asks for the same page next time.
     */
    private int pageNum = 1;
    private int pageSize = 10;
    /**
     * Gates scroll-triggered loading; it turns false for good once a page comes back shorter than
     * pageSize.
     */
    private boolean hasMore = true;

    /**
     * Read by requestData, which onCreateView calls, so it has to be set before the view is
     * created.
     */
    public String groupId;
    private MyAdapter myAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View content = inflater.inflate(R.layout.fragment_musicbox_list, null);
        myAdapter = new MyAdapter(new ArrayList<Product>());
        ActionSlideExpandableListView listView = (ActionSlideExpandableListView) content.findViewById(R.id.list_expan);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loads only when scrolling has stopped, more pages may exist, and the last row is
                // on screen. For example, with 10 rows loaded, the last visible position must be
                // 9.
                if (hasMore && scrollState == SCROLL_STATE_IDLE) {
                    if (view.getLastVisiblePosition() == myAdapter.getCount() - 1) {
                        requestData();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {

            }
        });

        listView.setAdapter(myAdapter);
        // The five button ids passed after the listener choose which row children report clicks
        // here; position picks the Product from myAdapter.
        listView.setItemActionListener(new ActionSlideExpandableListView.OnActionClickListener() {
            public void onClick(View itemView, View clickedView, int position) {
                final int id = clickedView.getId();
                final Product pro = myAdapter.getItem(position);
                switch (id) {
                    case R.id.btn_down:
                        // Download, add and order all run only when AppMethod.checkLoginStatus
                        // returns true for the current activity.
                        if (AppMethod.checkLoginStatus(getActivity(), true)) {
                            AppMethod.downProduc(getActivity(), pro);
                        }
                        break;
                    case R.id.btn_add:
                        if (AppMethod.checkLoginStatus(getActivity(), true)) {
                            AppMethod.addToMyGroup(getActivity(), pro.getId(), pro.getResourceId(), "", pro.getType());
                        }
                        break;
                    case R.id.btn_order:
                        if (AppMethod.checkLoginStatus(getActivity(), true)) {
                            Intent intent = new Intent(getActivity(), OrderRingActivity.class);
                            // The whole Product travels as the "data" extra, which the putExtra
                            // overload used requires to be Serializable or Parcelable.
                            intent.putExtra("data", pro);
                            getActivity().startActivity(intent);
                        }
                        break;
                    case R.id.btn_share:

                        // The dialog opens before the request, and each of the three callbacks
                        // dismisses it first, whatever the outcome.
                        progressDialog(true);
                        Request.queryPlay(getActivity(), pro, new JSONCallBack() {
                            @Override
                            public void onResponseNull() {
                                progressDialog(false);
                                CommonMethod.toastFail(getActivity());

                            }

                            @Override
                            public void onResponse(String desc, int status, JSONObject jsonObject) {
                                progressDialog(false);
                                // A status other than 200 ends quietly, with only the dialog
                                // dismissed. A null parse result likewise shows no share dialog.
                                if (status == 200) {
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
                    case R.id.btn_play:
                        progressDialog(true);
                        Request.queryAllPlay(getActivity(), pro, new JSONCallBack() {
                            @Override
                            public void onResponseNull() {
                                progressDialog(false);
                                CommonMethod.toastFail(getActivity());

                            }

                            @Override
                            public void onResponse(String desc, int status, JSONObject jsonObject) {
                                progressDialog(false);
                                if (status == 200) {
                                    Track track = JSONResponse.paresQueryPlay2(pro,
                                            jsonObject);
                                    // The fragment may have been detached by the time the response
                                    // arrives, so getActivity() is checked before building the
                                    // service intent.
                                    if (track != null && getActivity() != null) {
                                        Intent intent = new Intent(getActivity(), PlayerService.class);
                                        // This action string is the command PlayerService receives
                                        // along with the parsed track in the "data" extra.
                                        intent.setAction("com.zalvilio.musicplayer.musicservicecommand.addplay");
                                        intent.putExtra("data", track);
                                        getActivity().startService(intent);
                                        // Only activities that implement
                                        // BaseActivity.playButtonOnClick are told to show their
                                        // play shortcut.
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
                }


            }
        }, R.id.btn_share, R.id.btn_play, R.id.btn_order, R.id.btn_down, R.id.btn_add);

        // Loads the first page as soon as the view exists; later pages come from the scroll
        // listener.
        requestData();
        return content;
    }


    private ProgressDialog progressDialog;

    /**
     * Creates the dialog lazily on first use and reuses it for every request. Because it is
     * cancelable, the user can close it with back before the response arrives.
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

    private void requestData() {
        progressDialog(true);
        Request.groupDetail(getActivity(), groupId, pageNum, pageSize, new JSONCallBack() {
            @Override
            public void onResponseNull() {
                progressDialog(false);
                CommonMethod.toastFail(getActivity());
            }

            @Override
            public void onNoNet() {
                progressDialog(false);
                CommonMethod.toastNoNet(getActivity());
            }

            @Override
            public void onResponse(String desc, int status, JSONObject jsonObject) {
                progressDialog(false);
                if (status == 200) {
                    List<Product> list = JSONResponse
                            .paresMusicPros(jsonObject);
                    // pageNum advances before the size check, so the next request asks for the
                    // following page even if this one was short.
                    pageNum++;
                    // With pageSize 10, a page of 7 items sets hasMore to false and stops further
                    // scroll-triggered loads. A page of exactly 10 keeps it true.
                    if (list.size() < pageSize) {
                        hasMore = false;
                    }
                    myAdapter.addList(list);
                }

            }
        });
    }


    /**
     * Holds the loaded products in one growing list. addList appends each page, and getItem maps a
     * row position straight into that list.
     */
    class MyAdapter extends BaseAdapter {
        ArrayList<Product> arrayList;

        public ArrayList<Product> getArrayList() {
            return arrayList;
        }

        /**
         * Replaces the whole list and redraws, unlike addList, which appends.
         */
        public void setArrayList(ArrayList<Product> arrayList) {
            this.arrayList = arrayList;
            notifyDataSetChanged();
        }

        /**
         * A null page is ignored, so the list and the display stay unchanged.
         */
        public void addList(List<Product> list) {
            if (list != null) {
                arrayList.addAll(list);
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            // Reports zero rows when no list is held, so a null arrayList shows an empty list
            // rather than failing the count.
            return arrayList == null ? 0 : arrayList.size();
        }


        public MyAdapter(ArrayList<Product> arrayList) {
            this.arrayList = arrayList;
        }

        @Override
        public Product getItem(int position) {
            return arrayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, so an id names a row slot rather than a particular
            // product.
            return position;
        }

        /**
         * Caches every child view of a row so a rebind avoids findViewById calls.
         */
        class Holder {
            TextView tx_music_name, tx_artist;
            ImageView proPicImg;
            View btn_setring, btn_down, btn_order, btn_play, btn_add, btn_share, btn_delete;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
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
            // The artist caption comes from the first entry of the product's artist list, so each
            // product needs at least one artist.
            holder.tx_artist.setText(track.getArtistList().get(0).getName());
            ImageLoader.getInstance().displayImage(track.getProPic(), holder.proPicImg, R.drawable.album_img_default);

            // The typeface is loaded from the app's assets on every bind, for both the name and
            // the artist text.
            holder.tx_music_name.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Fonts/1.ttf"));
            holder.tx_artist.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Fonts/1.ttf"));
            holder.tx_artist.setTextColor(Color.GRAY);
            return convertView;
        }
    }

}
