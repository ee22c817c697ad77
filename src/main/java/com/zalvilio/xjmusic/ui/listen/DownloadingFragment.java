/*
 * Lists the downloads recorded by MusicDownloadUtil and keeps their progress current. When the
 * fragment is shown, request loads the stored FileInfo list into the adapter. It then starts one
 * background thread per entry, and each thread reads that download's row from the system
 * DownloadManager every second. Progress goes back through handler, which updates the matching
 * adapter row. A BroadcastReceiver, registered in initUI and unregistered in onDestroy, drops an
 * entry once ACTION_DOWNLOAD_COMPLETE arrives. Hiding the fragment calls delAllData on the
 * adapter.
 */
package com.zalvilio.xjmusic.ui.listen;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.widget.ListView;

import com.zalvilio.xjmusic.R;
import com.zalvilio.xjmusic.model.FileInfo;
import com.zalvilio.xjmusic.ui.adapter.DownloadingAdapter;
import com.zalvilio.xjmusic.ui.main.BaseFragment;
import com.zalvilio.xjmusic.util.MusicDownloadUtil;

import java.util.ArrayList;

public class DownloadingFragment extends BaseFragment {

    public static String TAG = DownloadingFragment.class.getName();

    private ListView listView;

    private DownloadingAdapter myadpter;

    private DownloadManager downloadManager;

    private long myDownloadReference;
    private Receiver receiver;

    @Override
    protected Fragment createFragmentByTag(String tag) {
        return null;
    }

    @Override
    public int getContentLayoutRes() {
        return R.layout.fragment_downloading;
    }

    @Override
    public void initUI() {
        // The receiver is registered with the activity here and unregistered in onDestroy, so the
        // two calls must stay paired: unregistering a receiver that was never registered throws
        // IllegalArgumentException.
        receiver=new Receiver();
        IntentFilter intentFilter = new IntentFilter();
        // ACTION_VIEW_DOWNLOADS passes the filter, but onReceive acts only on
        // ACTION_DOWNLOAD_COMPLETE.
        intentFilter.addAction(DownloadManager.ACTION_VIEW_DOWNLOADS);
        intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        getActivity().registerReceiver(receiver,intentFilter);
        downloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);

        listView= (ListView) findViewById(R.id.list_downloading);
        myadpter=new DownloadingAdapter(getActivity(),new ArrayList<FileInfo>());
        listView.setAdapter(myadpter);
        refresh(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        refresh(hidden);
        super.onHiddenChanged(hidden);
    }

    private void refresh(boolean hidden) {
        if(hidden){
            myadpter.delAllData();
        }else{
            request();
        }
    }
    private void request() {
        // getreferenceIDs is called twice, once to fill the adapter and once for the list walked
        // below. Each entry's reference id is the key that handler later uses to find its row.
        myadpter.addList(MusicDownloadUtil.getreferenceIDs());

        ArrayList<FileInfo> files=MusicDownloadUtil.getreferenceIDs();
        if(files==null||files.isEmpty()) return;
        for(FileInfo file:files){
            queryDownloadStatus(file.getReferenID());
        }

    }
    public void queryDownloadStatus(final long downloadReference) {
        // Polls the download manager once a second and posts progress to the handler until the
        // download is complete, has failed or is gone, or the fragment is destroyed
        Runnable queryRunable = new Runnable() {
            int dowsize = 0;
            int total = 0;
            DownloadManager.Query myDownloadQuery = new DownloadManager.Query();

            Cursor c = downloadManager.query(myDownloadQuery);
            boolean downok=false;
            @Override
            public void run() {
                // the first cursor, over all downloads, is not read
                if (c != null) c.close();

                while (!downok && isAdded()) {
                    c = downloadManager.query(new DownloadManager.Query()
                            .setFilterById(downloadReference));

                    if (c != null) {
                        // a download removed from the download manager has no row left to poll
                        if (!c.moveToFirst()) {
                            c.close();
                            break;
                        }
                        // Both counts are read with getInt. Example: 3,000,000 of 5,000,000 bytes
                        // gives dowsize 3000000 and total 5000000, and polling goes on until both
                        // read 5000000.
                        dowsize = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                        total = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                        // Completion is judged by the byte counts matching; a failed download
                        // also ends the polling.
                        if(total==dowsize || c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_FAILED){
                            downok=true;
                        }
                    }
                    Log.i("mcm","dowsize="+dowsize+"total="+total);
                    // A progress message goes out only while the row's status is STATUS_RUNNING,
                    // so pending or paused downloads post nothing. A pass that has just set downok
                    // still sends one if the status is running.
                    if (c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_RUNNING) {
                        final Message msg = new Message();
                        msg.arg1 = dowsize;
                        msg.arg2 = total;
                        msg.obj=downloadReference;
                        handler.sendMessage(msg);
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    c.close();
                }
            }
        };
        Thread background = new Thread(queryRunable);
        background.start();

    }

    /**
     * Built with the no-argument Handler constructor, so messages are handled on the Looper of the
     * thread that constructs the fragment, not on the polling threads.
     */
    Handler handler = new Handler(){

        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg != null){
                try {

                    int current = msg.arg1;
                    int total=msg.arg2;
                    long id=(long)msg.obj;
                    Log.i("mcm","current="+current+"=total="+total+"=id="+id);
                   // Any exception thrown while looking up or updating the row is caught below and
                   // only printed, and that message is dropped.
                   int pos= myadpter.getPositionByID(id);
                    myadpter.getItem(pos).setCurrent(current);
                    myadpter.getItem(pos).setTotal(total);
                    myadpter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    };

    @Override
    public void onDestroy() {
        Log.i("mcm","onDestroy Receiver");
        getActivity().unregisterReceiver(receiver);
        super.onDestroy();
    }

    private class Receiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("mcm","down laod Receiver");
            String action = intent.getAction();
            long reference;
            if (action.equals(
                    DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                // reference is -1 when the intent carries no EXTRA_DOWNLOAD_ID, and that value is
                // still passed to both delete calls.
                reference = intent.getLongExtra(
                        DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                MusicDownloadUtil.delFileByID(reference);
                // The entry is removed both in MusicDownloadUtil and in the adapter, the two
                // places request reads from.
                myadpter.delFileByID(reference);
                myadpter.notifyDataSetChanged();
            }
        }
    }
}
