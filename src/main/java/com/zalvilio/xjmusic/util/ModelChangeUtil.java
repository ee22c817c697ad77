/*
 * Converts server-side music models (FM items and billboard entries) into the player's Track
 * objects and into Product objects. Each list method returns null for a null or empty input and
 * otherwise maps every element, in order, through the single-item method of the same name. Each
 * single-item method returns null for a null model. Every conversion builds a one-element artist
 * list from getSingerNameWy and getSingerName. Every conversion also uses the same name rule:
 * getMusicNameWy unless it is exactly "", in which case getMusicName. Each call builds new objects
 * and keeps no state.
 */
package com.zalvilio.xjmusic.util;

import android.util.Log;

import com.zalvilio.musicplayer.model.Artist;
import com.zalvilio.musicplayer.model.Track;
import com.zalvilio.xjmusic.model.BillBoardIndexMusicModel;
import com.zalvilio.xjmusic.model.BillBoardMusicModel;
import com.zalvilio.xjmusic.model.FmMusicModel;
import com.zalvilio.xjmusic.model.Product;

import java.util.ArrayList;
import java.util.List;

public class ModelChangeUtil {
	/**
	 * Returns null rather than an empty list for empty input, so callers must check for null. A
	 * null element in the input becomes a null entry at the same position.
	 */
	public static List<Track> FmMusicModel2Track(List<FmMusicModel> list){
		List<Track> trackList = null;
		if(list != null && !list.isEmpty()){
			trackList = new ArrayList<Track>();
			for(FmMusicModel model:list){
				trackList.add(FmMusicModel2Track(model));
			}
			
		}
		return trackList;
	}
	/**
	 * Both id and musicId get the same music ID. The track streams from the remote URL, its local
	 * URL is set to "", and its product type is "fm".
	 */
	public static Track FmMusicModel2Track(FmMusicModel model){
		Track product = null;
		if(model != null){
			product = new Track();
			product.setId(model.getMusicID());
			product.setMusicId(model.getMusicID());
			product.setStreamUrl(model.getMusicUrl());
			List<Artist> artistList = new ArrayList<Artist>();
			Artist artist = new Artist();
			artist.setName(model.getSingerNameWy());
			artist.setNameCH(model.getSingerName());
			artistList.add(artist);
			product.setArtistList(artistList);
			product.setLocalStreamUrl("");
			// Example: a Wy name of "" and a music name of "Song" set both productName and name to
			// "Song". Any non-empty Wy name wins over the music name.
			if(!model.getMusicNameWy().equals("")){
				product.setProductName(model.getMusicNameWy());
				product.setName(model.getMusicNameWy());
			}else {
				product.setProductName(model.getMusicName());
				product.setName(model.getMusicName());
			}
			product.setProductType("fm");
		}
		return product;
	}
	//排行详情
	public static Track BillBoardMusicModel2Track(BillBoardIndexMusicModel model){
		Track product = null;
		if(model != null){
			product =  new Track();
			product.setId(model.getMusicId());
			product.setStreamUrl(model.getMusicUrl());
			List<Artist> artistList = new ArrayList<Artist>();
			Artist artist = new Artist();
			artist.setName(model.getSingerNameWy());
			artist.setNameCH(model.getSingerName());
			artistList.add(artist);
			product.setArtistList(artistList);
			product.setLocalStreamUrl("");
			if(!model.getMusicNameWy().equals("")){
				product.setProductName(model.getMusicNameWy());
				product.setName(model.getMusicNameWy());
			}else {
				product.setProductName(model.getMusicName());
				product.setName(model.getMusicName());
			}
			product.setResourceId(model.getResourceId());
			product.setProductId(model.getProductId());
		}
		return product;
	}
	
	/**
	 * Same null and empty rule as the FM list method. The result holds one Product per input
	 * element, or null where that element was null.
	 */
	public static List<Product> BillBoardMusicModel2ProductList(List<BillBoardMusicModel> list){
		List<Product> productList = null;
		if (list != null && !list.isEmpty()) {
			
			productList = new ArrayList<Product>();
			
			for(BillBoardMusicModel model : list){
				productList.add(BillBoardMusicModel2Product(model));
				
			}
		}
		return productList;
	}
	/**
	 * Builds a "song" Product whose id is set to "". The music URL serves as both the download URL
	 * and the stream URL. The input and the result are logged under tag "mcm".
	 */
	public static Product BillBoardMusicModel2Product(BillBoardMusicModel  model){
		Product product = null;
		if(model !=null){
			product = new Product();
			Log.i("mcm", "BillBoardMusicModel=="+model.toString());
			product.setId("");
			product.setMusicId(model.getMusicId());
			product.setProductType("song");
			if(!model.getMusicNameWy().equals("")){
				product.setProductName(model.getMusicNameWy());
				product.setName(model.getMusicNameWy());
			}else {
				product.setProductName(model.getMusicName());
				product.setName(model.getMusicName());
			}
			product.setPicUrl(model.getMusicImg());
			product.setDownLoadUrl(model.getMusicUrl());
			product.setProductId(model.getProductId());
			product.setResourceId(model.getResourceId());
			product.setStreamUrl(model.getMusicUrl());
			List<Artist> artistList = new ArrayList<Artist>();
			Artist artist = new Artist();
			artist.setName(model.getSingerNameWy());
			artist.setNameCH(model.getSingerName());
			artistList.add(artist);
			product.setArtistList(artistList);
			Log.i("mcm", "Product=="+product.toString());
		}
		return product;
	}
	
	/**
	 * Same field mapping as BillBoardMusicModel2Product, but it reads from the index model. Its
	 * log line still labels the input BillBoardMusicModel.
	 */
	public static Product BillBoardIndexMusicModel2Product(BillBoardIndexMusicModel  model){
		Product product = null;
		if(model !=null){
			product = new Product();
			Log.i("mcm", "BillBoardMusicModel=="+model.toString());
			product.setId("");
			product.setMusicId(model.getMusicId());
			product.setProductType("song");
			if(!model.getMusicNameWy().equals("")){
				product.setProductName(model.getMusicNameWy());
				product.setName(model.getMusicNameWy());
			}else {
				product.setProductName(model.getMusicName());
				product.setName(model.getMusicName());
			}
			product.setPicUrl(model.getMusicImg());
			product.setDownLoadUrl(model.getMusicUrl());
			product.setProductId(model.getProductId());
			product.setResourceId(model.getResourceId());
			product.setStreamUrl(model.getMusicUrl());
			List<Artist> artistList = new ArrayList<Artist>();
			Artist artist = new Artist();
			artist.setName(model.getSingerNameWy());
			artist.setNameCH(model.getSingerName());
			artistList.add(artist);
			product.setArtistList(artistList);
			Log.i("mcm", "Product=="+product.toString());
		}
		return product;
	}
	
}
