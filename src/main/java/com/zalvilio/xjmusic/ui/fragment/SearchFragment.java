/*
 * Shows paged keyword search results for songs and lets the user play, share, download, order or
 * collect each result from a sliding action row. search() resets the paging state and starts
 * requestData(), which appends each returned page to MyAdapter; scrolling to the last row while
 * idle fetches the next page until a short page clears hasMore. Every network call shows one
 * shared ProgressDialog and dismisses it in whichever callback fires. The action handlers copy
 * server fields onto the tapped Product and hand it to a service, dialog or activity.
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
import com.zalvilio.xjmusic.ui.activity.DownMusicActivity;
import com.zalvilio.xjmusic.ui.activity.OrderRingActivity;
import com.zalvilio.xjmusic.util.AppMethod;
import com.zalvilio.xjmusic.util.CommonMethod;
import com.zalvilio.xjmusic.util.ShareDialogUtil;
import com.zalvilio.xjmusic.widget.slide.ActionSlideExpandableListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SearchFragment extends Fragment{
	private MyAdapter myAdapter;
	/**
	 * Next page to request; starts at 1 and is advanced only after a successful response.
	 */
	private int pageNum=1;
	private int pageSize=10;
	private ProgressDialog progressDialog;
	/**
	 * Becomes false once a page returns fewer than pageSize items, which stops further
	 * scroll-triggered loads until search() resets it.
	 */
	private boolean hasMore=true;
	private String keyWord="";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View content=inflater.inflate(R.layout.fragment_musicbox_list, null);
		myAdapter=new MyAdapter(new ArrayList<Product>());
		ActionSlideExpandableListView listView=(ActionSlideExpandableListView) content.findViewById(R.id.list_expan);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view,
					int scrollState) {
				// Loading waits until scrolling stops and the last row is visible, so one fling to
				// the bottom triggers at most one request from this path.
				if(hasMore&&scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
					if(view.getLastVisiblePosition()==myAdapter.getCount()-1){
						requestData();
					}
				}
			}
			@Override
			public void onScroll(final AbsListView view, final int firstVisibleItem,
					final int visibleItemCount, final int totalItemCount) {
			}
		});
		listView.setAdapter(myAdapter);
		listView.setItemActionListener(new ActionSlideExpandableListView.OnActionClickListener() {
					@Override
					public void onClick(final View itemView, View clickedView, final int position) {
						int id=clickedView.getId();
						final Product pro=myAdapter.getItem(position);
						// Copies the display name into the product-name field before any action
						// passes the item on to other screens.
						pro.setProductName(pro.getName());
						switch (id) {
						case R.id.btn_play://播放
							progressDialog(true);
							Request.queryAllPlay(getActivity(), "", pro.getId(), new JSONCallBack() {
								@Override
								public void onResponseNull() {
									progressDialog(false);
									CommonMethod.toastFail(getActivity());
								}
								@Override
								public void onResponse(final String desc, int status,
										JSONObject jsonObject) {
									progressDialog(false);
									if(status==200){
										// A parsed result is needed before playback; the activity
										// check matters because the response can arrive after the
										// fragment is detached.
										Track track=JSONResponse.paresQueryPlay2(pro, jsonObject);
										if(track!=null && getActivity()!=null){
											// Marks the track with type "crbt" and sends it to
											// PlayerService with the addplay action.
											track.setType("crbt");
											Intent intent=new Intent(getActivity(), PlayerService.class);
											intent.setAction("com.zalvilio.musicplayer.musicservicecommand.addplay");
											intent.putExtra("data", track);
											getActivity().startService(intent);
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
						case R.id.btn_share://分享
							progressDialog(true);
							Request.queryPlay(getActivity(), pro.getResourceId(), pro.getId(), new JSONCallBack() {
								@Override
								public void onResponseNull() {
									progressDialog(false);
									CommonMethod.toastFail(getActivity());
								}
								@Override
								public void onResponse(final String desc, int status,
										JSONObject jsonObject) {
									progressDialog(false);
									if(status==200){
										Product product=JSONResponse.paresQueryPlay2(pro, jsonObject);
										if(product!=null){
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
						case R.id.btn_down://下载
							// Download, order and add each require a logged-in user;
							// checkLoginStatus is called with true and nothing runs if it returns
							// false.
							if(AppMethod.checkLoginStatus(getActivity(), true)){
								AppMethod.downProduc(getActivity(), pro);
							}
							break;
						case R.id.btn_order://订购
							if(AppMethod.checkLoginStatus(getActivity(), true)){
								orderProduct(pro);
							}
							break;
						case R.id.btn_add://添加到彩铃盒
							if(AppMethod.checkLoginStatus(getActivity(), true)){
								// Adds the item to the user's group with two empty strings and the
								// type "crbt".
								AppMethod.addToMyGroup(getActivity(), "", "", pro.getId(),"crbt");
								
							}
							break;
						default:
							break;
						}
					}

				}, R.id.btn_play, R.id.btn_share, R.id.btn_order, R.id.btn_down,R.id.btn_add);
		return content;
	}
	
	class MyAdapter extends BaseAdapter {
		ArrayList<Product> arrayList;
		
		public ArrayList<Product> getArrayList() {
			return arrayList;
		}
		public void setArrayList(ArrayList<Product> arrayList) {
			this.arrayList = arrayList;
			notifyDataSetChanged();
		}
		public void addList(List<Product> list) {
			if(list!=null){
				this.arrayList.addAll(list);
				notifyDataSetChanged();
			}
		}
		@Override
		public int getCount() {
			// A null list counts as empty, so the scroll check compares against -1.
			return arrayList==null?0:arrayList.size();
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
			// Ids are positions, so they are not stable across a new search.
			return position;
		}
		
		class Holder{
			TextView tx_music_name,tx_artist;
			View btn_play,btn_share,btn_order,btn_down,btn_add,btn_setring,btn_delete;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Views are inflated once and reused; the Holder in the tag spares repeated
			// findViewById lookups when rows are recycled.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_group_song,null);
				Holder holder=new Holder();
				holder.btn_add=convertView.findViewById(R.id.btn_add);
				holder.btn_delete=convertView.findViewById(R.id.btn_delete);
				holder.btn_down=convertView.findViewById(R.id.btn_down);
				holder.btn_order=convertView.findViewById(R.id.btn_order);
				holder.btn_play=convertView.findViewById(R.id.btn_play);
				holder.btn_setring=convertView.findViewById(R.id.btn_setring);
				holder.btn_share=convertView.findViewById(R.id.btn_share);
				holder.tx_artist=(TextView) convertView.findViewById(R.id.tx_artist);
				holder.tx_music_name=(TextView) convertView.findViewById(R.id.tx_music_name);
				convertView.setTag(holder);
			}
			Product track=getItem(position);
			Holder holder=(Holder) convertView.getTag();
			holder.tx_music_name.setText(track.getName());
			// Reads the first artist only, so every product needs a non-empty artist list.
			holder.tx_artist.setText(track.getArtistList().get(0).getName());
			holder.tx_music_name.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Fonts/1.ttf"));
			holder.tx_artist.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Fonts/1.ttf"));
			holder.tx_artist.setTextColor(Color.GRAY);
			return convertView;
		}
	}
	
	public void search(String keyWord){
		// The list is cleared only if the view was created; the keyword and paging reset run
		// either way.
		if(myAdapter!=null){
			myAdapter.arrayList.clear();
			myAdapter.notifyDataSetChanged();
		}
		this.keyWord=keyWord;
		hasMore=true;
		pageNum=1;
		requestData();
	}
	
	public void progressDialog(boolean isShow) {
		// A single cancelable dialog is created lazily and reused for every request in this
		// fragment.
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
	
	private void requestData(){
		progressDialog(true);
		Request.search(getActivity(),keyWord, pageNum, pageSize, new JSONCallBack() {
			@Override
			public void onResponseNull() {
				progressDialog(false);
				CommonMethod.toastFail(getActivity());
			}
			
			@Override
			public void onNoNet(){
				progressDialog(false);
				CommonMethod.toastNoNet(getActivity());
			}
			
			@Override
			public void onResponse(final String desc, int status,JSONObject jsonObject) {
				progressDialog(false);
				if(status==200){
					List<Product> list=JSONResponse.paresSearch(jsonObject);
					// Advances the page only on status 200. With pageSize 10, a page of 7 items
					// clears hasMore; a last page of exactly 10 leaves it set, and the next
					// request returns 0 and clears it.
					pageNum++;
					if(list.size()<pageSize){
						hasMore=false;
					}
					myAdapter.addList(list);
				}else {
					// On any other status, the response's "desc" field is shown as a short toast.
					CommonMethod.toastShort(getActivity(), jsonObject.optString("desc"));
				}
			}
		});
	}
	
	public void orderProduct(final Product pro){
		progressDialog(true);
	Request.queryCrbtinfo(getActivity(), "", pro.getId(), new JSONCallBack() {
			@Override
			public void onResponseNull() {
				progressDialog(false);
				CommonMethod.toastFail(getActivity());
			}
			@Override
			public void onResponse(final String desc, int status,
					JSONObject jsonObject) {
				progressDialog(false);
				// Only a non-null body is checked, not the status; any body opens the order
				// screen.
				if(jsonObject!=null){
					String productId=jsonObject.optString("product_id");
					// The product id is replaced only when the server sends a non-empty one, but
					// price is always overwritten, with "" when absent.
					if(!TextUtils.isEmpty(productId)){
						pro.setProductId(jsonObject.optString("product_id"));
					}
					pro.setPrice(jsonObject.optString("price"));
					pro.setType("crbt");
					String time=jsonObject.optString("invalid_time");
					// The deadline is kept unless the response carries a non-empty invalid_time.
					if(!TextUtils.isEmpty(time)){
						pro.setDeadline(time);
					}
					Intent orderIntent=new Intent(getActivity(), OrderRingActivity.class);
					orderIntent.putExtra("data",pro);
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
	
	public void downProduct(final Product pro){
		progressDialog(true);
		Request.queryFullTrackinfo(getActivity(), pro.getResourceId(), pro.getId(), new JSONCallBack() {
			@Override
			public void onResponseNull() {
				progressDialog(false);
				CommonMethod.toastFail(getActivity());
			}
			
			@Override
			public void onResponse(final String desc, int status,
					JSONObject jsonObject) {
				progressDialog(false);
				if(jsonObject!=null){
					// Unlike orderProduct, the product id is overwritten even when the response
					// leaves it empty, and the type becomes "song".
					pro.setProductId(jsonObject.optString("product_id"));
					pro.setPrice(jsonObject.optString("price"));
					pro.setType("song");
					String time=jsonObject.optString("invalid_time");
					if(!TextUtils.isEmpty(time)){
						pro.setDeadline(time);
					}
					Intent downIntent=new Intent(getActivity(), DownMusicActivity.class);
					downIntent.putExtra("data",pro);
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
