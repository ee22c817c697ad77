/*
 * Lists music found on the device in the same expandable list layout, with play, ringtone and
 * delete buttons on each row. onCreateView starts a SearchLocalMusicTask at once and keeps the
 * progress dialog up until the task's callback replaces the adapter's list. A single play sends
 * one Track to PlayerService with the addplay action. Play-all sends the whole converted list with
 * the playlist action.
 */
package com.zalvilio.xjmusic.ui.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvilio.musicplayer.model.Track;
import com.zalvilio.xjmusic.R;
import com.zalvilio.xjmusic.request.SearchLocalMusicTask;
import com.zalvilio.xjmusic.request.UICallBack;
import com.zalvilio.xjmusic.service.PlayerService;
import com.zalvilio.xjmusic.ui.BaseActivity;
import com.zalvilio.xjmusic.ui.activity.GroupActivity;
import com.zalvilio.xjmusic.util.AppMethod;
import com.zalvilio.xjmusic.util.LocalMusicUtil;
import com.zalvilio.xjmusic.widget.slide.ActionSlideExpandableListView;

import java.util.ArrayList;

public class LocalMusicFragment extends Fragment {

    private ProgressDialog progressDialog;
    private MyAdapter myAdapter;

    /**
     * Works like GroupFragment's dialog: it is built lazily on first use, then shown or dismissed.
     * onDestroyView calls it to hide a dialog left open by an unfinished scan.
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

    public LocalMusicFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_group, null);

        LinearLayout linearLayout = (LinearLayout) v.findViewById(R.id.playAllLayout);
        linearLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ArrayList<Track> arrayList = myAdapter.getArrayList();

                // Does nothing until the scan has produced a non-empty list.
                if (arrayList != null && arrayList.size() > 0) {
                    Intent service = new Intent(getActivity(), PlayerService.class);
                    service.setAction("com.zalvilio.musicplayer.musicservicecommand.playlist");
                    // The Track list passes through AppMethod.changeMode before it goes to the
                    // service.
                    service.putExtra("data", AppMethod.changeMode(arrayList));
                    getActivity().startService(service);
                }
            }
        });

        // The adapter starts empty, so the list can be attached before the scan finishes.
        ArrayList<Track> dara = new ArrayList<Track>();
        myAdapter = new MyAdapter(dara);
        {
            // The dialog is shown before the task starts and is closed only in the task's callback
            // or in onDestroyView.
            progressDialog(true);

            // Inside GroupActivity the activity decides whether only local files are scanned
            if (getActivity() instanceof GroupActivity) {
                new SearchLocalMusicTask(getActivity(), new UICallBack() {

                    @Override
                    public void callBack(Object responseJson) {
                        // The result is cast, unchecked, to a Track list and replaces the
                        // adapter's list rather than being appended to it.
                        myAdapter.setArrayList((ArrayList<Track>) responseJson);
                        progressDialog(false);
                    }
                }, ((GroupActivity) getActivity()).onlyLocal).execute();
            } else {
                // Outside GroupActivity, the task's third argument is always true.
                new SearchLocalMusicTask(getActivity(), new UICallBack() {

                    @Override
                    public void callBack(Object responseJson) {
                        myAdapter.setArrayList((ArrayList<Track>) responseJson);
                        progressDialog(false);
                    }
                }, true).execute();
            }
        }

        ActionSlideExpandableListView actionSlideExpandableListView = (ActionSlideExpandableListView) v
                .findViewById(R.id.list_expan);
        actionSlideExpandableListView.setAdapter(myAdapter);
        // Only play, setring and delete are passed in, and the switch handles exactly those three
        // ids.
        actionSlideExpandableListView.setItemActionListener(new ActionSlideExpandableListView.OnActionClickListener() {

            @Override
            public void onClick(View itemView, View clickedView, int position) {
                int actionId = clickedView.getId();
                Track track = myAdapter.getItem(position);

                switch (actionId) {

                    // Plays only the tapped track, using the same addplay action as the online
                    // list.
                    case R.id.btn_play:
                        Intent service = new Intent(getActivity(), PlayerService.class);
                        service.setAction("com.zalvilio.musicplayer.musicservicecommand.addplay");
                        service.putExtra("data", track);
                        getActivity().startService(service);

                        if (getActivity() instanceof BaseActivity.playButtonOnClick) {
                            ((BaseActivity.playButtonOnClick) getActivity()).setPlayShortCutShow();
                        }
                        break;

                    case R.id.btn_setring:
                        if (!TextUtils.isEmpty(track.getLocalStreamUrl())) {
                            LocalMusicUtil.setMyRingtone(getActivity(), track.getLocalStreamUrl());
                        }
                        break;
                    case R.id.btn_delete:
                        // Removes the row from the adapter's in-memory list only; nothing here
                        // touches the file itself.
                        myAdapter.getArrayList().remove(position);
                        myAdapter.notifyDataSetChanged();
                        break;
                }
            }
        }, R.id.btn_play, R.id.btn_setring, R.id.btn_delete);

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A scan still running when the view goes must not leave its dialog over the window.
        progressDialog(false);
    }

    /**
     * Has the same shape as GroupFragment's adapter but holds Tracks and shows no cover image.
     */
    class MyAdapter extends BaseAdapter {

        ArrayList<Track> arrayList;

        public ArrayList<Track> getArrayList() {
            return arrayList;
        }

        /**
         * Replaces the list reference with the scan result, then redraws.
         */
        public void setArrayList(ArrayList<Track> arrayList) {
            this.arrayList = arrayList;

            notifyDataSetChanged();
        }

        public void addList(ArrayList<Track> arrayList) {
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

        public MyAdapter(ArrayList<Track> arrayList) {
            super();
            this.arrayList = arrayList;
        }

        @Override
        public Track getItem(int position) {
            return arrayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Each row is inflated once and then recycled, with its child views cached in a Holder
            // set as the tag.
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

            Track track = getItem(position);

            Holder holder = (Holder) convertView.getTag();

            holder.tx_music_name.setText(track.getName());
            holder.tx_artist.setText(track.getArtistName());
            // Loads the asset Fonts/1.ttf again on every bind, for both text views.
            holder.tx_music_name.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Fonts/1.ttf"));
            holder.tx_artist.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Fonts/1.ttf"));
            holder.tx_artist.setTextColor(Color.GRAY);

            return convertView;
        }

        class Holder {
            TextView tx_music_name;
            TextView tx_artist;
            View btn_play, btn_setring, btn_delete, btn_down, btn_add, btn_share, btn_order;
        }

    }
}
