/*
 * Lists music tracks found in local storage in a slide-expandable list, with actions to set a
 * track as ringtone, play it, or remove its row. onCreateView builds an empty adapter and starts a
 * background thread that calls requestData. requestData reads the local tracks and hands them to
 * the UI thread, where they are appended to the adapter. Row actions look up their track in the
 * adapter's list by position.
 */
package com.zalvilio.xjmusic.ui.fragment;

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
import android.widget.TextView;

import com.zalvilio.musicplayer.model.Track;
import com.zalvilio.xjmusic.R;
import com.zalvilio.xjmusic.service.PlayerService;
import com.zalvilio.xjmusic.util.LocalMusicUtil;
import com.zalvilio.xjmusic.widget.slide.ActionSlideExpandableListView;

import java.util.ArrayList;

public class MyDownListFragment extends Fragment {

    private MyAdapter myAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View content = inflater.inflate(R.layout.fragment_musicbox_list, null);
        myAdapter = new MyAdapter(new ArrayList<Track>());
        ActionSlideExpandableListView listView = (ActionSlideExpandableListView) content.findViewById(R.id.list_expan);
        listView.setAdapter(myAdapter);
        listView.setItemActionListener(new ActionSlideExpandableListView.OnActionClickListener() {

            @Override
            public void onClick(View itemView, View clickedView, int position) {
                int id = clickedView.getId();
                final Track track = myAdapter.getItem(position);
                switch (id) {

                    case R.id.btn_setring: {
                        // Sets the ringtone only when the track has a non-empty local path;
                        // otherwise the tap does nothing.
                        if (!TextUtils.isEmpty(track.getLocalStreamUrl()))
                            LocalMusicUtil.setMyRingtone(getActivity(), track.getLocalStreamUrl());
                    }
                        break;
                    case R.id.btn_play: {
                        Intent intent = new Intent(getActivity(), PlayerService.class);
                        // Asks PlayerService to add the track and play it, sending the track in
                        // the "data" extra.
                        intent.setAction("com.zalvilio.musicplayer.musicservicecommand.addplay");
                        intent.putExtra("data", track);
                        getActivity().startService(intent);
                    }
                    break;
                    case R.id.btn_delete:
                        // Removes the row only from the in-memory list; the file stays.
                        myAdapter.getArrayList().remove(position);
                        myAdapter.notifyDataSetChanged();
                        break;
                }
            }

        }, R.id.btn_play, R.id.btn_setring, R.id.btn_delete);
        // Reads local music off the main thread so the scan does not block the UI while the list
        // is still empty.
        new Thread() {
            public void run() {
                requestData();
            }

            ;
        }.start();

        return content;
    }


    /**
     * Runs on the worker thread and copies the scan result into a new ArrayList, then posts the
     * append to the UI thread because the adapter must change there; it needs the fragment to
     * still be attached.
     */
    private void requestData() {
        final ArrayList<Track> list = new ArrayList<Track>(LocalMusicUtil.getMultiDatasLoacl(getActivity()));
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                myAdapter.addList(list);
            }
        });
    }

    /**
     * Holds the tracks in one ArrayList that addList extends and the delete action shrinks by
     * index.
     */
    class MyAdapter extends BaseAdapter {
        ArrayList<Track> arrayList;

        public ArrayList<Track> getArrayList() {
            return arrayList;
        }

        public void setArrayList(ArrayList<Track> arrayList) {
            this.arrayList = arrayList;
            notifyDataSetChanged();
        }

        /**
         * A null argument is ignored; otherwise every track is appended and the view refreshes.
         */
        public void addList(ArrayList<Track> arrayList) {
            if (arrayList != null) {
                this.arrayList.addAll(arrayList);
                notifyDataSetChanged();
            }

        }

        @Override
        public int getCount() {

            // A null list counts as zero rows.
            return arrayList == null ? 0 : arrayList.size();
        }

        public MyAdapter(ArrayList<Track> arrayList) {
            this.arrayList = arrayList;
        }

        @Override
        public Track getItem(int position) {

            return arrayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Returns the position as the id, so ids change after a row is deleted.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates the row and caches its child views in a Holder only when no recycled view
            // is supplied.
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
            // The artist text comes straight from the track's artist name rather than from an
            // artist list.
            holder.tx_artist.setText(track.getArtistName());
            holder.tx_music_name.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Fonts/1.ttf"));
            holder.tx_artist.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Fonts/1.ttf"));
            holder.tx_artist.setTextColor(Color.GRAY);
            return convertView;
        }

        /**
         * Caches child views per row; only the title and artist TextViews are written in getView.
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
