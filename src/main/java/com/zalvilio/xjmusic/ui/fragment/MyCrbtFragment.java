/*
 * Shows the user's ordered ringback-tone records as a paged, slide-expandable list and handles
 * each row's play, delete, order and download buttons. Pages come from Request.orderRecordList via
 * requestData, which runs once when the view is created and again when scrolling stops on the last
 * row while hasMore is true. Each successful page advances pageNum and is appended to the
 * adapter's list, which every row action reads by position. One lazily built ProgressDialog is
 * shared by the list request and the play and order callbacks.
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
import android.widget.TextView;

import com.zalvilio.musicplayer.model.Track;
import com.zalvilio.xjmusic.R;
import com.zalvilio.xjmusic.http.JSONCallBack;
import com.zalvilio.xjmusic.http.JSONResponse;
import com.zalvilio.xjmusic.http.Request;
import com.zalvilio.xjmusic.model.Product;
import com.zalvilio.xjmusic.service.PlayerService;
import com.zalvilio.xjmusic.ui.activity.OrderRingActivity;
import com.zalvilio.xjmusic.util.AppMethod;
import com.zalvilio.xjmusic.util.CommonMethod;
import com.zalvilio.xjmusic.widget.slide.ActionSlideExpandableListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyCrbtFragment extends Fragment {

    private MyAdapter   myAdapter;

    /**
     * Next page to request, starting at 1; it only advances after a successful response.
     */
    private int         pageNum   = 1;
    private int         pageSize  = 10;
    /**
     * Becomes false once a page returns fewer than pageSize rows, which stops further
     * scroll-triggered loads.
     */
    private boolean     hasMore   = true;
    private ProgressDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("devlog", "---into---MyGroupDetailFragment--");
        View content = inflater.inflate(R.layout.fragment_musicbox_list, null);
        myAdapter = new MyAdapter(new ArrayList<Product>());
        ActionSlideExpandableListView listView = (ActionSlideExpandableListView) content.findViewById(R.id.list_expan);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            // Loads the next page once scrolling stops on the last item
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // With 10 rows loaded, the last index is 9, so a load fires only when
                // getLastVisiblePosition() returns 9 and scrolling is idle.
                if (hasMore && scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == myAdapter.getCount()-1) {
                    requestData();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        listView.setAdapter(myAdapter);
        listView.setItemActionListener(new ActionSlideExpandableListView.OnActionClickListener() {
            public void onClick(View itemView, View clickedView, int position) {


                int id = clickedView.getId();
                final Product pro = myAdapter.getItem(position);
                // Copies the display name into the product-name field before the product is handed
                // to the play request or the order screen.
                pro.setProductName(pro.getName());
                switch (id) {
                    case R.id.btn_play: {
                        progressDialog(true);
                        Request.queryAllPlay(getActivity(), pro, new JSONCallBack() {
                            @Override
                            public void onResponseNull() {
                                progressDialog(false);
                            }

                            @Override
                            public void onResponse(String desc, int status, JSONObject jsonObject) {
                                progressDialog(false);
                                // Only status 200 is handled; any other status just closes the
                                // dialog.
                                if (status == 200) {
                                    Track track = JSONResponse.paresQueryPlay2(pro, jsonObject);
                                    // The fragment may be detached by the time the callback runs,
                                    // so the activity is checked before starting the service.
                                    if (track != null && getActivity() != null) {
                                        Intent intent = new Intent(getActivity(), PlayerService.class);
                                        // This action asks PlayerService to add the track and play
                                        // it; the track travels in the "data" extra.
                                        intent.setAction("com.zalvilio.musicplayer.musicservicecommand.addplay");
                                        intent.putExtra("data", track);
                                        getActivity().startService(intent);
                                    }
                                }

                            }

                            @Override
                            public void onNoNet() {
                                progressDialog(false);
                            }
                        });
                    }
                    break;

                    case R.id.btn_delete: {
                        // Removes the first element equal to the tapped product, from the
                        // in-memory list only; no request is sent.
                        myAdapter.arrayList.remove(pro);
                        myAdapter.notifyDataSetChanged();
                    }
                    break;

                    case R.id.btn_order: {
                        // The order query runs only when the login check passes.
                        if(AppMethod.checkLoginStatus(getActivity(),true)){
                                    // Looks up the ringback-tone details for this resource and
                                    // product, then opens OrderRingActivity with the product
                                    // enriched from the response.
                                    Request.queryCrbtinfo(getActivity(), pro.getResourceId(),pro.getId(), new JSONCallBack() {
                                        @Override
                                        public void onResponseNull() {
                                            progressDialog(false);
                                            CommonMethod.toastFail(getActivity());
                                        }

                                        public void onResponse(String desc, int status, JSONObject jsonObject) {
                                            progressDialog(false);
                                            if (jsonObject != null) {
                                                String productId = jsonObject.optString("product_id");
                                                // A missing or empty product_id keeps the product's
                                                // current id, while price is always overwritten,
                                                // becoming "" when absent.
                                                if (!TextUtils.isEmpty(productId)) {
                                                    pro.setProductId(jsonObject.optString("product_id"));
                                                }
                                                pro.setPrice(jsonObject.optString("price"));
                                                pro.setType("crbt");
                                                String time = jsonObject.optString("invalid_time");
                                                // The deadline is replaced only when invalid_time is
                                                // present.
                                                if (!TextUtils.isEmpty(time)) {
                                                    pro.setDeadline(time);
                                                }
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
                    }
                    break;
                    case R.id.btn_down: {
                        if(AppMethod.checkLoginStatus(getActivity(),true)){
                            AppMethod.downProduc(getActivity(),pro);
                        }
                    }break;



                }
            }

        }, R.id.btn_play, R.id.btn_delete, R.id.btn_order, R.id.btn_down);
        // Loads the first page right away; later pages come only from the scroll listener.
        requestData();
        return content;
    }


    /**
     * Builds the dialog on first use and reuses it afterwards, so the first call needs an attached
     * activity; cancelable lets the user close it with back.
     */
    public void progressDialog(final boolean isShow) {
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
     * Shows the dialog, requests page pageNum of size pageSize, and on success appends the parsed
     * products to the adapter.
     */
    private void requestData() {

        progressDialog(true);
        Request.orderRecordList(getActivity(), pageNum, pageSize, new JSONCallBack() {

            @Override
            public void onResponseNull() {
                progressDialog(false);
                CommonMethod.toastFail(getActivity());
            }

            @Override
            public void onResponse(String desc, int status, JSONObject jsonObject) {
                progressDialog(false);
                if (status == 200) {
                    List<Product> list = JSONResponse.paresFavourate(jsonObject);
                    // Because pageNum only advances here, a failed or non-200 page is requested
                    // again on the next qualifying scroll.
                    pageNum++;
                    // With pageSize 10, a page of 10 keeps hasMore true, while a page of 7 sets it
                    // false and ends paging.
                    hasMore = list.size() >= pageSize;
                    myAdapter.addList(list);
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
     * Backs the list with a mutable ArrayList that both addList and the row actions modify
     * directly.
     */
    class MyAdapter extends BaseAdapter {
        ArrayList<Product> arrayList;

        public ArrayList<Product> getArrayList() {
            return arrayList;
        }

        public void setArrayList(ArrayList<Product> arrayList) {
            this.arrayList = arrayList;
            notifyDataSetChanged();
        }

        public void addList(List<Product> arrayList) {
            if (arrayList != null) {
                this.arrayList.addAll(arrayList);
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {

            // A null list is reported as empty rather than failing.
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
            // The row id is simply its position, so ids shift when rows are removed.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates and caches child views only for new rows; recycled rows reuse the Holder
            // stored in their tag.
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
                convertView.setTag(holder);
            }

            Product track = getItem(position);
            Holder holder = (Holder) convertView.getTag();
            holder.tx_music_name.setText(track.getName());
            // Uses the first artist's name, so every product must carry at least one artist.
            holder.tx_artist.setText(track.getArtistList().get(0).getName());
            holder.tx_music_name.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Fonts/1.ttf"));
            holder.tx_artist.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Fonts/1.ttf"));
            holder.tx_artist.setTextColor(Color.GRAY);
            return convertView;
        }

        /**
         * Caches the row's child views; getView only sets text on the two TextViews.
         */
        class Holder {
            TextView tx_music_name;
            TextView tx_artist;
            View btn_add;
            View btn_delete;
            View btn_down;
            View btn_order;
            View btn_play;
            View btn_setring;
            View btn_share;
        }
    }


}
