/*
 * Shows the user's saved favourites in a swipe-to-reveal list and wires each row's play, delete,
 * download and order buttons to network requests. onCreateView builds the adapter over an empty
 * list, registers the button listener and calls requestData, which appends the favourites
 * MyCollectUtil delivers. One ProgressDialog is shared by every request, and each callback branch
 * dismisses it. Play hands a parsed Track to PlayerService with an add-and-play action; order and
 * download fetch price details, copy them onto the Product and open a screen with it as the "data"
 * extra.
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
import com.zalvilio.xjmusic.ui.activity.DownMusicActivity;
import com.zalvilio.xjmusic.ui.activity.OrderRingActivity;
import com.zalvilio.xjmusic.util.AppMethod;
import com.zalvilio.xjmusic.util.CommonMethod;
import com.zalvilio.xjmusic.util.MyCollectUtil;
import com.zalvilio.xjmusic.widget.slide.ActionSlideExpandableListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyFavouratelFragment extends Fragment {

	private MyAdapter myAdapter;

	private int pageNum = 1;
	private int pageSize = 10;
	private boolean hasMore = true;

	/**
	 * Created lazily by progressDialog(boolean) and reused, so overlapping requests share one
	 * dialog and the first callback to finish dismisses it for all of them.
	 */
	private ProgressDialog progressDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated without a parent, so the root layout params in the XML are not applied.
		View content = inflater.inflate(R.layout.fragment_group, null);

		// Starts empty; requestData fills it once the favourites arrive.
		myAdapter = new MyAdapter(new ArrayList<Product>());

		ActionSlideExpandableListView listView = (ActionSlideExpandableListView) content
				.findViewById(R.id.list_expan);
		listView.setAdapter(myAdapter);

		// Called only for taps on the four view ids passed after the listener.
		listView.setItemActionListener(new ActionSlideExpandableListView.OnActionClickListener() {

			@Override
			public void onClick(View itemView, View clickedView, final int position) {
				int id = clickedView.getId();
				final Product pro =  myAdapter.getItem(position);
				// productName is filled from name before the Product is handed to a request or
				// another screen.
				pro.setProductName(pro.getName());
				
				switch (id) {
				case R.id.btn_play:
					Log.i("mcm", "pro.toString()=="+pro.toString());
					progressDialog(true);
					// Looks the track up by product id; the empty second argument is passed as is.
					Request.queryAllPlay(getActivity(), "", pro.getId(), new JSONCallBack() {
						
						@Override
						public void onResponseNull() {
							progressDialog(false);
							CommonMethod.toastFail(getActivity());
						}
						
						@Override
						public void onResponse(String desc, int status, JSONObject jsonObject) {
							progressDialog(false);
							// Any other status only hides the dialog.
							if (status == 200) {
								Track track = JSONResponse.paresQueryPlay2(pro,jsonObject);
								// The fragment may have been detached while the request ran,
								// leaving getActivity() null.
								if (track != null && getActivity() != null) {
									track.setType("crbt");//加入播放列表时要做的特殊处理
									Intent intent = new Intent(getActivity(), PlayerService.class);
									intent.setAction("com.zalvilio.musicplayer.musicservicecommand.addplay");
									intent.putExtra("data", track);
									getActivity().startService(intent);
									// The play shortcut is shown only when the host activity
									// implements this interface.
									if(getActivity() instanceof BaseActivity.playButtonOnClick){
										((BaseActivity.playButtonOnClick)getActivity()).setPlayShortCutShow();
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
				case R.id.btn_delete:
					// Deletes by productId when one is set, otherwise by id through the second
					// helper. getDeleteReponse runs while the arguments are evaluated, so the
					// dialog appears before the request starts.
					if(!TextUtils.isEmpty(pro.getProductId())){
						AppMethod.actionToMyFavourate(getActivity(), pro.getProductId(), 0, getDeleteReponse(position));
					}else{
						AppMethod.actionToMyFavourate2(getActivity(), pro.getId(), 0, getDeleteReponse(position));
					}
					break;
				case R.id.btn_down:
					// Download goes through AppMethod.downProduc, not through downProduct below.
					AppMethod.downProduc(getActivity(), pro);
					
					break;
				case R.id.btn_order:
					orderProduct(pro);
					break;

				default:
					break;
				}
			}
		}, R.id.btn_play,R.id.btn_delete,R.id.btn_order,R.id.btn_down);

		requestData();

		return content;
	}
	
	/**
	 * Queries ringtone info by id, then opens OrderRingActivity for any non-null JSON; the status
	 * code is not checked. product_id and invalid_time overwrite the Product only when non-empty,
	 * so existing values survive an empty reply.
	 */
	public void orderProduct(final Product pro){
		progressDialog(true);
			Request.queryCrbtinfo(getActivity(), "", pro.getId(),new JSONCallBack() {
				
				@Override
				public void onResponseNull() {
					progressDialog(false);
					CommonMethod.toastFail(getActivity());
				}
				
				@Override
				public void onResponse(String desc, int status, JSONObject jsonObject) {
					progressDialog(false);
					if(jsonObject!=null){
						String productId = jsonObject.optString("product_id");
						if(!TextUtils.isEmpty(productId)){
							pro.setProductId(jsonObject.optString("product_id"));
						}
						pro.setPrice(jsonObject.optString("price"));
						pro.setType("crbt");
						String time = jsonObject.optString("invalid_time");
						if(!TextUtils.isEmpty(time)){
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
	
	/**
	 * Same flow as orderProduct but for a full track: product_id is always overwritten, even with
	 * an empty string, type becomes "song", and DownMusicActivity is opened.
	 */
	public void downProduct(final Product pro){
		progressDialog(true);
			Request.queryFullTrackinfo(getActivity(), pro.getResourceId(), pro.getId(), new JSONCallBack() {
				
				@Override
				public void onResponseNull() {
					progressDialog(false);
					CommonMethod.toastFail(getActivity());
				}
				
				@Override
				public void onResponse(String desc, int status, JSONObject jsonObject) {
					progressDialog(false);
					if(jsonObject!=null){
						pro.setProductId(jsonObject.optString("product_id"));
						pro.setPrice(jsonObject.optString("price"));
						pro.setType("song");
						String time = jsonObject.optString("invalid_time");
						if(!TextUtils.isEmpty(time)){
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
	
	/**
	 * The dialog is bound to whichever activity is attached at first use; being cancelable, the
	 * user can dismiss it with back.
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
	 * pos is the row index at click time. A 200 response removes that row, then the favourites
	 * cache is refreshed.
	 */
	protected JSONCallBack getDeleteReponse(final int pos) {
		// The dialog is shown as soon as the callback is built, not when the response is handled.
		progressDialog(true);
		JSONCallBack response = new JSONCallBack() {

			@Override
			public void onResponseNull() {
				progressDialog(false);
				CommonMethod.toastFail(getActivity());

			}

			@Override
			public void onResponse(String desc, int status, JSONObject jsonObject) {
				progressDialog(false);
				if (status == 200) {
					// Removes by the index captured at click time, and only after a 200 status.
					myAdapter.arrayList.remove(pos);
					myAdapter.notifyDataSetChanged();
					// Refresh the cached favourites after a deletion
					MyCollectUtil.init(getActivity(), true,null);
				}
			}

			@Override
			public void onNoNet() {
				progressDialog(false);
				CommonMethod.toastNoNet(getActivity());
			}
		};

		return response;
	}

	/**
	 * Loads favourites through MyCollectUtil.init with false and a listener; deletion calls init
	 * with true and no listener.
	 */
	private void requestData() {
		progressDialog(true);
		MyCollectUtil.init(getActivity(), false, new MyCollectUtil.OnFinishedListener() {
			
			@Override
			public void onFinished(List<Product> productList) {
				progressDialog(false);
				if (productList != null) {
					for (Product p : productList) {
						Log.i("mcm", "requestData onResponse productList" + p.toString());
					}
				}
				 // A null or empty result leaves the list unchanged; otherwise rows are appended
				 // after any already shown.
				 if (productList != null && productList.size() > 0) {
					 myAdapter.addList(productList);
				 }
			}
		});
	}

	/**
	 * Backs the list with arrayList, which the delete callback also edits directly before calling
	 * notifyDataSetChanged.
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

		public void addList(List<Product> list) {
			if (list != null) {
				arrayList.addAll(list);
				notifyDataSetChanged();
			}
		}

		@Override
		public int getCount() {
			// A null list counts as zero rows.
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
			// Row ids are just positions, so they shift when a row is removed.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A holder is built only for a freshly inflated row; recycled rows reuse it through
			// the view tag.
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
			// Shows only the first artist, so each Product must carry at least one entry in its
			// artist list.
			holder.tx_artist.setText(track.getArtistList().get(0).getName());
			if(track.getProPic()!=null){
				Log.i("mcm", "track.getProPic()=="+track.getProPic());
			}else{
				Log.i("mcm", "track.getProPic()==null");
			}
			// The album default drawable is passed along with the picture URL, which may be null.
			ImageLoader.getInstance().displayImage(track.getProPic(), holder.proPicImg, R.drawable.album_img_default);
			// The typeface is loaded from assets on every bind of both text views.
			holder.tx_music_name.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Fonts/1.ttf"));
			holder.tx_artist.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Fonts/1.ttf"));
			holder.tx_artist.setTextColor(Color.GRAY);

			return convertView;
		}

		/**
		 * Caches the row's views; getView reads only the two text views and the image.
		 */
		class Holder {
			TextView tx_music_name, tx_artist;
			View btn_order, btn_play, btn_delete, btn_down, btn_setring, btn_share, btn_add;
			ImageView proPicImg;
		}

	}
}
