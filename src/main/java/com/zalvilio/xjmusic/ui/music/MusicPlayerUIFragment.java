/*
 * Drives the now-playing screen: it finds the action buttons and the song and singer labels, hides
 * every button, and later shows only those that fit the selected track's product type. Each button
 * listener reads the selected track from the shared player engine's playlist at click time, so it
 * acts on whatever track is selected at that moment, and passes it to a product or local-music
 * helper. refreash runs at the end of initUI and on every hide or show. It switches the top bar
 * and the time bar, refills the labels through loadPic, asks MyCollectUtil for the collect list to
 * set the love icon and its Boolean tag, and then calls refreshIcon.
 */
package com.zalvilio.xjmusic.ui.music;

import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvilio.musicplayer.model.Track;
import com.zalvilio.xjmusic.R;
import com.zalvilio.xjmusic.model.Product;
import com.zalvilio.xjmusic.ui.main.BaseFragment;
import com.zalvilio.xjmusic.ui.main.MainUIActivity;
import com.zalvilio.xjmusic.util.CommonMethod;
import com.zalvilio.xjmusic.util.LocalMusicUtil;
import com.zalvilio.xjmusic.util.MusicPlayerUtil;
import com.zalvilio.xjmusic.util.MyCollectUtil;
import com.zalvilio.xjmusic.util.ProductUtil;
import com.zalvilio.xjmusic.util.TextUtil;

import java.util.List;

/**
 * 播放主界面
 */
public class MusicPlayerUIFragment extends BaseFragment
{

    public static final String TAG = MusicPlayerUIFragment.class.getName();

    private ImageView vDel;

    private ImageView vPhoto;

    private ImageView vShare;

    private ImageView vLove;

    private ImageView vDownload;

    private ImageView vSetRing;

    private ImageView vBuy;

    private TextView vSongName;

    private TextView vSingerName;

    /**
     * Returns null for every tag, so the base class never gets a child fragment from this screen.
     */
    @Override
    protected Fragment createFragmentByTag( String pTag )
    {
        return null;
    }

    @Override
    public int getContentLayoutRes()
    {
        // Layout whose views initUI looks up by id.
        return R.layout.fragment_music_player;
    }

    @Override
    public void initUI()
    {
        // These lookups must run before any listener or refresh below, because every later method
        // uses these fields without a null check.
        vPhoto = (ImageView) findViewById( R.id.btn_musicplay_photo );
        vShare = (ImageView) findViewById( R.id.btn_musicplay_share );
        vLove = (ImageView) findViewById( R.id.btn_musicplay_love );
        vDownload = (ImageView) findViewById( R.id.btn_musicplay_download );
        vDel = (ImageView) findViewById( R.id.btn_musicplay_del );
        vSetRing = (ImageView) findViewById( R.id.btn_musicplay_ring );
        vBuy = (ImageView) findViewById( R.id.btn_musicplay_buy );

        vSongName = (TextView) findViewById( R.id.tx_song );
        vSingerName = (TextView) findViewById( R.id.tx_singer );

        // All six action buttons start hidden. They stay hidden unless refreshIcon, reached
        // through the refreash call at the end of initUI, shows the ones that fit the selected
        // track's type.
        vShare.setVisibility( View.GONE );
        vLove.setVisibility( View.GONE );
        vDownload.setVisibility( View.GONE );
        vDel.setVisibility( View.GONE );
        vSetRing.setVisibility( View.GONE );
        vBuy.setVisibility( View.GONE );

        vDownload.setOnClickListener( new View.OnClickListener()
        {

            @Override
            public void onClick( View v )
            {
                // Each guard stops silently: with no engine, no playlist or no selected track, the
                // click does nothing. The love button below follows the same pattern.
                if ( MusicPlayerUtil.getPlayerEngine() != null )
                {
                    if ( MusicPlayerUtil.getPlayerEngine().getPlayList() != null )
                    {
                        Track track = MusicPlayerUtil.getPlayerEngine().getPlayList().getSelectedTrack();
                        if ( track != null )
                        {
                            ProductUtil.downProduct( getActivity(), track );
                        }
                    }
                }
            }
        } );

        vLove.setOnClickListener( new View.OnClickListener()
        {

            @Override
            public void onClick( View v )
            {
                if ( MusicPlayerUtil.getPlayerEngine() != null )
                {
                    if ( MusicPlayerUtil.getPlayerEngine().getPlayList() != null )
                    {
                        Track track = MusicPlayerUtil.getPlayerEngine().getPlayList().getSelectedTrack();
                        if ( track != null )
                        {
                            // The tag is written only by the collect-list callback in refreash.
                            // Until that callback has run, the tag is null and love clicks are
                            // ignored.
                            Object tag = vLove.getTag();
                            if ( tag != null && tag instanceof Boolean )
                            {
                                boolean islove = (Boolean) tag;
                                // The type toggles the current state: a loved track (tag true) is
                                // sent with 0 and an unloved one (tag false) with 1.
                                int type = 0;
                                if ( islove )
                                {
                                    type = 0;
                                }
                                else
                                {
                                    type = 1;
                                }
                                // modifyCollect sends the music id or the track id, so a track
                                // with a product id is collected the same way.
                                if ( TextUtils.isEmpty( track.getProductId() ) )
                                {

                                    ProductUtil.modifyCollect( getActivity(), track, type, vLove );
                                }
                                else
                                {
                                    ProductUtil.modifyCollect( getActivity(), track, type, vLove );
                                }
                            }
                        }
                    }
                }
            }
        } );

        vShare.setOnClickListener( new View.OnClickListener()
        {

            @Override
            public void onClick( View v )
            {
                // Unlike the download and love buttons, share tells the user with a toast when
                // there is no engine, no playlist or no selected track.
                if ( MusicPlayerUtil.getPlayerEngine() != null )
                {
                    if ( MusicPlayerUtil.getPlayerEngine().getPlayList() != null )
                    {
                        Track track = MusicPlayerUtil.getPlayerEngine().getPlayList().getSelectedTrack();
                        if ( track != null )
                        {
                            ProductUtil.shareProduct( getActivity(), track );
                        }
                        else
                        {
                            CommonMethod.toastShort( getActivity(), "当前没有在播的音乐" );
                        }

                    }
                    else
                    {
                        CommonMethod.toastShort( getActivity(), "当前没有在播的音乐" );
                    }
                }
                else
                {
                    CommonMethod.toastShort( getActivity(), "当前没有在播的音乐" );
                }
            }
        } );

        vBuy.setOnClickListener( new View.OnClickListener()
        {

            @Override
            public void onClick( View v )
            {
                if ( MusicPlayerUtil.getPlayerEngine() != null )
                {
                    if ( MusicPlayerUtil.getPlayerEngine().getPlayList() != null )
                    {
                        Track track = MusicPlayerUtil.getPlayerEngine().getPlayList().getSelectedTrack();

                        ProductUtil.orderProduct( getActivity(), track );
                    }
                }
            }
        } );

        vDel.setOnClickListener( new View.OnClickListener()
        {

            @Override
            public void onClick( View v )
            {
                if ( MusicPlayerUtil.getPlayerEngine() != null )
                {
                    if ( MusicPlayerUtil.getPlayerEngine().getPlayList() != null )
                    {
                        Track track = MusicPlayerUtil.getPlayerEngine().getPlayList().getSelectedTrack();

                        // Only tracks with a non-empty local stream URL can be deleted. That URL
                        // is what is handed to delMutiDatas, and an empty or null URL makes the
                        // click do nothing.
                        if ( !TextUtils.isEmpty( track.getLocalStreamUrl() ) )
                        {
                            LocalMusicUtil.delMutiDatas( getActivity(), track.getLocalStreamUrl() );
                        }
                    }
                }
            }
        } );

        vSetRing.setOnClickListener( new View.OnClickListener()
        {

            @Override
            public void onClick( View v )
            {
                if ( MusicPlayerUtil.getPlayerEngine() != null )
                {
                    if ( MusicPlayerUtil.getPlayerEngine().getPlayList() != null )
                    {
                        Track track = MusicPlayerUtil.getPlayerEngine().getPlayList().getSelectedTrack();

                        // Like delete, this acts only when the track has a local stream URL, and
                        // that URL is what setMyRingtone receives.
                        if ( !TextUtils.isEmpty( track.getLocalStreamUrl() ) )
                        {
                            LocalMusicUtil.setMyRingtone( getActivity(), track.getLocalStreamUrl() );
                        }
                    }
                }
            }
        } );

        // Runs the same path as a show event, so the bars, labels, love icon and buttons are
        // filled on first display.
        refreash( false );
    }

    @Override
    public void onHiddenChanged( boolean hidden )
    {
        // Both transitions refresh the screen. The hidden flag only decides which way the bars and
        // the title go.
        refreash( hidden );

        super.onHiddenChanged( hidden );
    }

    /**
     * Changes the chrome for the new visibility, then reloads the track data. Hidden removes the
     * time bar and top bar and clears the title; shown brings both bars back. The playlist work
     * below runs in either case, so a hidden fragment still updates its labels, love state and
     * buttons.
     */
    public void refreash( boolean hidden )
    {
        if ( hidden )
        {
            // The time bar belongs to MainUIActivity, so it is touched only when that activity
            // hosts this fragment.
            if ( getActivity() instanceof MainUIActivity )
            {
                ( (MainUIActivity) getActivity() ).hideTimeBar();
            }
            hideTopBar();
            setPageTitle( "" );
        }
        else
        {
            showTopBar( true, false );
            if ( getActivity() instanceof MainUIActivity )
            {
                ( (MainUIActivity) getActivity() ).showTimeBar();
            }
        }

        // With no playlist, the labels, love state and buttons keep whatever they showed before.
        if ( MusicPlayerUtil.getPlayerEngine().getPlayList() != null )
        {
            loadPic();
            // The love icon and its tag are set only inside this callback, so they may update
            // after refreash has returned.
            MyCollectUtil.init( getActivity(), true, new MyCollectUtil.OnFinishedListener()
            {

                @Override
                public void onFinished( List<Product> list )
                {
                    // A null or empty collect list means nothing is collected, so the track is
                    // shown as not loved.
                    if ( list != null && list.size() > 0 )
                    {
                        // The selected track is read again when the callback runs, so the icon
                        // matches the track selected when the list arrives.
                        Track track = MusicPlayerUtil.getPlayerEngine().getPlayList().getSelectedTrack();
                        // A temporary Product carrying the track's id, music id and product id is
                        // built so Product.contain can compare it with the list entries.
                        Product product = new Product();
                        product.setId( track.getId() );
                        product.setMusicId( track.getMusicId() );
                        product.setProductId( track.getProductId() );
                        Log.i( "luohf", "track.getProductId()=" + track.getProductId() );
                        if ( Product.contain( list, product ) )
                        {
                            vLove.setImageResource( R.drawable.ic_musicplay_love );
                            // The love click handler reads this tag: true makes the next click
                            // send type 0.
                            vLove.setTag( true );
                        }
                        else
                        {
                            vLove.setImageResource( R.drawable.ic_musicplay_unlove );
                            // false makes the next click send type 1.
                            vLove.setTag( false );
                        }
                    }
                    else
                    {
                        vLove.setImageResource( R.drawable.ic_musicplay_unlove );
                        vLove.setTag( false );
                    }
                }
            } );

            // Button visibility depends only on the track's type, so refreshIcon runs at once,
            // without waiting for the collect-list callback.
            refreshIcon();

        }
    }

    /**
     * Picks the visible buttons from the selected track's product type. song and search show
     * share, love, download and buy; local_song shows none; fm shows share only; any other
     * non-empty type shows none. Delete and ringtone are hidden in every branch. A null or empty
     * type changes nothing, so the buttons keep their previous visibility.
     */
    public void refreshIcon()
    {
        if ( !TextUtils.isEmpty( MusicPlayerUtil.getPlayList().getSelectedTrack().getProductType() ) )
        {
            // The match is exact and case-sensitive. For example, a type of "Song" falls through
            // to the last branch and hides every button.
            if ( MusicPlayerUtil.getPlayList().getSelectedTrack().getProductType().equals( "song" )
                    || MusicPlayerUtil.getPlayList().getSelectedTrack().getProductType().equals( "search" ) )
            {
                vShare.setVisibility( View.VISIBLE );
                vLove.setVisibility( View.VISIBLE );
                vDownload.setVisibility( View.VISIBLE );
                vDel.setVisibility( View.GONE );
                vSetRing.setVisibility( View.GONE );
                vBuy.setVisibility( View.VISIBLE );
            }
            else if ( MusicPlayerUtil.getPlayList().getSelectedTrack().getProductType().equals( "local_song" ) )
            {
                vShare.setVisibility( View.GONE );
                vLove.setVisibility( View.GONE );
                vDownload.setVisibility( View.GONE );
                vDel.setVisibility( View.GONE );
                vSetRing.setVisibility( View.GONE );
                vBuy.setVisibility( View.GONE );
            }
            else if ( MusicPlayerUtil.getPlayList().getSelectedTrack().getProductType().equals( "fm" ) )
            {
                vShare.setVisibility( View.VISIBLE );
                vLove.setVisibility( View.GONE );
                vDownload.setVisibility( View.GONE );
                vDel.setVisibility( View.GONE );
                vSetRing.setVisibility( View.GONE );
                vBuy.setVisibility( View.GONE );
            }
            else
            {
                vShare.setVisibility( View.GONE );
                vLove.setVisibility( View.GONE );
                vDownload.setVisibility( View.GONE );
                vDel.setVisibility( View.GONE );
                vSetRing.setVisibility( View.GONE );
                vBuy.setVisibility( View.GONE );
            }
        }
    }

    /**
     * Fills the labels from the selected track and returns early when there is no engine or no
     * playlist. The song label prefers the product name at size 20 over the plain name at size 18.
     * If both names are null or empty, the label keeps its old text.
     */
    public void loadPic()
    {
        if ( MusicPlayerUtil.getPlayerEngine() == null )
        {
            return;
        }

        if ( MusicPlayerUtil.getPlayerEngine().getPlayList() == null )
        {
            return;
        }
        Track track = MusicPlayerUtil.getPlayerEngine().getPlayList().getSelectedTrack();

        // For example, a product name of "" and a name of "Song A" show "Song A" at size 18.
        if ( track.getProductName() != null && !track.getProductName().equals( "" ) )
        {
            Log.i( "mcm", "播放器页更新歌名" );
            TextUtil.setText( getActivity(), vSongName, track.getProductName(), -1, 20.0F );
        }
        else if ( track.getName() != null && !track.getName().equals( "" ) )
        {
            Log.i( "mcm", "播放器页更新歌名" );
            TextUtil.setText( getActivity(), vSongName, track.getName(), -1, 18.0F );
        }
        // Only the first entry of the artist list is shown, so a track with two artists shows just
        // the first name.
        TextUtil.setText( getActivity(), vSingerName, track.getArtistList().get( 0 ).getName(), -1, 16.0F );

        queryPic( track );
    }

    private void queryPic( Track pTrack )
    {

    }

}
