/*
 * Shows download entries as rows with a file name, its size in megabytes and a progress bar of
 * current against total. The caller's FileInfo list backs the rows: setArrayList swaps it and
 * notifies, addList, delAllData and delFileByID edit it in place, and getPositionByID and
 * getArrayList let callers find the row for a referenced id.
 */
package com.zalvilio.xjmusic.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalvilio.xjmusic.R;
import com.zalvilio.xjmusic.model.FileInfo;
import com.zalvilio.xjmusic.util.TextUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class DownloadingAdapter extends BaseAdapter {

    ArrayList<FileInfo> arrayList;
    Context context;

    public ArrayList<FileInfo> getArrayList() {
        return arrayList;
    }

    /**
     * Notifies only when there was something to clear.
     */
    public void delAllData() {
        if (!arrayList.isEmpty()) {
            arrayList.clear();
            notifyDataSetChanged();
        }
    }

    public void setArrayList(ArrayList<FileInfo> arrayList) {
        this.arrayList = arrayList;
        notifyDataSetChanged();
    }

    public void addList(List<FileInfo> list) {
        if (list != null) {
            arrayList.addAll(list);
            notifyDataSetChanged();
        }
    }


    /**
     * Removes every entry with the id; stepping i back after a removal makes the element that
     * shifted into slot i get checked as well.
     */
    public void delFileByID(long id) {
        for (int i = 0; i < arrayList.size(); i++) {
            if (arrayList.get(i).getReferenID() == id) {
                Log.i("mcm", "del id = " + id);
                arrayList.remove(i);
                i--;
            }
        }
    }


    @Override
    public int getCount() {
        return arrayList == null ? 0 : arrayList.size();
    }

    public DownloadingAdapter(Context context, ArrayList<FileInfo> arrayList) {
        this.arrayList = arrayList;
        this.context = context;
    }

    @Override
    public FileInfo getItem(int position) {
        return arrayList.get(position);
    }

    /**
     * Returns the index of the first entry whose referenced id matches, or -1 when the list is
     * null or holds no match.
     */
    public int getPositionByID(long id) {
        if (this.arrayList != null) {
            for (int i = 0; i < arrayList.size(); i++) {
                if (arrayList.get(i).getReferenID() == id) {
                    return i;
                }
            }
        } else {
            return -1;
        }
        return -1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_downloading, null);
            holder = new Holder();
            holder.name = (TextView) convertView.findViewById(R.id.downloading_name);
            holder.size = (TextView) convertView.findViewById(R.id.downloading_size);
            holder.progress = (ProgressBar) convertView.findViewById(R.id.progressbar);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        FileInfo file = getItem(position);
        
        TextUtil.setText(context,holder.name, file.getFileName(), -1);
        // The pattern requires no integer digits, so 5242880 bytes shows as 5.00M while 524288
        // bytes shows as .50M.
        DecimalFormat df = new DecimalFormat(".00");
        TextUtil.setText(context,holder.size, df.format((double) file.getTotal() / 1024 / 1024) + "M", -1);
        // The bar's maximum is the total, so current against total sets its fill; for example 256
        // of 1024 shows a quarter.
        holder.progress.setMax(file.getTotal());
        holder.progress.setProgress(file.getCurrent());
        return convertView;
    }

    class Holder {
        TextView name;
        TextView size;
        ProgressBar progress;
    }

}
