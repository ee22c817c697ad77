/*
 * Groups static helpers shared across screens. They cover a status-bar notification that opens the
 * main activity, account calls (register, login, app login, code requests) that each show a
 * cancelable progress dialog and handle the JSONCallBack's null-response, response and no-network
 * cases, favourite and download requests, a login check, and small view and unit helpers. Login
 * state lives in ShareUtil preferences: successful logins write isLogin and the user-name keys,
 * which checkLoginStatus and addToMyGroup later read. Downloads take two steps: downProduc asks
 * the server for a playable product, and DownAuto queues its stream URL with the system
 * DownloadManager.
 */
package com.zalvilio.xjmusic.util;

import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.zalvilio.musicplayer.model.PlayList;
import com.zalvilio.musicplayer.model.Track;
import com.zalvilio.musicplayer.util.Utils;
import com.zalvilio.xjmusic.MusicApplication;
import com.zalvilio.xjmusic.R;
import com.zalvilio.xjmusic.http.JSONCallBack;
import com.zalvilio.xjmusic.http.JSONResponse;
import com.zalvilio.xjmusic.http.JsonBuilder;
import com.zalvilio.xjmusic.http.Request;
import com.zalvilio.xjmusic.model.Product;
import com.zalvilio.xjmusic.ui.activity.LoginActivity;
import com.zalvilio.xjmusic.ui.main.LoginUIActivity;
import com.zalvilio.xjmusic.ui.main.MainUIActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONObject;

/**
 * 应用常用方法类
 */
public class AppMethod
{

    /**
     * Static, and reassigned on every showNotification call.
     */
    private static NotificationManager manager;

    private static Bitmap icon;

    /** Six hours in milliseconds. */
    private static final long TIME_PUSH_STAT_EXPIRED = 60 * 60 * 6 * 1000;

    /**
     * Posts a notification titled pText with pJson as its body. Tapping it opens MainUIActivity
     * with the action "notify" and dismisses the notification, and DEFAULT_ALL turns on the
     * default sound, vibration and lights.
     */
    public static void showNotification( Context pContext, String pText, String pJson )
    {
        manager = (NotificationManager) pContext.getSystemService( Context.NOTIFICATION_SERVICE );

        Intent intent = new Intent( pContext, MainUIActivity.class );
        intent.setAction( "notify" );
        // Request code 0 with FLAG_UPDATE_CURRENT reuses a single PendingIntent for every call and
        // updates its intent each time.
        PendingIntent pIntent = PendingIntent.getActivity( pContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT );

        // 建立通知
        Notification notification = new NotificationCompat.Builder( pContext )
        .setLargeIcon( icon )
        .setSmallIcon( R.drawable.logo_min )
        .setTicker( "showNormal" )
        .setContentTitle( pText )
        .setContentText( pJson )
        .setContentIntent( pIntent )
        .setAutoCancel( true )
        .setDefaults( Notification.DEFAULT_ALL )
        .build();

        // The fixed id 1001 makes each new notification replace the previous one instead of
        // stacking.
        manager.notify( 1001, notification );
    }

    /**
     * Note the argument order: userName is passed before code to Request.register. On status 200
     * it marks the user as logged in, stores the name under user_name and finishes pContext, which
     * must therefore be an Activity. The desc field of the returned JSON is toasted whatever the
     * status.
     */
    public static void register( final Context pContext, final String code, final String userName )
    {
        final ProgressDialog dialog = new ProgressDialog( pContext );
        dialog.setCancelable( true );
        dialog.show();
        Request.register( pContext, userName, code, new JSONCallBack()
        {

            @Override
            public void onResponseNull()
            {
                dialog.cancel();
                CommonMethod.toastFail( pContext );
            }

            @Override
            public void onResponse( String desc, int status, JSONObject pJson )
            {
                dialog.cancel();
                if ( status == 200 )
                {
                    ShareUtil.saveBoolean( pContext, true, "isLogin" );
                    ShareUtil.saveString( pContext, userName, "user_name" );
                    ( (android.app.Activity) pContext ).finish();
                }
                Utils.makeText( pContext, pJson.optString( "desc" ), Toast.LENGTH_SHORT );
            }

            @Override
            public void onNoNet()
            {
                dialog.cancel();
                CommonMethod.toastNoNet( pContext );
            }
        } );
    }

    /**
     * Same flow as register, except the name is also stored under userphone and pContext is cast
     * to LoginActivity before it is finished.
     */
    public static void login( final Context pContext, final String code, final String userName )
    {
        final ProgressDialog dialog = new ProgressDialog( pContext );
        dialog.setCancelable( true );
        dialog.show();
        Request.login( pContext, userName, code, new JSONCallBack()
        {

            @Override
            public void onResponseNull()
            {
                dialog.cancel();
                CommonMethod.toastFail( pContext );
            }

            @Override
            public void onResponse( String desc, int status, JSONObject pJson )
            {
                dialog.cancel();
                if ( status == 200 )
                {
                    ShareUtil.saveBoolean( pContext, true, "isLogin" );
                    ShareUtil.saveString( pContext, userName, "user_name" );
                    ShareUtil.saveString( pContext, userName, "userphone" );

                    ( (LoginActivity) pContext ).finish();
                }

                Utils.makeText( pContext, pJson.optString( "desc" ), Toast.LENGTH_SHORT );

            }

            @Override
            public void onNoNet()
            {
                dialog.cancel();
                CommonMethod.toastNoNet( pContext );
            }
        } );
    }

    /**
     * The password is hashed with Request.md5 before it is sent. On status 200 with a body, it
     * stores the login flag, the nickname, the phone (under both user_name and userphone) and the
     * avatar. It then closes the screen, reloads the collect list and broadcasts
     * BROADCAST_ACTION_REFRESH_ICON.
     */
    public static void appLogin( final Context pContext, String password, String userName )
    {
        final ProgressDialog dialog = new ProgressDialog( pContext );
        dialog.setCancelable( true );
        dialog.show();

        Request.appLogin( pContext, userName, Request.md5( password ), new JSONCallBack()
        {

            @Override
            public void onResponseNull()
            {
                dialog.cancel();
                CommonMethod.toastFail( pContext );
            }

            @Override
            public void onResponse( String desc, int status, JSONObject pJson )
            {
                dialog.cancel();

                if ( status == 200 )
                {
                    if ( pJson != null )
                    {
                        ShareUtil.saveBoolean( pContext, true, "isLogin" );
                        ShareUtil.saveString( pContext, pJson.optString( "userName" ), "KEY_NECK_NAME" );

                        // The returned phone number, not the userName argument, becomes user_name,
                        // which addToMyGroup later sends as the account.
                        ShareUtil.saveString( pContext, pJson.optString( "userPhone" ), "user_name" );
                        ShareUtil.saveString( pContext, pJson.optString( "userPhone" ), "userphone" );
                        ShareUtil.saveString( pContext, pJson.optString( "userImg" ), "KEY_USER_IMG" );
                        ( (android.app.Activity) pContext ).finish();
                        // Reloads the collect list for the new account without a callback.
                        MyCollectUtil.init( pContext, false, null );

                        Intent it = new Intent( "BROADCAST_ACTION_REFRESH_ICON" );
                        pContext.sendBroadcast( it );
                    }
                }
                Log.i( "luohf", "jsonObject.desc=" + pJson.optString( "desc" ) );
                Utils.makeText( pContext, pJson.optString( "desc" ), Toast.LENGTH_SHORT );
            }

            @Override
            public void onNoNet()
            {
                dialog.cancel();
                CommonMethod.toastNoNet( pContext );
            }
        } );
    }

    /**
     * Asks for a user-centre code for pPhone. Only a 200 response toasts the server's desc; any
     * other status just closes the dialog.
     */
    public static void sendCode( final Context pContext, String pPhone )
    {
        final ProgressDialog dialog = new ProgressDialog( pContext );
        dialog.setCancelable( true );
        dialog.show();
        Request.sendUserCenterCode( pContext, pPhone, new JSONCallBack()
        {
            @Override
            public void onResponseNull()
            {

                dialog.cancel();
                CommonMethod.toastFail( pContext );
            }

            @Override
            public void onResponse( String desc, int status, JSONObject pJson )
            {

                dialog.cancel();
                if ( status == 200 )
                {
                    Utils.makeText( pContext, pJson.optString( "desc" ), Toast.LENGTH_SHORT );
                }
            }

            @Override
            public void onNoNet()
            {

                dialog.cancel();
                CommonMethod.toastNoNet( pContext );
            }

        } );

    }

    /**
     * Same pattern for the order code. On status 200 it shows a fixed message instead of the
     * server's desc, and any other status closes the dialog silently.
     */
    public static void sendOrderCode( final Context pContext, String pPhone )
    {
        final ProgressDialog dialog = new ProgressDialog( pContext );
        dialog.setCancelable( true );
        dialog.show();
        Request.sendOpenRandomKey( pContext, pPhone, new JSONCallBack()
        {
            @Override
            public void onResponseNull()
            {
                dialog.cancel();
                CommonMethod.toastFail( pContext );
            }

            @Override
            public void onResponse( String desc, int status, JSONObject pJson )
            {
                dialog.cancel();
                if ( status == 200 )
                {
                    CommonMethod.toastShort( pContext,
                            "\u0626\u06d5\u06cb\u06d5\u062a\u0649\u0634  \u0645\u06c7\u06cb\u0627\u067e\u0649\u0642\u0649\u064a\u06d5\u062a\u0644\u0649\u0643 \u0628\u0648\u0644\u062f\u0649 " );
                }
            }

            @Override
            public void onNoNet()
            {
                dialog.cancel();
                CommonMethod.toastNoNet( pContext );
            }

        } );

    }

    /**
     * Builds the body from the stored user_name plus either contentId or, when contentId is null
     * or empty, productId and resourceId; type is sent in both cases. For example, contentId ""
     * with productId "p1" sends userName, productId p1, resourceId and type. The response's desc
     * is toasted whatever the status.
     */
    public static void addToMyGroup( final Context pContext, String productId, String resourceId, String contentId,
            String type )
    {
        final ProgressDialog dialog = new ProgressDialog( pContext );
        dialog.setCancelable( true );
        dialog.show();
        String jsonRequest;
        if ( !TextUtils.isEmpty( contentId ) )
        {
            jsonRequest = new JsonBuilder().put( "userName", ShareUtil.getString( pContext, "", "user_name" ) )
                    .put( "contentId", contentId ).put( "type", type ).build();
        }
        else
        {
            jsonRequest = new JsonBuilder().put( "userName", ShareUtil.getString( pContext, "", "user_name" ) )
                    .put( "productId", productId ).put( "resourceId", resourceId ).put( "type", type ).build();
        }

        Request.addToMyGroup( pContext, jsonRequest, new JSONCallBack()
        {
            @Override
            public void onResponseNull()
            {
                dialog.cancel();
                CommonMethod.toastFail( pContext );
            }

            @Override
            public void onResponse( String desc, int status, JSONObject pJson )
            {
                Log.i( "mcm", "add to my group status = " + status );
                dialog.cancel();
                CommonMethod.toastShort( pContext, desc );
            }

            @Override
            public void onNoNet()
            {
                dialog.cancel();
                CommonMethod.toastNoNet( pContext );
            }

        } );
    }

    /**
     * Shows imageView only while the field is empty and hides it once text is typed. INVISIBLE
     * keeps the view's space in the layout. Only onTextChanged acts, so the view keeps its current
     * visibility until the first edit.
     */
    public static void addTextChanged( EditText editText, final ImageView imageView )
    {
        editText.addTextChangedListener( new TextWatcher()
        {

            @Override
            public void onTextChanged( CharSequence s, int start, int before, int count )
            {
                if ( TextUtils.isEmpty( s ) )
                {
                    imageView.setVisibility( View.VISIBLE );
                }
                else
                {
                    imageView.setVisibility( View.INVISIBLE );
                }
            }

            @Override
            public void beforeTextChanged( CharSequence s, int start, int count, int after )
            {

            }

            @Override
            public void afterTextChanged( Editable s )
            {

            }
        } );
    }

    /**
     * For example, 3dp at density 1.5 is 4.5, plus 0.5 gives 5.0, so the result is 5 px; 3dp at
     * density 1.25 is 3.75, which rounds to 4.
     */
    public static int dip2px( Context context, float dpValue )
    {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel.
        return (int) ( dpValue * scale + 0.5F );
    }

    /**
     * Wraps a plain track list in a new PlayList through addTrackList.
     */
    public static PlayList changeMode( List<Track> playList )
    {
        PlayList pl = new PlayList();
        pl.addTrackList( playList );
        return pl;
    }

    /**
     * Passes straight through to Request.modifyMyFavourate; the caller's callback handles every
     * result.
     */
    public static void actionToMyFavourate( final Context pContext, String ablumId, int type, JSONCallBack pCallBack )
    {
        Request.modifyMyFavourate( pContext, ablumId, type, pCallBack );
    }

    /**
     * Same pass-through, to Request.modifyMyFavourate2.
     */
    public static void actionToMyFavourate2( final Context pContext, String ablumId, int type, JSONCallBack pCallBack )
    {
        Request.modifyMyFavourate2( pContext, ablumId, type, pCallBack );
    }

    /**
     * True when more than six hours have passed since the stored pushTime. With nothing stored,
     * the default 0 makes it true. For example, with lastTime 0 and curTime 21,600,001 it returns
     * true; exactly 21,600,000 returns false. It only reads pushTime and never updates it.
     */
    public static boolean checkPush( Context pContext )
    {
        long curTime = System.currentTimeMillis();
        long lastTime = ShareUtil.getLong( pContext, 0L, "pushTime" );
        return curTime - lastTime > TIME_PUSH_STAT_EXPIRED;
    }

    /**
     * Reads the isLogin flag written by the login calls. When the user is not logged in and
     * turnToLogin is true, it also starts LoginUIActivity from pContext, yet it still returns
     * false.
     */
    public static boolean checkLoginStatus( Context pContext, boolean turnToLogin )
    {
        boolean islogin = ShareUtil.getBoolean( pContext, false, "isLogin" );
        if ( !islogin && turnToLogin )
        {
            Intent loginIntent = new Intent( pContext, LoginUIActivity.class );
            pContext.startActivity( loginIntent );
        }
        return islogin;
    }

    /**
     * Does nothing for a null product. Otherwise it queries the play info, parses it with
     * JSONResponse.paresQueryPlay2 and passes the resulting product's stream URL to DownAuto. A
     * non-200 status toasts the server's desc, and a null parse result ends without any message.
     */
    public static void downProduc( final Context context, final Product musicProduct )
    {
        if ( musicProduct != null )
        {
            Request.queryAllPlay( context, musicProduct, new JSONCallBack()
            {
                @Override
                public void onResponseNull()
                {
                    CommonMethod.toastFail( context );
                }

                @Override
                public void onResponse( String desc, int status, JSONObject mjson )
                {
                    if ( status == 200 )
                    {
                        Product product = JSONResponse.paresQueryPlay2( musicProduct, mjson );
                        if ( product != null )
                            DownAuto( context, product.getStreamUrl(), product );
                    }
                    else
                    {
                        Utils.makeText( context, desc, Toast.LENGTH_SHORT );
                    }
                }

                @Override
                public void onNoNet()
                {
                    CommonMethod.toastNoNet( context );
                }
            } );
        }
    }

    /**
     * Queues url with the system DownloadManager over mobile data or Wi-Fi, with progress shown in
     * the notification area and the Downloads app and the product name as the title. The id
     * returned by enqueue is stored through MusicApplication.setMyReceiveID.
     */
    public static void DownAuto( Context context, String url, Product musicProduct )
    {

        DownloadManager downloadManager = (DownloadManager) context
                .getSystemService( Context.DOWNLOAD_SERVICE );
        DownloadManager.Request down = new DownloadManager.Request( Uri.parse( url ) );
        // 设置允许使用的网络类型，这里是移动网络和wifi都可以
        down.setAllowedNetworkTypes( DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI );
        // 显示下载界面
        down.setShowRunningNotification( true );
        down.setVisibleInDownloadsUi( true );
        down.setTitle( musicProduct.getProductName() );
        Log.i( "mcm", URL.getAppDataFolderPath( context ) );
        // The file goes to Music/xjmusic/ in public external storage (API 29 takes only a standard
        // directory there) under the product name. Slashes are replaced, so "a/b\c" saves as "a_b_c.mp3".
        down.setDestinationInExternalPublicDir( android.os.Environment.DIRECTORY_MUSIC, "xjmusic/" + toFileName( musicProduct.getProductName() ) + ".mp3" );
        // 将下载请求放入队列
        long myReceiveID = downloadManager.enqueue( down );
        MusicApplication.getInstance().setMyReceiveID( myReceiveID );
    }

    /**
     * Only forward and back slashes are replaced. String.valueOf turns a null name into "null", so
     * a product without a name is saved as null.mp3.
     */
    private static String toFileName( String pName )
    {
        return String.valueOf( pName ).replace( '/', '_' ).replace( '\\', '_' );
    }

    public String encodeGB( String string )
    {
        // 转换中文编码
        String split[] = string.split( "/" );
        for ( int i = 1; i < split.length; i++ )
        {
            try
            {
                split[i] = URLEncoder.encode( split[i], "GB2312" );
            }
            catch ( UnsupportedEncodingException e )
            {
                e.printStackTrace();
            }
            split[0] = split[0] + "/" + split[i];
        }
        split[0] = split[0].replaceAll( "\\+", "%20" );// 处理空格
        return split[0];
    }
}
