/*
 * Turns the server's JSON replies into the app's model objects and lists; every method is static,
 * and the class keeps no state between calls. Most public methods take a whole reply object, pull
 * one named array out of it and pass it to a private parser of the same name, which copies fields
 * into a fresh list. Those parsers return an empty list for a missing or empty array and skip any
 * element that is not an object, so one bad element never drops the rest. The query-play methods
 * are different: they merge a server audio item with a Product the caller already holds and return
 * null when no playable item is found.
 */
package com.zalvilio.xjmusic.http;

import android.text.TextUtils;
import android.util.Log;

import com.zalvilio.musicplayer.model.Artist;
import com.zalvilio.musicplayer.model.Lyric;
import com.zalvilio.musicplayer.model.Track;
import com.zalvilio.xjmusic.model.BannerMode;
import com.zalvilio.xjmusic.model.BillBoardIndexModel;
import com.zalvilio.xjmusic.model.BillBoardIndexMusicModel;
import com.zalvilio.xjmusic.model.BillBoardMusicModel;
import com.zalvilio.xjmusic.model.FmIndexModel;
import com.zalvilio.xjmusic.model.FmListModel;
import com.zalvilio.xjmusic.model.FmMusicModel;
import com.zalvilio.xjmusic.model.PrivilegeSongMode;
import com.zalvilio.xjmusic.model.PrivilegeTicketMode;
import com.zalvilio.xjmusic.model.Product;
import com.zalvilio.xjmusic.model.PushDataModel;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON 处理类
 */
public class JSONResponse {

    /**
     * Favourites come from the "productList" array; a missing key makes optJSONArray return null,
     * which the private overload turns into an empty list.
     */
    public static List<Product> paresFavourate(JSONObject result) {
        JSONArray list = result.optJSONArray("productList");
        return paresFavourate(list);
    }

    /**
     * FM column index entries are read from "columnList".
     */
    public static List<FmIndexModel> paresFMIndex(JSONObject result) {
        JSONArray list = result.optJSONArray("columnList");
        return paresFMIndex(list);
    }

    /**
     * FM tracks are read from "fmList", the same key paresFMList reads, but into FmMusicModel with
     * track-level fields.
     */
    public static List<FmMusicModel> paresFMMusic(JSONObject result) {
        JSONArray list = result.optJSONArray("fmList");
        return paresFMMusic(list);
    }

    /**
     * Each chart in "billList" also carries its own nested music list, parsed further down.
     */
    public static List<BillBoardIndexModel> paresBillBoardIndex(JSONObject result) {
        JSONArray list = result.optJSONArray("billList");
        return paresBillBoardIndex(list);
    }

    /**
     * Chart tracks are read from "musicList" into flat BillBoardMusicModel rows.
     */
    public static List<BillBoardMusicModel> paresBillBoardList(JSONObject result) {
        JSONArray list = result.optJSONArray("musicList");
        return paresBillBoardList(list);
    }

    /**
     * 音乐盒
     */
    public static List<BillBoardMusicModel> paresBoxList(JSONObject result) {
        // A box list has the same element layout as a chart track list, so it reuses
        // paresBillBoardList under the "boxList" key.
        JSONArray list = result.optJSONArray("boxList");
        return paresBillBoardList(list);
    }

    /**
     * Search results sit under "songList" but use the search field names, such as "musicname" and
     * "actorname".
     */
    public static List<Product> paresSearch(JSONObject result) {
        JSONArray list = result.optJSONArray("songList");
        return paresSearch(list);
    }

    /**
     * Reads "songList" with the product-list field names (proId, nameWy, singerNameWy and so on).
     */
    public static List<Product> paresMusicPros(JSONObject result) {
        JSONArray list = result.optJSONArray("songList");
        return paresProList(list);
    }

    /**
     * Reads the same "songList" key as the two methods above but with snake_case field names
     * (content_id, product_id, resource_id), so which one to call depends on the endpoint the
     * reply came from.
     */
    public static List<Product> paresMusicPros2(JSONObject result) {
        JSONArray list = result.optJSONArray("songList");
        return paresMusicPros(list);
    }

    /**
     * 查询播放地址
     */
    public static Track paresQueryPlay(Product mPro,JSONObject result) {
        // Builds a playable Track from the server's single audio item plus the name, artist, price
        // and ids of the Product the caller already has.
        Track track = new Track();
        JSONObject audioFileItem = result.optJSONObject("audioFileItem");
        // A reply counts as playable only when "audioFileItem" is an object that has a
        // "file_address" key; anything else returns null rather than a Track with no URL.
        if (audioFileItem != null && audioFileItem.has("file_address")) {
            try {
                track.setId(audioFileItem.optString("content_id"));
                track.setStreamUrl(audioFileItem.optString("file_address"));
                track.setName(mPro.getName());
                List<Artist> artistList = new ArrayList<Artist>();
                Artist item = new Artist();
                item.setName(mPro.getArtistName());
                artistList.add(item);
                track.setArtistList(artistList);
                // The local stream URL is reset to an empty string because this Track is built
                // from a server reply, not from a downloaded file.
                track.setLocalStreamUrl("");
                track.setPrice(mPro.getPrice());
                Log.i("mcm", "paresQueryPlay pro.getPrice() "+mPro.getPrice());
                track.setProductId(mPro.getProductId());
                track.setProductType(mPro.getType());
                String resource_id = audioFileItem.optString("resource_id");
                // The server's resource id wins when it is non-empty; otherwise the Product's own
                // id is kept. For example, "resource_id": "" in the reply leaves
                // mPro.getResourceId() on the track.
                if (!TextUtils.isEmpty(resource_id)) {
                    track.setResourceId(audioFileItem.optString("resource_id"));
                } else {
                    track.setResourceId(mPro.getResourceId());
                }
                track.setType(mPro.getType());
                track.setProductName(mPro.getProductName());
            }catch (Exception e){
                e.printStackTrace();
                return null;
            }
        } else {
            return null;
        }
        return track;
    }

    /**
     * Matches each requested product to an element of the server's audio array and returns one
     * playable entry per matched product, in the order of proList. Product objects are added to a
     * List<Track>, which compiles only because Product is a Track.
     */
    public static List<Track> paresQueryPlay2(List<Product> proList, JSONObject result) {
        Gson gson = new Gson();

        // Here audioFileItem is read as an array; the single-product overloads read the same key
        // as an object. A missing one, or an object, gives null, as they do when it is absent.
        JSONArray audioFileItem = result.optJSONArray("audioFileItem");
        List<Track> tracks = new ArrayList<Track>();
        // A null array gives null instead of an empty list, so callers can tell "no audio data"
        // apart from "data present but nothing matched".
        if (audioFileItem == null) {
            return null;
        }

        // Logging only: on an empty array get(0) throws, the exception is caught and printed, and
        // the loop below still runs.
        try {
            Log.i("mcm", "jsonArray.get0==" + audioFileItem.get(0));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("mcm", "produces==" + tracks);
        Log.i("mcm", "pros.size==" + proList.size());
        Log.i("mcm", "jsonArray.size==" + audioFileItem.length());
        // Products with no matching audio element are left out, so the result can be shorter than
        // proList. For example, three products where only two ids appear in the array yield two
        // entries.
        for (int i = 0; i < proList.size(); i++) {
            try {
                Product product = new Product();
                Product mPro = proList.get(i);
                // findAudioItem scans the whole array for each product, so the cost is the product
                // count times the array length.
                JSONObject jsonObject = findAudioItem(audioFileItem, mPro);
                if (jsonObject != null) {
                    product.setId(jsonObject.optString("content_id"));
                    product.setMusicId(mPro.getMusicId());
                    product.setStreamUrl(jsonObject.optString("file_address"));

                    List<Artist> artistList = new ArrayList<Artist>();
                    Artist item = new Artist();
                    item.setName(mPro.getArtistName());
                    Log.i("mcm", "pro.getArtistNameCH()==" + mPro.getArtistNameCH());
                    item.setNameCH(mPro.getArtistNameCH());
                    artistList.add(item);
                    product.setArtistList(artistList);
                    product.setLocalStreamUrl("");
                    // The display name prefers the product name and falls back to the plain name
                    // when the product name is empty; both name fields get the same value.
                    if (!TextUtils.isEmpty(mPro.getProductName())) {
                        product.setProductName(mPro.getProductName());
                        product.setName(mPro.getProductName());
                    } else {
                        product.setProductName(mPro.getName());
                        product.setName(mPro.getName());
                    }
                    // As in the single-item method, a non-empty server resource id overrides the
                    // one already on the product.
                    String resource_id = jsonObject.optString("resource_id");
                    if (!TextUtils.isEmpty(resource_id)) {
                        product.setResourceId(jsonObject.optString("resource_id"));
                    } else {
                        product.setResourceId(mPro.getResourceId());
                    }
                    product.setProductType(mPro.getProductType());
                    tracks.add(product);
                }
            } catch (Exception e) {
                // One failure aborts the whole call with null; entries already built for earlier
                // products are dropped.
                e.printStackTrace();
                return null;
            }
        }
        Log.e("mcm", "produces==" + tracks.toString());
        return tracks;
    }

    /**
     * Returns the first array element that matches the product, or null; elements that are not
     * objects are logged and skipped.
     */
    private static JSONObject findAudioItem(JSONArray jsonArray, Product product) {
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String resource_id = jsonObject.optString("resource_id");
                String content_id = jsonObject.optString("content_id");
                // The id rule compares the product id with content_id. An empty product id
                // disables the rule, because optString returns "" for a missing key and "" would
                // otherwise match any element without a content_id.
                if (!TextUtils.isEmpty(product.getId()) && product.getId().equals(content_id)) {
                    return jsonArray.getJSONObject(i);
                }
                // The fallback compares resource ids under the same non-empty guard. Both rules
                // are tried on each element before moving on, so an earlier element that matches
                // only by resource id wins over a later one that matches by content id.
                if (!TextUtils.isEmpty(product.getResourceId()) && product.getResourceId().equals(resource_id)) {
                    return jsonArray.getJSONObject(i);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Copies push-message fields as strings; missing keys become "" through optString.
     */
    public static PushDataModel paresPushData(JSONObject result) {
        PushDataModel pushdate = new PushDataModel();
        // A null reply still returns a new, empty model rather than null, so callers always get an
        // object.
        if (result != null) {
            pushdate.setPushBatch(result.optString("pushBatch"));
            pushdate.setId(result.optString("id"));
            pushdate.setCreateTime(result.optString("createTime"));
            pushdate.setIsPush(result.optString("isPush"));
            pushdate.setType(result.optString("type"));
            pushdate.setBillBoardId(result.optString("billBoardId"));
            pushdate.setUrl(result.optString("url"));
            pushdate.setFmListId(result.optString("fmListId"));
        }
        return pushdate;
    }

    /**
     * Single-item form of the list method above: builds a Product rather than a Track and returns
     * null under the same conditions (no "audioFileItem" object, no "file_address", or an
     * exception while copying).
     */
    public static Product paresQueryPlay2(Product mPro, JSONObject result) {
        Product product = new Product();
        JSONObject audioFileItem = result.optJSONObject("audioFileItem");
        if (audioFileItem != null && audioFileItem.has("file_address")) {
            try {
                product.setId(audioFileItem.optString("content_id"));
                product.setMusicId(mPro.getMusicId());
                product.setStreamUrl(audioFileItem.optString("file_address"));
                List<Artist> artistList = new ArrayList<Artist>();
                Artist item = new Artist();
                item.setName(mPro.getArtistName());
                Log.i("mcm", "pro.getArtistNameCH()==" + mPro.getArtistNameCH());
                item.setNameCH(mPro.getArtistNameCH());
                artistList.add(item);
                product.setArtistList(artistList);
                product.setLocalStreamUrl("");
                // Both the product name and the display name come from getProductName here; this
                // single-item form has no fallback to getName, unlike the list variant.
                product.setProductName(mPro.getProductName());
                product.setProductType(mPro.getProductType());
                product.setName(mPro.getProductName());
                // A non-empty server resource id overrides the product's own id, as in the other
                // query-play methods.
                String resource_id = audioFileItem.optString("resource_id");
                if (!TextUtils.isEmpty(resource_id)) {
                    product.setResourceId(audioFileItem.optString("resource_id"));
                } else {
                    product.setResourceId(mPro.getResourceId());
                }
            }catch (Exception e){
                e.printStackTrace();
                return null;
            }
        } else {
            return null;
        }
        return product;
    }

    /**
     * Parses the product-list layout; each element becomes a Product with one Artist and a Lyric
     * that holds only the lyric URL.
     */
    private static List<Product> paresProList(JSONArray arr) {
        List<Product> products = new ArrayList<Product>();
        // Empty or missing input gives an empty, mutable list, never null.
        if (arr == null || arr.length() <= 0) {
            return products;
        }
        for (int i = 0; i < arr.length(); i++) {
            try {
                // getJSONObject throws for an element that is not an object; the catch below skips
                // that element and keeps parsing.
                JSONObject item = arr.getJSONObject(i);
                Log.i("mcm", "item==" + item.toString());
                Product product = new Product();
                // optLong gives 0 when "musicLen" is missing or not numeric, so duration is 0
                // rather than an error.
                product.setDuration(item.optLong("musicLen"));

                // The same "proId" value fills both the id and the product id.
                product.setId(item.optString("proId"));
                product.setProductId(item.optString("proId"));
                product.setLocalStreamUrl("");
                product.setStreamUrl(item.optString("musicUrl"));
                Lyric lyric = new Lyric();
                lyric.setNetUrl(item.optString("lrcUrl"));
                product.setLyric(lyric);
                Artist artist = new Artist();
                artist.setImageUrls(item.optString("picUrl"));
                // The artist name prefers "singerNameWy" and falls back to "singerName"; if both
                // are empty the name is never set and keeps the Artist default.
                if (!TextUtils.isEmpty(item.optString("singerNameWy"))) {
                    artist.setName(item.optString("singerNameWy"));
                    Log.i("mcm", "setName" + item.optString("singerNameWy"));
                }else if (!TextUtils.isEmpty(item.optString("singerName"))){
                    artist.setName(item.optString("singerName"));
                }

                // "singerName" also goes into the separate nameCH field, so when no "singerNameWy"
                // is given both artist name fields hold the same value.
                if (!TextUtils.isEmpty(item.optString("singerName"))) {
                    artist.setNameCH(item.optString("singerName"));
                    Log.i("mcm", "setNameCH" + item.optString("singerName"));
                }

                List<Artist> tmpList = new ArrayList<Artist>();
                tmpList.add(artist);
                product.setArtistList(tmpList);

                // The song name follows the same preference: "nameWy" when non-empty, otherwise
                // "name", copied to both name and product name.
                String nameStr = item.optString("nameWy");
                if (!TextUtils.isEmpty(nameStr)) {
                    product.setName(nameStr);
                    product.setProductName(nameStr);
                } else {
                    product.setName(item.optString("name"));
                    product.setProductName(item.optString("name"));
                }
                product.setProPic(item.optString("namePic"));
                product.setType(item.optString("type"));
                product.setResourceId(item.optString("resourceId"));
                product.setBillBoardid(item.optString("billBoardid"));
                product.setDeadline(item.optString("expirationDate"));
                product.setIntroduce(item.optString("introduce"));
                product.setPrice(item.optString("price"));
                product.setDownLoadUrl(item.optString("downloadUrl"));

                products.add(product);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return products;
    }

    /**
     * Parses search hits; each Product's type is fixed to "search" instead of being read from the
     * element.
     */
    private static List<Product> paresSearch(JSONArray arr) {
        List<Product> products = new ArrayList<Product>();
        if (arr == null || arr.length() <= 0) {
            return products;
        }
        for (int i = 0; i < arr.length(); i++) {
            try {
                JSONObject item = arr.getJSONObject(i);
                Product product = new Product();
                product.setId(item.optString("id"));
                product.setProductType("search");
                product.setName(item.optString("musicname"));
                product.setLocalStreamUrl("");
                Lyric lyric = new Lyric();
                lyric.setNetUrl(item.optString("lrcUrl"));
                product.setLyric(lyric);
                Artist artist = new Artist();
                artist.setImageUrls(item.optString("picUrl"));
                artist.setName(item.optString("actorname"));
                List<Artist> tmpList = new ArrayList<Artist>();
                tmpList.add(artist);
                product.setArtistList(tmpList);
                products.add(product);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return products;
    }

    /**
     * Parses favourites; the id comes from "contentId" and the product type is fixed to "song",
     * while "type" is still copied into the separate type field.
     */
    private static List<Product> paresFavourate(JSONArray arr) {
        List<Product> products = new ArrayList<Product>();
        if (arr == null || arr.length() <= 0) {
            return products;
        }
        for (int i = 0; i < arr.length(); i++) {
            try {
                JSONObject item = arr.getJSONObject(i);
                Product product = new Product();
                product.setId(item.optString("contentId"));
                product.setMusicId(item.optString("musicId"));
                product.setProductType("song");
                product.setName(item.optString("name"));
                product.setLocalStreamUrl("");
                product.setProductId(item.optString("proId"));
                product.setResourceId(item.optString("resourceId"));
                Lyric lyric = new Lyric();
                lyric.setNetUrl(item.optString("lrcUrl"));
                product.setLyric(lyric);
                Artist artist = new Artist();
                // Unlike paresProList, the fallback here always sets a name, which is "" when
                // neither singer field is present.
                if (!TextUtils.isEmpty(item.optString("singerNameWy"))) {
                    artist.setName(item.optString("singerNameWy"));
                } else {
                    artist.setName(item.optString("singerName"));
                }
                List<Artist> tmpList = new ArrayList<Artist>();
                tmpList.add(artist);
                product.setArtistList(tmpList);
                String type = item.optString("type");
                product.setType(type);
                products.add(product);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return products;
    }

    /**
     * Copies each FM track field one to one as strings; missing keys become "".
     */
    private static List<FmMusicModel> paresFMMusic(JSONArray arr) {
        List<FmMusicModel> fmMusicModels = new ArrayList<FmMusicModel>();
        if (arr == null || arr.length() <= 0) {
            return fmMusicModels;
        }
        for (int i = 0; i < arr.length(); i++) {
            try {
                JSONObject item = arr.getJSONObject(i);
                FmMusicModel fmMusicModel = new FmMusicModel();
                fmMusicModel.setMusicName(item.optString("musicName"));
                fmMusicModel.setMusicNameWy(item.optString("musicNameWy"));
                fmMusicModel.setSingerName(item.optString("singerName"));
                fmMusicModel.setSingerNameWy(item.optString("singerNameWy"));
                fmMusicModel.setMusicImg(item.optString("musicImg"));
                fmMusicModel.setMusicUrl(item.optString("musicUrl"));
                fmMusicModel.setMusicID(item.optString("musicId"));
                fmMusicModel.setFmListId(item.optString("fmListId"));
                fmMusicModel.setFmName(item.optString("fmName"));
                fmMusicModel.setFmImg(item.optString("fmImg"));
                fmMusicModel.setFmRemark(item.optString("fmRemark"));
                fmMusicModels.add(fmMusicModel);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return fmMusicModels;
    }

    /**
     * Copies the id, name, image and "columnNameCh" of each FM column; any element that is not an
     * object is skipped.
     */
    private static List<FmIndexModel> paresFMIndex(JSONArray arr) {
        List<FmIndexModel> fmIndexModels = new ArrayList<FmIndexModel>();
        if (arr == null || arr.length() <= 0) {
            return fmIndexModels;
        }
        for (int i = 0; i < arr.length(); i++) {
            try {
                JSONObject item = arr.getJSONObject(i);
                FmIndexModel fmIndexModel = new FmIndexModel();
                fmIndexModel.setId(item.optString("id"));
                fmIndexModel.setColumnName(item.optString("columnName"));
                fmIndexModel.setColumnImg(item.optString("columnImg"));
                fmIndexModel.setColumnNameCH(item.optString("columnNameCh"));
                fmIndexModels.add(fmIndexModel);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return fmIndexModels;
    }

    public static List<FmListModel> paresFMList(JSONObject result) {
        JSONArray list = result.optJSONArray("fmList");
        return paresFMList(list);
    }

    /**
     * Parses FM stations under a column; each element keeps its column id and name alongside the
     * station fields.
     */
    private static List<FmListModel> paresFMList(JSONArray arr) {
        List<FmListModel> listModels = new ArrayList<FmListModel>();
        if (arr == null || arr.length() <= 0) {
            return listModels;
        }
        for (int i = 0; i < arr.length(); i++) {
            try {
                JSONObject item = arr.getJSONObject(i);
                FmListModel fmModel = new FmListModel();
                fmModel.setColumnId(item.optString("columnId"));
                fmModel.setColumnName(item.optString("columnName"));
                fmModel.setFmName(item.optString("fmName"));
                fmModel.setFmNameCh(item.optString("fmNameCh"));
                fmModel.setFmId(item.optString("fmId"));
                fmModel.setFmImg(item.optString("fmImg"));
                fmModel.setFmRemark(item.optString("fmRemark"));
                listModels.add(fmModel);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return listModels;
    }

    /**
     * Parses charts; each chart holds its id, name and its own nested track list.
     */
    private static List<BillBoardIndexModel> paresBillBoardIndex(JSONArray arr) {
        List<BillBoardIndexModel> billBoardIndexModels = new ArrayList<BillBoardIndexModel>();
        if (arr == null || arr.length() <= 0) {
            return billBoardIndexModels;
        }
        for (int i = 0; i < arr.length(); i++) {
            try {
                JSONObject item = arr.getJSONObject(i);
                BillBoardIndexModel musicBoardIndexModel = new BillBoardIndexModel();
                musicBoardIndexModel.setBillBoardId(item.optString("billBoardId"));
                musicBoardIndexModel.setBillBoardName(item.optString("billBoardName"));
                // A missing nested "musicList" gives null here, which paresBillBoardIndexMusic
                // turns into an empty list, so every chart carries a non-null list.
                JSONArray musicList = item.optJSONArray("musicList");
                List<BillBoardIndexMusicModel> billBoardIndexMusicModels = paresBillBoardIndexMusic(musicList);
                musicBoardIndexModel.setMusicList(billBoardIndexMusicModels);
                billBoardIndexModels.add(musicBoardIndexModel);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return billBoardIndexModels;
    }

    /**
     * Parses the short track entries nested inside a chart; ids and both name variants are copied
     * as strings.
     */
    private static List<BillBoardIndexMusicModel> paresBillBoardIndexMusic(JSONArray arr) {
        List<BillBoardIndexMusicModel> billBoardIndexMusicModels = new ArrayList<BillBoardIndexMusicModel>();
        if (arr == null || arr.length() <= 0) {
            return billBoardIndexMusicModels;
        }
        for (int i = 0; i < arr.length(); i++) {
            try {
                JSONObject item = arr.getJSONObject(i);
                BillBoardIndexMusicModel musicBoardIndexMusicModel = new BillBoardIndexMusicModel();
                musicBoardIndexMusicModel.setMusicId(item.optString("musicId"));
                musicBoardIndexMusicModel.setProductId(item.optString("productId"));
                musicBoardIndexMusicModel.setResourceId(item.optString("resourceId"));
                musicBoardIndexMusicModel.setMusicName(item.optString("musicName"));
                musicBoardIndexMusicModel.setMusicNameWy(item.optString("musicNameWy"));
                musicBoardIndexMusicModel.setSingerName(item.optString("singerName"));
                musicBoardIndexMusicModel.setSingerNameWy(item.optString("singerNameWy"));
                musicBoardIndexMusicModel.setMusicImg(item.optString("musicImg"));
                musicBoardIndexMusicModel.setMusicUrl(item.optString("musicUrl"));
                billBoardIndexMusicModels.add(musicBoardIndexMusicModel);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return billBoardIndexMusicModels;
    }

    /**
     * Parses full chart track rows; each row repeats its chart's id, name and type next to the
     * track fields. Also used for box lists.
     */
    private static List<BillBoardMusicModel> paresBillBoardList(JSONArray arr) {
        List<BillBoardMusicModel> musicBoardMusicModels = new ArrayList<BillBoardMusicModel>();
        if (arr == null || arr.length() <= 0) {
            return musicBoardMusicModels;
        }
        for (int i = 0; i < arr.length(); i++) {
            try {
                JSONObject item = arr.getJSONObject(i);
                BillBoardMusicModel musicBoardMusicModel = new BillBoardMusicModel();
                musicBoardMusicModel.setBillBoardId(item.optString("billBoardId"));
                musicBoardMusicModel.setBillBoardName(item.optString("billBoardName"));
                musicBoardMusicModel.setBillBoardType(item.optString("billBoardType"));
                musicBoardMusicModel.setMusicId(item.optString("musicId"));
                musicBoardMusicModel.setProductId(item.optString("productId"));
                musicBoardMusicModel.setResourceId(item.optString("resourceId"));
                musicBoardMusicModel.setMusicName(item.optString("musicName"));
                musicBoardMusicModel.setMusicNameWy(item.optString("musicNameWy"));
                musicBoardMusicModel.setSingerName(item.optString("singerName"));
                musicBoardMusicModel.setSingerNameWy(item.optString("singerNameWy"));
                musicBoardMusicModel.setMusicImg(item.optString("musicImg"));
                musicBoardMusicModel.setMusicUrl(item.optString("musicUrl"));
                musicBoardMusicModels.add(musicBoardMusicModel);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return musicBoardMusicModels;
    }

    /**
     * Parses the snake_case product layout; the product type is fixed to "song", and the Artist
     * gets an image URL and a name.
     */
    private static List<Product> paresMusicPros(JSONArray arr) {
        List<Product> musicProducts = new ArrayList<Product>();
        if (arr == null || arr.length() <= 0) {
            return musicProducts;
        }
        for (int i = 0; i < arr.length(); i++) {
            try {
                JSONObject item = arr.getJSONObject(i);
                Product musicProduct = new Product();
                musicProduct.setId(item.optString("content_id"));
                musicProduct.setProductId(item.optString("product_id"));
                musicProduct.setResourceId(item.optString("resource_id"));
                musicProduct.setPrice(item.optString("price"));
                musicProduct.setName(item.optString("song_name"));
                musicProduct.setProductType("song");
                musicProduct.setLocalStreamUrl("");
                Artist artist = new Artist();
                artist.setImageUrls(item.optString("picUrl"));
                artist.setName(item.optString("singer_ame"));
                List<Artist> tmpList = new ArrayList<Artist>();
                tmpList.add(artist);
                musicProduct.setArtistList(tmpList);
                musicProducts.add(musicProduct);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return musicProducts;
    }

    /**
     * Parses the box list straight from the reply into Products; unlike paresBoxList, which reads
     * the same key into chart rows, this keeps product fields such as price, deadline and type.
     */
    public static List<Product> paresBoxPros(JSONObject result) {
        JSONArray arr = result.optJSONArray("boxList");
        List<Product> musicProducts = new ArrayList<Product>();
        if (arr == null || arr.length() <= 0) {
            return musicProducts;
        }
        for (int i = 0; i < arr.length(); i++) {
            try {
                JSONObject item = arr.getJSONObject(i);
                Product musicProduct = new Product();
                musicProduct.setId(item.optString("proId"));
                musicProduct.setProductId(item.optString("productId"));
                musicProduct.setDeadline(item.optString("expirationDate"));
                musicProduct.setProductName(item.optString("nameWy"));
                musicProduct.setIntroduce(item.optString("Introduce"));
                musicProduct.setPrice(item.optString("price"));
                // The single "namePic" value fills both the namePic and proPic fields.
                musicProduct.setNamePic(item.optString("namePic"));
                musicProduct.setProPic(item.optString("namePic"));
                musicProduct.setType(item.optString("type"));
                musicProducts.add(musicProduct);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return musicProducts;
    }

    /**
     * Reads "privilegeList" into ticket models with content, title and picture URL; a missing
     * array gives an empty list.
     */
    public static List<PrivilegeTicketMode> getPrivilegeTickets(JSONObject resultJson) {
        List<PrivilegeTicketMode> privilegeProducts = new ArrayList<PrivilegeTicketMode>();

        JSONArray arr = resultJson.optJSONArray("privilegeList");
        if (arr == null || arr.length() <= 0) {
            return privilegeProducts;
        }
        for (int i = 0; i < arr.length(); i++) {
            try {
                JSONObject item = arr.getJSONObject(i);
                PrivilegeTicketMode song = new PrivilegeTicketMode();
                song.setContent(item.optString("content"));
                song.setTitle(item.optString("title"));
                song.setPicUrl(item.optString("picUrl"));
                privilegeProducts.add(song);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return privilegeProducts;
    }

    /**
     * Reads "songList" into privilege song models; the product type comes from the element's
     * "type" field rather than a fixed value.
     */
    public static List<PrivilegeSongMode> getPrivilegePros(JSONObject resultJson) {
        List<PrivilegeSongMode> privilegeProducts = new ArrayList<PrivilegeSongMode>();

        JSONArray arr = resultJson.optJSONArray("songList");
        if (arr == null || arr.length() <= 0) {
            return privilegeProducts;
        }
        for (int i = 0; i < arr.length(); i++) {
            try {
                JSONObject item = arr.getJSONObject(i);
                PrivilegeSongMode song = new PrivilegeSongMode();
                song.setId(item.optString("proId"));
                song.setMusicName(item.optString("name"));
                song.setArtistName(item.optString("singerName"));
                song.setPrice(item.optString("price"));
                song.setProductType(item.optString("type"));
                privilegeProducts.add(song);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return privilegeProducts;
    }

    /**
     * Reads "bannerList"; each banner gets an id, an image, a link, a type and title fields.
     */
    public static List<BannerMode> getBanners(JSONObject resultJson) {
        List<BannerMode> bannerModes = new ArrayList<BannerMode>();

        JSONArray arr = resultJson.optJSONArray("bannerList");
        if (arr == null || arr.length() <= 0) {
            return bannerModes;
        }
        for (int i = 0; i < arr.length(); i++) {
            try {
                JSONObject item = arr.getJSONObject(i);
                BannerMode bannerMode = new BannerMode();
                // The banner id is "billbordid" when non-empty, else "fmListId" when non-empty,
                // else it is never set. For example, {"billbordid": "", "fmListId": "7"} gives id
                // "7".
                if (!item.optString("billbordid").equals("")) {
                    bannerMode.setId(item.optString("billbordid"));
                } else if (!item.optString("fmListId").equals("")) {
                    bannerMode.setId(item.optString("fmListId"));
                }
                bannerMode.setImgUrl(item.optString("pic"));
                bannerMode.setLinkUrl(item.optString("linkUrl"));
                bannerMode.setType(item.optString("type"));
                bannerMode.setTitle(item.optString("title"));
                bannerMode.setTitleUrl(item.optString("titleUrl"));
                bannerModes.add(bannerMode);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return bannerModes;
    }
}
