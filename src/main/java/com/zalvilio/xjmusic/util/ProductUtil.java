/*
 * Wraps the app's product actions (download, order, share, play, and favourite or group changes)
 * as static helpers that take either a Product or a player Track. Most methods follow one pattern:
 * show a cancelable ProgressDialog, issue a Request call with an anonymous JSONCallBack, and close
 * the dialog in each of its three callbacks. The parsed result then goes to the downloader, the
 * OrderUIActivity screen, the share dialog or PlayerService. Track overloads first copy Track
 * fields into a Product so they can reuse the same requests and parsers. A null response shows a
 * failure toast and a missing network shows a network toast, while the handling of non-200
 * statuses differs from method to method.
 */
package com.zalvilio.xjmusic.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.zalvilio.musicplayer.model.Track;
import com.zalvilio.musicplayer.util.Utils;
import com.zalvilio.xjmusic.R;
import com.zalvilio.xjmusic.http.JSONCallBack;
import com.zalvilio.xjmusic.http.JSONResponse;
import com.zalvilio.xjmusic.http.JsonBuilder;
import com.zalvilio.xjmusic.http.Request;
import com.zalvilio.xjmusic.model.FmMusicModel;
import com.zalvilio.xjmusic.model.Product;
import com.zalvilio.xjmusic.service.PlayerService;
import com.zalvilio.xjmusic.ui.main.OrderUIActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 产品(电台,音乐)的订购,下载,分享的公共方法
 *
 */
public class ProductUtil {
    /**
     * String flags with the values "1" and "0"; being Strings, they match the String type
     * parameter of ModifyMyGroup, which copies its type argument straight into the request JSON.
     */
    public static final String ADD = "1";
    public static final String DEL = "0";

    /**
     * 音乐下载
     */
    public static void downProduct(final Context context, final Product musicProduct) {
        Log.i("mcm", "downProduct pro ==" + musicProduct);
        // The dialog is shown before the request and closed by each callback, so it acts as a busy
        // indicator for the whole round trip; setCancelable(true) lets the user dismiss it with
        // back, but nothing here ties that to stopping the request.
        final ProgressDialog dialog = new ProgressDialog(context);
        dialog.setCancelable(true);
        dialog.show();
        if(null != musicProduct) {
            // The download uses the Product that JSONResponse.paresQueryPlay2 builds from
            // musicProduct and the response, not musicProduct directly, so the name and stream URL
            // handed to the downloader are whatever that parser returns.
            Request.queryAllPlay(context, musicProduct, new JSONCallBack() {
                @Override
                public void onResponseNull() {
                    dialog.cancel();
                    CommonMethod.toastFail(context);
                }

                @Override
                public void onResponse(String desc, int status, JSONObject jsonObject) {
                    dialog.cancel();
                    // Only status 200 leads to a download; any other status shows the server's
                    // desc text in a short toast. If parsing yields null, nothing further happens,
                    // the dialog having already been cancelled.
                    if (status == 200) {
                        Product product = JSONResponse.paresQueryPlay2(musicProduct, jsonObject);
                        if(null != product) {
                            MusicDownloadUtil.doDownLoad(context, product.getProductName(), product.getStreamUrl());
                        }
                    }else{
                        Utils.makeText(context,desc,Toast.LENGTH_SHORT);
                    }
                }

                @Override
                public void onNoNet() {
                    dialog.cancel();
                    CommonMethod.toastNoNet(context);
                }
            });
        }

    }

    /**
     * 音乐下载
     */
    public static void downProduct(final Context context, final Track track) {
        if(null != track) {
            Log.i("mcm", "downProduct pro ==" + track.toString());

            // The Track is converted to a Product so the same queryAllPlay request and
            // paresQueryPlay2 parser as the Product overload can be used. Both id and productId
            // are taken from track.getProductId(), and the deadline holds the track duration as a
            // string, e.g. a duration of 240 becomes "240".
            final Product musicProduct = new Product();
            musicProduct.setProductName(track.getProductName());
            musicProduct.setDeadline(track.getDuration()+"");
            musicProduct.setProductId(track.getProductId());
            musicProduct.setResourceId(track.getResourceId());
            musicProduct.setId(track.getProductId());
            musicProduct.setProductType(track.getProductType());
            musicProduct.setStreamUrl(track.getStreamUrl());
            musicProduct.setPrice(track.getPrice());
            musicProduct.setProPic(track.getPicUrl());
            final ProgressDialog dialog = new ProgressDialog(context);
            dialog.setCancelable(true);
            dialog.show();
            // musicProduct was created just above, so this check passes here every time; the
            // callback body is the same as in the Product overload.
            if(null != musicProduct) {
                Request.queryAllPlay(context, musicProduct, new JSONCallBack() {
                    @Override
                    public void onResponseNull() {
                        dialog.cancel();
                        CommonMethod.toastFail(context);
                    }

                    @Override
                    public void onResponse(String desc, int status, JSONObject jsonObject) {
                        dialog.cancel();
                        if (status == 200) {
                            Product product = JSONResponse.paresQueryPlay2(musicProduct, jsonObject);
                            if(null != product) {
                                MusicDownloadUtil.doDownLoad(context, product.getProductName(), product.getStreamUrl());
                            }
                        }else{
                            Utils.makeText(context,desc,Toast.LENGTH_SHORT);
                        }
                    }

                    @Override
                    public void onNoNet() {
                        dialog.cancel();
                        CommonMethod.toastNoNet(context);
                    }
                });
            }

        }
    }

    /**
     * 订购产品
     */
    public static void orderProduct(final Context context, final Product pro) {
        if (null != pro) {
            Log.i("mcm", "orderProduct pro ==" + pro.toString());
            // checkLoginStatus is called with true; when it returns false, nothing else happens
            // here, so no dialog is shown and no request is sent.
            if (AppMethod.checkLoginStatus(context, true)) {
                final ProgressDialog dialog = new ProgressDialog(context);
                dialog.setCancelable(true);
                dialog.show();

                // queryCrbtinfo is keyed by resourceId and id. Fields from its response overwrite
                // fields on the caller's own Product object, which is then passed to the order
                // screen.
                Request.queryCrbtinfo(context, pro.getResourceId(), pro.getId(), new JSONCallBack() {
                    @Override
                    public void onResponseNull() {
                        dialog.cancel();
                        CommonMethod.toastFail(context);
                    }

                    @Override
                    public void onResponse(String desc, int status, JSONObject jsonObject) {
                        dialog.cancel();
                        // Unlike the download flow, status is not checked here; any non-null JSON
                        // body opens the order screen. product_id and invalid_time replace
                        // existing values only when non-empty, while price is always overwritten,
                        // so a response without "price" leaves it as the empty string that
                        // optString returns for a missing key.
                        if (null != jsonObject) {
                            String productId = jsonObject.optString("product_id");
                            if (!TextUtils.isEmpty(productId)) {
                                pro.setProductId(jsonObject.optString("product_id"));
                            }
                            pro.setPrice(jsonObject.optString("price"));
                            // type is set to "crbt" for every product ordered through this path,
                            // whatever its previous value.
                            pro.setType("crbt");
                            String time = jsonObject.optString("invalid_time");
                            if (!TextUtils.isEmpty(time)) {
                                pro.setDeadline(time);
                            }
                            // The modified Product travels to OrderUIActivity under the "data"
                            // extra, and the activity is started from the Context the caller
                            // passed in.
                            Intent orderIntent = new Intent(context,
                                    OrderUIActivity.class);
                            orderIntent.putExtra("data", pro);
                            context.startActivity(orderIntent);
                        }

                    }

                    @Override
                    public void onNoNet() {
                        dialog.cancel();
                        CommonMethod.toastNoNet(context);
                    }
                });
            }
        }
    }

    /**
     * 彩盒 订购
     * @param pro
     */
//请求彩盒价格 colorBox
    public static void orderMusicBox(final Context context, final Product pro){
        // Uses the same login gate as orderProduct, but the price comes from queryRingBoxinfo,
        // looked up by productId rather than by resourceId and id.
        if(null != pro) {
            if (AppMethod.checkLoginStatus(context, true)) {
                final ProgressDialog dialog = new ProgressDialog(context);
                dialog.setCancelable(true);
                dialog.show();
                Request.queryRingBoxinfo(context, pro.getProductId(), 1, 10, new JSONCallBack() {
                    @Override
                    public void onResponseNull() {
                        // dismiss is used here instead of cancel; no cancel listener is set on
                        // this dialog, so both simply close it.
                        dialog.dismiss();
                        CommonMethod.toastFail(context);
                    }

                    @Override
                    public void onResponse(String desc, int status, JSONObject jsonObject) {
                        dialog.dismiss();
                        // Here both a 200 status and a non-null body are required; otherwise the
                        // generic failure toast is shown. Only price is updated before the
                        // caller's Product is sent to OrderUIActivity, so its type and deadline
                        // stay as the caller set them.
                        if(status == 200 && null != jsonObject) {
                            pro.setPrice(jsonObject.optString("price"));
                            Intent orderIntent = new Intent(context,
                                    OrderUIActivity.class);
                            orderIntent.putExtra("data", pro);
                            context.startActivity(orderIntent);
                        }else{
                            CommonMethod.toastFail(context);
                        }
                    }

                    @Override
                    public void onNoNet() {
                        dialog.dismiss();
                        CommonMethod.toastNoNet(context);
                    }
                });
            }
        }
    }


    /**
     * 订购产品
     */
    public static void orderProduct(final Context context, final Track track) {
        if(null != track) {
            Log.i("mcm", "orderProduct track ==" + track.toString());
            if (AppMethod.checkLoginStatus(context, true)) {
                final ProgressDialog dialog = new ProgressDialog(context);
                dialog.setCancelable(true);
                dialog.show();

                // Same query as orderProduct(Product), but keyed by the track's resourceId and id.
                Request.queryCrbtinfo(context, track.getResourceId(), track.getId(), new JSONCallBack() {
                    @Override
                    public void onResponseNull() {
                        dialog.cancel();
                        CommonMethod.toastFail(context);
                    }

                    @Override
                    public void onResponse(String desc, int status, JSONObject jsonObject) {
                        dialog.cancel();
                        if (null != jsonObject) {
                            // A fresh Product is built inside the callback instead of changing the
                            // track. It carries only name, deadline, product id, price and type,
                            // so fields such as resourceId and streamUrl are not forwarded to the
                            // order screen.
                            Product product = new Product();
                            product.setProductName(track.getProductName());
                            // The deadline starts as the track duration and is replaced by
                            // invalid_time when the response has one; for example, duration 180
                            // with an empty invalid_time gives the deadline "180".
                            product.setDeadline(track.getDuration()+"");

                            String productId = jsonObject.optString("product_id");
                            if (!TextUtils.isEmpty(productId)) {
                                product.setProductId(jsonObject.optString("product_id"));
                            }
                            product.setPrice(jsonObject.optString("price"));
                            product.setType("crbt");
                            String time = jsonObject.optString("invalid_time");
                            if (!TextUtils.isEmpty(time)) {
                                product.setDeadline(time);
                            }
                            Intent orderIntent = new Intent(context,
                                    OrderUIActivity.class);
                            orderIntent.putExtra("data", product);
                            context.startActivity(orderIntent);

                        }

                    }

                    @Override
                    public void onNoNet() {
                        dialog.cancel();
                        CommonMethod.toastNoNet(context);
                    }
                });
            }
        }
    }

    /**
     * 分享产品
     */
    public static void shareProduct(final Context context, final Product pro) {
        if(null != pro) {
            Log.i("mcm", "shareProduct pro ==" + pro.toString());
            final ProgressDialog dialog = new ProgressDialog(context);
            dialog.setCancelable(true);
            dialog.show();

            // queryPlay is keyed by resourceId and id, and the share dialog receives the Product
            // parsed by paresQueryPlay2. On a non-200 status the dialog closes and nothing else is
            // shown to the user.
            Request.queryPlay(context, pro.getResourceId(), pro.getId(), new JSONCallBack() {
                @Override
                public void onResponseNull() {
                    dialog.cancel();
                    CommonMethod.toastFail(context);
                }

                @Override
                public void onResponse(String desc, int status, JSONObject jsonObject) {
                    dialog.cancel();
                    if (status == 200) {
                        Product product = JSONResponse.paresQueryPlay2(pro, jsonObject);
                        if(null != product) {
                            ShareDialogUtilNew.show(context, product);
                        }
                    }
                }

                @Override
                public void onNoNet() {
                    dialog.cancel();
                    CommonMethod.toastNoNet(context);
                }
            });
        }
    }

    /**
     * 分享产品
     */
    public static void shareProduct(final Context context, Track track) {
        if (null != track) {
            Log.e("mcm", "shareProduct=track"+track.toString());
            final Product pro = new Product();
            // The name prefers productName, then falls back to name, and both setProductName and
            // setName get the same value. If both are empty, neither is set and the Product keeps
            // its defaults.
            if(!TextUtils.isEmpty(track.getProductName())){
                pro.setProductName(track.getProductName());
                pro.setName(track.getProductName());
            }else if(!TextUtils.isEmpty(track.getName())){
                pro.setProductName(track.getName());
                pro.setName(track.getName());
            }
            // This is the same field copy as the download overload, plus the artist list and music
            // id, which the other Track conversions do not carry.
            pro.setDeadline(track.getDuration()+"");
            pro.setProductId(track.getProductId());
            pro.setResourceId(track.getResourceId());
            pro.setId(track.getProductId());
            pro.setProductType(track.getProductType());
            pro.setStreamUrl(track.getStreamUrl());
            pro.setPrice(track.getPrice());
            pro.setProPic(track.getPicUrl());
            pro.setArtistList(track.getArtistList());
            pro.setMusicId(track.getMusicId());
            final ProgressDialog dialog = new ProgressDialog(context);
            dialog.setCancelable(true);
            dialog.show();
            // Products of type "fm" are shared straight from the copied Track fields with no
            // request; the dialog is shown and cancelled at once. Any other type is first resolved
            // through queryPlay, as in the Product overload. productType must be non-null here
            // because equals is called on it.
            if(pro.getProductType().equals("fm")){
                dialog.cancel();
                Log.i("mcm", "shareProduct pro ==" + pro.toString());
                ShareDialogUtilNew.show(context, pro);
            }else {

                Request.queryPlay(context, pro.getResourceId(), pro.getId(), new JSONCallBack() {
                    @Override
                    public void onResponseNull() {
                        dialog.cancel();
                        CommonMethod.toastFail(context);
                    }

                    @Override
                    public void onResponse(String desc, int status, JSONObject jsonObject) {
                        dialog.cancel();
                        if (status == 200) {
                            Product product = JSONResponse.paresQueryPlay2(pro, jsonObject);
                            if (null != product) {
                                Log.i("mcm", "shareProduct product ==" + product.toString());
                                ShareDialogUtilNew.show(context, product);
                            }
                        }
                    }

                    @Override
                    public void onNoNet() {
                        dialog.cancel();
                        CommonMethod.toastNoNet(context);
                    }
                });
            }
        }

    }


    /**
     * 播放
     */
    public static void playProduct(final Context context, final Product pro) {
        if (null != pro) {
            final ProgressDialog dialog = new ProgressDialog(context);
            dialog.setCancelable(true);
            dialog.show();
            Log.i("mcm", "playProduct2 pro ==" + pro.toString());
            // queryAllPlay is answered by data that paresQueryPlay2 turns into a Track, which is
            // then queued in PlayerService.
            Request.queryAllPlay(context, pro, new JSONCallBack() {

                @Override
                public void onResponseNull() {
                    dialog.cancel();
                    CommonMethod.toastFail(context);
                }

                @Override
                public void onResponse(String desc, int status, JSONObject jsonObject) {
                    dialog.cancel();
                    if (status == 200) {
                        Track track = JSONResponse.paresQueryPlay2(pro, jsonObject);
                        if (null != track) {
                            // PlayerService is started with the addplay action and the Track under
                            // "data"; startService delivers the intent whether or not the service
                            // is already running.
                            Intent intent = new Intent(context, PlayerService.class);
                            intent.setAction("com.zalvilio.musicplayer.musicservicecommand.addplay");
                            // The track's productName is overwritten with pro.getName(), not
                            // getProductName(), so the Track sent to the service carries the
                            // Product's name field.
                            track.setProductName(pro.getName());
                            intent.putExtra("data", track);
                            context.startService(intent);
                        }
                    }

                }

                @Override
                public void onNoNet() {
                    dialog.cancel();
                    CommonMethod.toastNoNet(context);
                }
            });
        }
    }

    /**
     * 播放
     */
    public static void playProduct(final Context context, final FmMusicModel model) {
        if (null != model) {
                // No network request and no dialog here: ModelChangeUtil converts the FM model
                // locally, and it is sent with the same addplay action as playProduct(Product). A
                // null conversion sends nothing.
                Track track = ModelChangeUtil.FmMusicModel2Track(model);
                if (null != track) {
                    Intent intent = new Intent(context, PlayerService.class);
                    intent.setAction("com.zalvilio.musicplayer.musicservicecommand.addplay");
                    intent.putExtra("data", track);
                    context.startService(intent);
                }
        }
    }
    /**
     * 播放
     * @param context
     * @param model
     */
    public static void playProduct(final Context context, final List<FmMusicModel> model, final int index) {
        if(null != model) {
            // The whole list is converted and sent with the playlist action. index is passed
            // unchanged as the start position, and the track list goes through
            // AppMethod.changeMode before being put under "data"; an empty or null conversion
            // sends nothing.
            List<Track> track = ModelChangeUtil.FmMusicModel2Track(model);
            if((null != track)&&(!track.isEmpty())) {
                Log.e("mcm", "playProduct=" + track.toString());
                Intent intent = new Intent(context, PlayerService.class);
                intent.setAction("com.zalvilio.musicplayer.musicservicecommand.playlist");
                intent.putExtra("index", index);
                intent.putExtra("data", AppMethod.changeMode(track));
                context.startService(intent);
            }
        }
    }

    /**
     * 播放列表
     */
    public static void playProductList(final Context context, final List<Product> prosParenet,final int index) {

        // Only a window around the chosen item is resolved, not the whole list. For an index below
        // 5, the window runs from 0 to min(index + 10, size), so index keeps its position; e.g.
        // index 3 in a list of 20 gives items 0..12 and jump 3. Otherwise the window runs from
        // index - 5 to min(index + 5, size), which puts the chosen item at position 5; e.g. index
        // 12 of 20 gives items 7..16 and jump 5.
        int jump = index;
        List<Product> tmp;
        if(index < 5){
           // prosParenet must be non-null, since subList runs before the emptiness check below; in
           // the second branch, index - 5 must not exceed the list size.
           tmp = prosParenet.subList(0,prosParenet.size()>index+10?index+10:prosParenet.size());
            jump = index;
        }else{
           tmp = prosParenet.subList(index-5,prosParenet.size()>index+5?index+5:prosParenet.size());
            jump = index-(index-5);
        }
        final List<Product> pros = tmp;
        if ((null != pros)&&(!pros.isEmpty())) {
            // resourceId and contentId are built in parallel, one entry per Product in the window,
            // so position i in both lists refers to the same Product.
            List<String> resourceId = new ArrayList<String>();
            List<String> contentId = new ArrayList<String>();
            for (Product model : pros) {
                resourceId.add(model.getResourceId());
                contentId.add(model.getId());
            }
            Log.i("mcm", "resourceId=" + resourceId.toString());
            Log.i("mcm", "contentId=" + contentId.toString());
            final ProgressDialog dialog = new ProgressDialog(context);
            dialog.setCancelable(true);
            dialog.show();

            // jump is copied to a final local so the anonymous callback can read it.
            final int jumpTmp = jump;
            Request.queryAllPlayList(context, resourceId,contentId, new JSONCallBack() {

                @Override
                public void onResponseNull() {
                    dialog.cancel();
                    CommonMethod.toastFail(context);
                }

                @Override
                public void onResponse(String desc, int status, JSONObject jsonObject) {
                    dialog.cancel();
                    if (status == 200) {
                      // The parsed tracks are matched against the windowed list pros, not the full
                      // list, and jumpTmp is the start position within that window.
                      List<Track> track = JSONResponse.paresQueryPlay2(pros, jsonObject);
                      if ((null != track)&&(!track.isEmpty())) {
                           Intent intent = new Intent(context, PlayerService.class);
                            intent.setAction("com.zalvilio.musicplayer.musicservicecommand.playlist");
                            intent.putExtra("data", AppMethod.changeMode(track));
                            intent.putExtra("index",jumpTmp);
                            context.startService(intent);
                        }
                    }
                }

                @Override
                public void onNoNet() {
                    dialog.cancel();
                    CommonMethod.toastNoNet(context);
                }
            });
        }
    }

    /**
     * 播放列表
     */
    public static void playProductList2(final Context context, final List<Product> pros,final int index) {
        // Unlike playProductList, the whole list is sent, and null or empty ids are skipped. As a
        // result, resourceId and contentId can differ in length from pros and from each other,
        // while index is passed on unchanged.
        if ((null != pros)&&(!pros.isEmpty())) {
            List<String> resourceId = new ArrayList<String>();
            List<String> contentId = new ArrayList<String>();
            for (Product model : pros) {
                if(model.getResourceId() != null && !model.getResourceId().equals("")){
                    resourceId.add(model.getResourceId());
                }
                if(model.getId() != null && !model.getId().equals("")){
                    contentId.add(model.getId());
                }
            }
            Log.i("mcm", "resourceId="+resourceId.toString());
            Log.i("mcm", "contentId=" + contentId.toString());
            final ProgressDialog dialog = new ProgressDialog(context);
            dialog.setCancelable(true);
            dialog.show();
            // queryAllPlayListBoth is used here instead of queryAllPlayList. Parsing and the
            // service start sit inside a try, so any exception thrown there is only printed and
            // the method ends without a playback command.
            Request.queryAllPlayListBoth(context, resourceId,contentId, new JSONCallBack() {

                @Override
                public void onResponseNull() {
                    dialog.cancel();
                    CommonMethod.toastFail(context);
                }

                @Override
                public void onResponse(String desc, int status, JSONObject jsonObject) {
                    dialog.cancel();
                    if (status == 200) {
                        try {

                            List<Track> track = JSONResponse.paresQueryPlay2(pros, jsonObject);
                            if (null != track) {
                                Intent intent = new Intent(context, PlayerService.class);
                                intent.setAction("com.zalvilio.musicplayer.musicservicecommand.playlist");
                                intent.putExtra("data", AppMethod.changeMode(track));
                                intent.putExtra("index", index);
                                context.startService(intent);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }

                @Override
                public void onNoNet() {
                    dialog.cancel();
                    CommonMethod.toastNoNet(context);
                }
            });
        }
    }


    /**
     * 加入我的订购
     */
    public static void ModifyMyGroup(final Context context, String musicid, String contentId, String type) {
        // There is no login check here, unlike the ordering and favourite methods; the user name
        // is read through ShareUtil under the key "user_name".
        final ProgressDialog dialog = new ProgressDialog(context);
        dialog.setCancelable(true);
        dialog.show();
        String jsonRequest;
        // The request identifies the item by musicId when one is given, otherwise by contentId,
        // and puts only one of the two keys; type goes into the JSON exactly as passed.
        if (!TextUtils.isEmpty(musicid)) {
            jsonRequest = new JsonBuilder().put("userName", ShareUtil.getString(context, "", "user_name")).put("musicId", musicid).put("type", type).build();
        } else {
            jsonRequest = new JsonBuilder().put("userName", ShareUtil.getString(context, "", "user_name")).put("contentId", contentId).put("type", type).build();
        }
        Request.modifyMyGroup(context, jsonRequest, new JSONCallBack() {

            @Override
            public void onResponseNull() {
                dialog.cancel();
                CommonMethod.toastFail(context);
                Log.i("mcm", "add to my group status = failed");
            }

            @Override
            public void onResponse(String desc, int status, JSONObject jsonObject) {
                dialog.cancel();
                // A 200 status is only logged and any other status is ignored, so the caller gets
                // no result back and the UI shows no message for a non-200 reply.
                if (status == 200) {
                    Log.i("mcm", "add to my group status = success");
                }
            }


            @Override
            public void onNoNet() {
                dialog.cancel();
                Log.i("mcm", "add to my group status = onNoNet");
                CommonMethod.toastNoNet(context);
            }
        });
    }


    /**
     * 添加或者删除到我喜欢收藏
     *
     * @param context
     * @param track
     * @param type    0: 取消收藏; 其他: 添加收藏
     */
    public static void modifyCollect(final Context context, final Track track, final int type, final ImageView collectImg) {
        // type 0 removes the track from favourites and any other value adds it; collectImg is
        // updated only after a successful reply.
        if (AppMethod.checkLoginStatus(context, true)) {
            final ProgressDialog dialog = new ProgressDialog(context);
            dialog.setCancelable(true);
            dialog.show();
            Log.i("mcm", "modifyCollect track" + track.toString());
            // With a non-empty musicId, the change goes through modifyMyFavourate by music id;
            // otherwise modifyMyFavourate2 uses track.getId(). Both branches handle the response
            // in the same way.
            if (track.getMusicId() != null && !track.getMusicId().equals("")) {
                Request.modifyMyFavourate(context, track.getMusicId(), type, new JSONCallBack() {

                    @Override
                    public void onResponseNull() {
                        dialog.cancel();
                        CommonMethod.toastFail(context);
                    }

                    @Override
                    public void onResponse(String desc, int status, JSONObject jsonObject) {
                        dialog.cancel();
                        // Success is judged by the "code" field of the body being the string
                        // "200", not by the status argument; jsonObject must be non-null here
                        // because optString is called on it directly.
                        if ("200".equals(jsonObject.optString("code"))) {
                            // After success, MyCollectUtil.init is called and then the image and
                            // its tag are updated. type 0 gives the unlove icon with tag false,
                            // and any other type gives the love icon with tag true, so the tag
                            // holds the current favourite state as a Boolean.
                            MyCollectUtil.init(context, true, null);
                            if(type == 0) {
                                collectImg.setImageResource(R.drawable.ic_musicplay_unlove);
                                collectImg.setTag(false);
                            }else{
                                collectImg.setImageResource(R.drawable.ic_musicplay_love);
                                collectImg.setTag(true);
                            }

                        }
                    }

                    @Override
                    public void onNoNet() {
                        dialog.cancel();
                        CommonMethod.toastNoNet(context);
                    }
                });
            } else {
                Request.modifyMyFavourate2(context, track.getId(), type, new JSONCallBack() {

                    @Override
                    public void onResponseNull() {
                        dialog.cancel();
                        CommonMethod.toastFail(context);
                    }

                    @Override
                    public void onResponse(String desc, int status, JSONObject jsonObject) {
                        dialog.cancel();
                        // Uses the same success rule and image update as the musicId branch.
                        if ("200".equals(jsonObject.optString("code"))) {
                            MyCollectUtil.init(context, true, null);
                            if(type == 0) {
                                collectImg.setImageResource(R.drawable.ic_musicplay_unlove);
                                collectImg.setTag(false);
                            }else{
                                collectImg.setImageResource(R.drawable.ic_musicplay_love);
                                collectImg.setTag(true);
                            }
                        }
                    }

                    @Override
                    public void onNoNet() {
                        dialog.cancel();
                        CommonMethod.toastNoNet(context);
                    }
                });
            }
        }
    }
}
