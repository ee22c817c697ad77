/*
 * Shows a four-row menu of music sections and a settings button. Each row tap opens GroupActivity
 * with the groupType that GroupActivity uses to pick its fragment, and the settings button opens
 * SetActivity. The rows come from two parallel resource arrays that MyAdapter indexes by position.
 */
package com.zalvilio.xjmusic.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.zalvilio.xjmusic.R;
import com.zalvilio.xjmusic.ui.BaseActivity;

public class MyMusicActivity extends BaseActivity {
    /**
     * Row icons; ics[i] pairs with img_names[i], so both arrays must keep the same length and
     * order.
     */
    private int[] ics = new int[]{R.drawable.ic_local_file, R.drawable.ic_like_file, R.drawable.ic_my_group, R.drawable.btn_downloaded};


    /**
     * Row name images; their length sets the row count in getCount.
     */
    private int[] img_names = new int[]{R.drawable.txt_local_music, R.drawable.txt_my_favourite, R.drawable.txt_my_group, R.drawable.txt_my_down_music};

    @Override
    public int getContentLayoutRes() {
        return R.layout.activity_mymusic;
    }

    @Override
    public void initChildActivity(Bundle savedInstanceState) {
        findViewById(R.id.iv_set).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyMusicActivity.this, SetActivity.class);
                startActivity(intent);
            }
        });
        ListView listView = (ListView) findViewById(R.id.list);
        listView.setAdapter(new MyAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long arg3) {
                // Rows map to GroupActivity types: row 0 to type 0, row 1 to 9, row 2 to 2 and row
                // 3 to 10.
                Intent intent = new Intent(MyMusicActivity.this, GroupActivity.class);
                // Positions outside 0 to 3 would keep type 0, but the adapter only produces four
                // rows.
                int type = 0;
                if (position == 0) {
                    type = 0;
                } else if (position == 1) {
                    type = 9;
                } else if (position == 2) {
                    type = 2;
                } else if (position == 3) {
                    type = 10;
                }
                intent.putExtra("groupType", type);
                startActivity(intent);
            }
        });
    }


    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return img_names.length;
        }

        @Override
        public Object getItem(int position) {
            // The item is just the boxed position; the click handler reads position directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View v, ViewGroup parent) {
            // Each row shows ics[position] beside img_names[position].
            View view = LayoutInflater.from(MyMusicActivity.this).inflate(R.layout.item_my_music, null);
            ((ImageView) view.findViewById(R.id.img)).setImageResource(ics[position]);
            ((ImageView) view.findViewById(R.id.iv_name)).setImageResource(img_names[position]);
            return view;
        }

    }

	@Override
	public String getPageTitle() {
		// Fixed text title; the title image comes from getPageTitleImgRes.
		return "我的音乐";
	}

	@Override
	public int getPageTitleImgRes() {
		return  R.drawable.title_my_music;
	}
}
