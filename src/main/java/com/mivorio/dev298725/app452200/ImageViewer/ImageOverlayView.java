/*
 * Builds the overlay drawn over an image viewer: floating buttons for favorite, wallpaper, share
 * and photo info, plus an adaptive banner ad that joins its container only once it loads. The
 * caller sets the current ItemModel through setUrls, which refreshes the heart icon from
 * FavoritesDatabase. Every button handler reads that model, so it must be set before any button is
 * tapped. A wallpaper request enters setWallpaper with the crop dialog; it saves restart state to
 * preferences, downloads on a new thread, and ends in onWallpaperSet or onWallpaperFailed, both of
 * which clear that state. Sharing and the crop preview download the image on AsyncTasks and finish
 * on the main thread in onPostExecute.
 */
package com.mivorio.dev298725.app452200.ImageViewer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;

import com.mivorio.dev298725.app452200.Config;
import com.mivorio.dev298725.app452200.ItemModel;
import com.mivorio.dev298725.app452200.R;
import com.canhub.cropper.CropImageView;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import app.ui.gallery.FavoritesDatabase;

/**
 * Only the Context constructor exists, so the view cannot be inflated from XML; the lint warning
 * about that is silenced.
 */
@SuppressLint("ViewConstructor")
public class ImageOverlayView extends RelativeLayout
{
    /**
     * Wallpaper target passed to setWallpaper: 1 is home and lock, 2 is home only, 3 is lock only.
     */
    int setMode=1;
    /**
     * This must be an Activity: getAdSize casts it to read the display size, and
     * InterstitialShowClickListener casts it to show the ad.
     */
    Context mContext;
    /**
     * The image the buttons act on. It stays null until setUrls; prepare treats null as not a
     * favorite, but the button handlers need it set.
     */
    ItemModel mItemModel;
    /**
     * Written by the crop download's background thread and handed to the CropImageView in that
     * task's onPostExecute.
     */
    private Bitmap cropBitmap;
    //----------------------------------------------------------------------------------
    private ImageViewer.Builder mYimageOverlayView;
    //----------------------------------------------------------------------------------
    private boolean isCanVisible=false;
    //----------------------------------------------------------------------------------
    InterstitialAd mInterstitialAd;
    private final String TAG="AdMob";
    //----------------------------------------------------------------------------------
    /**
     * Shared by every viewer: actions counted for the interstitial, the interstitial loaded for a
     * later action, and whether one is loading.
     */
    static int clickCount=0;
    static InterstitialAd interstitialAd;
    static boolean adLoading=false;
    /**
     * WallpaperDownloader posts its result here, on the main thread.
     */
    final Handler handler=new Handler(Looper.getMainLooper());
    /**
     * Kept as a field because prepare and setFavIcon change its icon after init has run.
     */
    private FloatingActionButton mFabFav;
    private final FavoritesDatabase favoritesDatabase;
    /**
     * The URLs the viewer pages through; setWallpaper saves them so the viewer can be rebuilt
     * after a restart.
     */
    private List<String> fullImageList=new ArrayList<>();
    /**
     * Saved with the list so a reopened viewer can return to the same image.
     */
    private int currentScrollPosition=0;
    private boolean isFromFavorites=false;
    //----------------------------------------------------------------------------------
    public ImageOverlayView(Context context)
    {
        super(context);
        this.mContext=context;
        // Assigned before init because the field is final and the heart's click handler, created
        // in init, reads it.
        favoritesDatabase=new FavoritesDatabase(context);
        init();
    }
    //----------------------------------------------------------------------------------
    public void setUrls(ItemModel mItemModel) {
        this.mItemModel=mItemModel;
        // Refreshes the heart so it matches the newly set image.
        prepare();
    }
    //----------------------------------------------------------------------------------
    public ItemModel getItemModel() {
        return mItemModel;
    }
    public void setFullImageList(List<String> fullImageList) {
        // Stores the caller's list reference itself, which setWallpaper reads later.
        this.fullImageList=fullImageList;
    }
    public void setCurrentScrollPosition(int currentScrollPosition) {
        this.currentScrollPosition=currentScrollPosition;
    }
    public void setIsFromFavorites(boolean isFromFavorites) {
        this.isFromFavorites=isFromFavorites;
    }
    public void setFavIcon(int res) {
        mFabFav.setImageResource(res);
    }
    /**
     * Shows on the heart whether the current image is a favorite.
     */
    public void prepare() {
        // The image URL is the lookup key, the same key the heart handler uses to remove a
        // favorite.
        boolean favorite=mItemModel!=null && favoritesDatabase.isFavorite(mItemModel.getImgUrl());
        setFavIcon(favorite ? R.drawable.ic_favorited : R.drawable.ic_favorite);
    }
    //----------------------------------------------------------------------------------
    public void loadBnr(final ConstraintLayout con){
        // Each call creates a new AdView; it is attached to con only when it loads, so con stays
        // as the layout left it until then.
        final AdView adView = new AdView(mContext);
        adView.setAdSize(getAdSize());
        adView.setAdUnitId(mContext.getString(R.string.small_banner_id));
        final AdRequest adRequest;
        // ADS_PERSONALIZED defaults to true. When it is false, the request carries npa=1, the
        // AdMob network extra for non-personalized ads.
        if (Config.G_Boolean("ADS_PERSONALIZED",true,mContext,"sharedpref")){
            adRequest = new AdRequest.Builder().build();
        }else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                try {
                    // Detaches the view from any earlier parent first, since addView throws when
                    // the child already has one.
                    if(adView.getParent() != null) {
                        ((ViewGroup)adView.getParent()).removeView(adView);
                    }
                    con.addView(adView);
                    con.setVisibility(View.VISIBLE);
                }catch (Exception e){
                    // Any failure while attaching hides the whole banner container.
                    con.setVisibility(View.GONE);
                }
            }
        });
    }
    //----------------------------------------------------------------------------------
    private AdSize getAdSize() {
        // The cast requires the overlay to be built with an Activity context.
        Display display = ((Activity)mContext).getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts pixels to dp with truncation; for example, 1080 px at density 2.75 gives 392.7,
        // stored as 392 dp.
        int adWidth = (int) (widthPixels / density);

        // Asks for a landscape anchored adaptive banner sized to that full-screen width.
        return AdSize.getLandscapeAnchoredAdaptiveBannerAdSize(mContext, adWidth);
    }
    //----------------------------------------------------------------------------------
    private void init()
    {
        // With this view as root, inflate attaches the layout to this RelativeLayout and returns
        // it, so the lookups below search the overlay.
        final View rootView = inflate(getContext(), R.layout.view_image_overlay, this);
        ConstraintLayout conAd = rootView.findViewById(R.id.conAd);
        // The banner starts loading at construction, before any image is set.
        loadBnr(conAd);
        //--------------------------------------------------------------------------
        FloatingActionButton mFabAbout= rootView.findViewById(R.id.id_about);
        FloatingActionButton mFabSetWall=rootView.findViewById(R.id.id_setWall);
        FloatingActionButton mFabShare=rootView.findViewById(R.id.id_share);
        mFabFav=rootView.findViewById(R.id.id_fav);
        mFabFav.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The heart adds or removes the current image and then shows its new state.
                if (favoritesDatabase.isFavorite(mItemModel.getImgUrl())) {
                    favoritesDatabase.removeFavorite(mItemModel.getImgUrl());
                } else {
                    // Adding stores the whole model, while the check and the removal use only its
                    // URL.
                    favoritesDatabase.addFavorite(mItemModel);
                }
                prepare();
            }
        });
        //--------------------------------------------------------------------------
        mFabSetWall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new crop dialog is built on every tap.
                final Dialog builder = new Dialog(mContext,R.style.CustomDStyle);
                builder.setContentView(R.layout.crop_layout);
                builder.setCancelable(true);
                final CropImageView cropImageView=builder.findViewById(R.id.cropImageView);
                // Starts the asynchronous download, so the dialog below is shown before the image
                // arrives.
                CropImage(mItemModel.getImgUrl(),cropImageView);
                FloatingActionButton btnTest=builder.findViewById(R.id.btnTest);
                // Each new dialog resets the target to 1, matching the both-screens tab
                // highlighted below.
                setMode=1;
                btnTest.setOnClickListener(new ActionClickListener(0, ImageOverlayView.this, builder));
                ImageView close=builder.findViewById(R.id.imageClose);
                close.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        builder.dismiss();
                    }
                });
                final TextView homeScreen = builder.findViewById(R.id.home_screen);
                final TextView lockScreen = builder.findViewById(R.id.lock_screen);
                final TextView bothScreen = builder.findViewById(R.id.both_screen);

                TableRow table_row=builder.findViewById(R.id.table_row);
                // The home/lock/both choice is offered only on API 24 (N) and up, where
                // WallpaperManager can target each screen separately.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    table_row.setVisibility(View.VISIBLE);
                } else {
                    table_row.setVisibility(View.GONE);
                }

                // Initial look: both-screens is highlighted at 16sp in the selected color, and the
                // other two use the unselected color at 14sp.
                homeScreen.setTextColor(mContext.getResources().getColor(R.color.unselectedMode));
                lockScreen.setTextColor(mContext.getResources().getColor(R.color.unselectedMode));
                bothScreen.setTextColor(mContext.getResources().getColor(R.color.selectedMode));
                homeScreen.setTextSize(14);
                lockScreen.setTextSize(14);
                bothScreen.setTextSize(16);
                // Each tab listener receives all three labels and an index: 0 for home, 1 for
                // lock, 2 for both.
                homeScreen.setOnClickListener(new TabModeClickListener(ImageOverlayView.this, homeScreen, lockScreen, bothScreen, 0));
                lockScreen.setOnClickListener(new TabModeClickListener(ImageOverlayView.this, homeScreen, lockScreen, bothScreen, 1));
                bothScreen.setOnClickListener(new TabModeClickListener(ImageOverlayView.this, homeScreen, lockScreen, bothScreen, 2));
                builder.show();
            }
        });
        //--------------------------------------------------------------------------
        mFabShare.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareImage(mItemModel.getImgUrl());
            }
        });
        //--------------------------------------------------------------------------
        mFabAbout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder =new AlertDialog.Builder(mContext,R.style.AlertDialogStyle);
                // Title and message are built from the model's user name at tap time.
                builder.setTitle("Photo by "+mItemModel.getUserName());
                builder.setMessage("You can show more photos by "+mItemModel.getUserName()+" at Pixabay profile.");
                builder.setCancelable(true);
                builder.setPositiveButton("Visit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The link comes straight from the model and opens in whatever app handles
                        // ACTION_VIEW for it.
                        Uri pixBayUri = Uri.parse(mItemModel.getPixabayLink());
                        Intent intent = new Intent(Intent.ACTION_VIEW,pixBayUri);
                        mContext.startActivity(intent);
                    }
                });
                // Cancel has an empty handler; AlertDialog dismisses itself after any button
                // click.
                builder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {}
                });
                builder.show();
            }
        });
    }
    //----------------------------------------------------------------------------------
    private void ShareImage(final String ImgUrl){
        // Not cancelable, so the user waits for the download; onPostExecute dismisses it whether
        // or not the download worked.
        final ProgressDialog progressDialog= new ProgressDialog(mContext,R.style.ProgressDialog);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        class ShareThisImage extends AsyncTask<Void,Void,File> {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog.show();
            }

            @Override
            protected File doInBackground(Void... voids) {
                File tmpFile=null;
                try{
                    URL url = new URL(ImgUrl);
                    InputStream input = url.openConnection().getInputStream();
                    // decodeStream returns null for data it cannot decode; compress then throws,
                    // the catch below handles it, and the task returns null.
                    final Bitmap bmp = BitmapFactory.decodeStream(input);
                    input.close();
                    String imageFileName = "wallpaper_share_"+System.currentTimeMillis()+".png";
                    // The file sits in the app's external cache directory, and getUriForFile
                    // accepts it only if that directory is among the provider's configured roots.
                    tmpFile= new File(mContext.getExternalCacheDir(),imageFileName);
                    try (FileOutputStream fos = new FileOutputStream(tmpFile)) {
                        // PNG is lossless, so the quality argument of 100 has no effect.
                        bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        fos.flush();
                    }
                    tmpFile.setReadable(true,false);
                } catch(Exception e) {
                    Log.e("FATAL","ERROR4: "+e);
                    // Any failure in download, decode or write gives null, which onPostExecute
                    // treats as nothing to share.
                    tmpFile=null;
                }
                return tmpFile;
            }

            @Override
            protected void onPostExecute(File file) {
                super.onPostExecute(file);
                if (progressDialog!=null){
                    if (progressDialog.isShowing()){
                        progressDialog.dismiss();
                    }
                }
                if (file!=null) {
                    Intent shareImageIntent = new Intent(Intent.ACTION_SEND);
                    shareImageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // A content URI under this FileProvider authority stands in for the file path,
                    // and EXTRA_STREAM carries it to the receiving app.
                    shareImageIntent.putExtra(Intent.EXTRA_STREAM,FileProvider.getUriForFile(getContext(), "com.mivorio.dev298725.app452200.fileprovider", file));
                    shareImageIntent.setType("image/png");
                    mContext.startActivity(Intent.createChooser(shareImageIntent, "Share image via"));
                }else {
                    Log.e("FATAL","ERROR2: FILE IS NULL");
                }
            }
        }
        ShareThisImage shareThisImage = new ShareThisImage();
        // execute runs AsyncTasks one at a time on the shared serial executor, so a share queued
        // behind a crop download waits for it.
        shareThisImage.execute();
    }
    //----------------------------------------------------------------------------------
    private void CropImage(final String MyUrl,final CropImageView cropImageView){
        class CropThisImage extends AsyncTask<Void,Void,Void> {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Void... voids) {
                // Failures are swallowed; cropBitmap then keeps its previous value, possibly null.
                try{
                    URL url = new URL(MyUrl);
                    InputStream input = url.openConnection().getInputStream();
                    cropBitmap = BitmapFactory.decodeStream(input);
                    input.close();

                }catch (Exception e){

                }
                return null;
            }

            @Override
            protected void onPostExecute(Void voids) {
                super.onPostExecute(voids);
                try{
                    int screen_w;
                    int screen_h;
                    // The overlay's own size sets the frame; for example, a 1080×2400 overlay
                    // fixes a 9:20 crop with at least 1080×2400 result pixels. Both values are 0
                    // before layout.
                    screen_w=getWidth();
                    screen_h=getHeight();
                    cropImageView.setAutoZoomEnabled(false);
                    cropImageView.setMinCropResultSize(screen_w,screen_h);
                    cropImageView.setAspectRatio(screen_w,screen_h);
                    cropImageView.setFixedAspectRatio(true);
                    // cropBitmap may still be null here; the surrounding catch discards any
                    // exception from the view setup.
                    cropImageView.setImageBitmap(cropBitmap);
                }catch (Exception e){
                }
            }
        }
        CropThisImage cropThisImage = new CropThisImage();
        // This task runs on the same serial executor as sharing.
        cropThisImage.execute();
    }
    //----------------------------------------------------------------------------------
    private void SetAsWall(final Bitmap bm, final Dialog dialog, final int wallMode){

        final AdRequest adRequest;
        if (Config.G_Boolean("ADS_PERSONALIZED",true,mContext,"sharedpref")){
            adRequest = new AdRequest.Builder().build();
        }else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }
        InterstitialAd.load(mContext,"ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
                Log.i(TAG, "onAdLoaded");
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        Log.d("TAG", "The ad was dismissed.");
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when fullscreen content failed to show.
                        Log.d("TAG", "The ad failed to show.");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when fullscreen content is shown.
                        // Make sure to set your reference to null so you don't
                        // show it a second time.
                        mInterstitialAd = null;
                        Log.d("TAG", "The ad was shown.");
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // Handle the error
                Log.i(TAG, loadAdError.getMessage());
                mInterstitialAd = null;
            }
        });
        final ProgressDialog progressDialog= new ProgressDialog(mContext,R.style.ProgressDialog);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.setTitle("Set as Wallpaper");
        class SetAsWalp extends AsyncTask<Void,Void,Void> {
            private boolean isError=false;
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog.show();
            }

            @Override
            protected Void doInBackground(Void... voids) {

                try{
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        switch (wallMode){
                            case 1:
                                WallpaperManager.getInstance(mContext).setBitmap(bm,null,true,WallpaperManager.FLAG_SYSTEM|WallpaperManager.FLAG_LOCK);
                                break;
                            case 2:
                                WallpaperManager.getInstance(mContext).setBitmap(bm,null,true,WallpaperManager.FLAG_SYSTEM);
                                break;
                            case 3:
                                WallpaperManager.getInstance(mContext).setBitmap(bm,null,true,WallpaperManager.FLAG_LOCK);
                                break;
                            default:
                                WallpaperManager.getInstance(mContext).setBitmap(bm,null,true,WallpaperManager.FLAG_SYSTEM|WallpaperManager.FLAG_LOCK);
                                break;
                        }
                    }else {
                        WallpaperManager.getInstance(mContext).setBitmap(bm);
                    }
                }catch (Exception e){
                    isError=true;
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void voids) {
                super.onPostExecute(voids);

                if (progressDialog!=null){
                   if (progressDialog.isShowing()){progressDialog.dismiss();}
                }
                if (isError){
                    Toast.makeText(mContext,"Error!",Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(mContext,"Wallpaper Set!",Toast.LENGTH_SHORT).show();
                }

                if (dialog!=null){
                    if (dialog.isShowing()){dialog.dismiss();}
                }

                // Confirming this dialog shows the interstitial, if one has loaded
                AlertDialog.Builder builder =new AlertDialog.Builder(mContext,R.style.AlertDialogStyle);
                builder.setTitle("Set as Wallpaper");
                builder.setCancelable(false);
                builder.setPositiveButton("OK", new InterstitialShowClickListener(ImageOverlayView.this));
                builder.show();
            }
        }
        SetAsWalp setAsWalp= new SetAsWalp();
        setAsWalp.execute();
    }
    //----------------------------------------------------------------------------------
    /**
     * Loads an interstitial for a later action, with the same personalization rule as loadBnr.
     */
    void loadInterstitialAd(){
        // adLoading stays true from here until either load callback runs.
        adLoading=true;
        AdRequest.Builder request=new AdRequest.Builder();
        if (!Config.G_Boolean("ADS_PERSONALIZED",true,mContext,"sharedpref")){
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            request.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }
        InterstitialAd.load(mContext, mContext.getString(R.string.interstitial_id), request.build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd ad) {
                // The loaded ad goes into the static interstitialAd, shared by every overlay, not
                // into mInterstitialAd.
                interstitialAd=ad;
                adLoading=false;
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                Log.i(TAG, loadAdError.getMessage());
                // A failed load leaves interstitialAd unchanged, so an earlier loaded ad stays
                // available.
                adLoading=false;
            }
        });
    }
    //----------------------------------------------------------------------------------
    /**
     * Saves what MainActivity and HelperActivity need to reopen this viewer if setting the
     * wallpaper restarts the app, then downloads the image into the wallpaper off the main thread.
     */
    void setWallpaper(String url, int target, Dialog dialog){
        // commit writes synchronously, so this state is on disk before the download thread starts
        // changing the wallpaper.
        mContext.getSharedPreferences("WALLPAPER_RESTART_PREF", Context.MODE_PRIVATE).edit()
                .putString("saved_img_url", url)
                .putString("saved_img_list", TextUtils.join("###", fullImageList))
                .putString("saved_user_name", mItemModel.getUserName())
                .putString("saved_pix_link", mItemModel.getPixabayLink())
                .putBoolean("from_favorites", isFromFavorites)
                .putInt("forced_scroll_pos", currentScrollPosition)
                .commit();
        // The dialog's layout must contain progress_bar and btnTest. Disabling the button stops a
        // second tap from starting another download while this one runs.
        ProgressBar progressBar=dialog.findViewById(R.id.progress_bar);
        FloatingActionButton fab=dialog.findViewById(R.id.btnTest);
        progressBar.setVisibility(View.VISIBLE);
        fab.setEnabled(false);
        // A new thread is started for each request, and nothing here keeps or joins it.
        new Thread(new WallpaperDownloader(this, url, target, dialog, progressBar, fab)).start();
    }
    //----------------------------------------------------------------------------------
    void onWallpaperSet(Dialog dialog){
        Toast.makeText(mContext,"Wallpaper Set!",Toast.LENGTH_SHORT).show();
        // On success the dialog is dismissed, so the disabled button and progress bar need no
        // reset.
        if (dialog.isShowing()) dialog.dismiss();
        // Restart state is cleared on both outcomes, so it survives only if the process ends
        // before either runs.
        clearRestartState();
    }
    //----------------------------------------------------------------------------------
    void onWallpaperFailed(ProgressBar progressBar, FloatingActionButton fab){
        // Undoes what setWallpaper did to the dialog, so the user can try again.
        progressBar.setVisibility(View.GONE);
        fab.setEnabled(true);
        Toast.makeText(mContext,"Error!",Toast.LENGTH_SHORT).show();
        clearRestartState();
    }
    //----------------------------------------------------------------------------------
    private void clearRestartState(){
        // Removes the six keys written in setWallpaper. apply writes asynchronously, unlike the
        // commit used to save them.
        SharedPreferences prefs=mContext.getSharedPreferences("WALLPAPER_RESTART_PREF", Context.MODE_PRIVATE);
        prefs.edit().remove("saved_img_url").remove("saved_img_list").remove("saved_user_name")
                .remove("saved_pix_link").remove("from_favorites").remove("forced_scroll_pos").apply();
    }
}
