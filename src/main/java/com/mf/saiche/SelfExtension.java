/*
 * Runs the in-game self-promotion overlays through one lazily created instance. initMyData must
 * come first: it stores the activity, its orientation (0 portrait, 1 otherwise) and the channel,
 * creates three empty ad sets, and starts a SelfThread. completeLoad sets isComplete, caps the
 * icon rotation count, and replays any showIconView request that came in earlier. Until then
 * showIconView only records its arguments and ShowGridView does nothing. The overlays are a
 * rotating floating icon, a more-games layer with a banner and a grid, and a splash chosen by
 * weight. In every overlay a tap on an ad with Click "none" opens the market page for its
 * packagename, and any other Click value is opened as a URL.
 */
package com.mf.saiche;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.legend.cycleracing.mi.R;
import com.umeng.analytics.MobclickAgent;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

public class SelfExtension {

    /**
     * Created on the first getInstance call and shared by every later caller.
     */
    private static SelfExtension instance = null;
    public String MYTAG = "myTag";

    public Activity myContext;
    public String nChannel = "none";

    /**
     * Icon ads feed both the floating icon and the grid. Banner ads feed the carousel in the grid
     * layer, and splash ads feed ShowSplash. Every tap handler indexes Images, Click and
     * packagename at the same position, so these lists must stay the same length.
     */
    public MyAdData iconAdData;
    public MyAdData bannerAdData;
    public MyAdData splashAdData;

    public List<String> pakeageNameList;

    public static SelfExtension getInstance() {
        if (instance == null) {
            instance = new SelfExtension();
        }
        return instance;
    }

    /**
     * Gates showIconView and ShowGridView. Only completeLoad sets it.
     */
    public Boolean isComplete = false;
    private int directionState = 0;
    private Banner banner = null;
    private View gridView = null;
    private View mPushView = null;
    private View mSplashView = null;
    /**
     * Index into iconAdData of the icon on screen. It cycles from 0 to myAdPushSum - 1.
     */
    private int myAdPushPos = 0;
    /**
     * Set by completeLoad to at most 5 icons. While it is 0, showIconView never creates the icon
     * view.
     */
    private int myAdPushSum = 0;
    private int mySplashPos = 0;
    /**
     * refreshTime, isShowWall and isCanShowIcon keep the last showIconView request so completeLoad
     * can replay it. HideIconView clears isCanShowIcon, so an icon hidden by the game is not
     * brought back.
     */
    private int refreshTime = 0;

    private Boolean isShowWall = false;
    private Boolean isCanShowIcon = false;

    public void initMyData(Activity cont, String channel) {
        myContext = cont;
        int orient = cont.getRequestedOrientation();
        // Any requested orientation other than SCREEN_ORIENTATION_PORTRAIT, including sensor or
        // unspecified, is treated as landscape (1).
        directionState = orient == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ? 0 : 1;   //竖屏
        nChannel = channel;

        iconAdData = new MyAdData();
        iconAdData.initData();

        bannerAdData = new MyAdData();
        bannerAdData.initData();

        splashAdData = new MyAdData();
        splashAdData.initData();


        SelfThread myMainThread = new SelfThread();
        myMainThread.start();
    }

    public Boolean getCompleteState() {
        return isComplete;
    }

    public int getDirectionState() { return directionState; }

    /**
     * Records the request before checking isComplete, so an early call is replayed by
     * completeLoad. retime is in milliseconds and serves as both the delay and the period of the
     * Timer, which rejects a period of zero or less.
     */
    public void showIconView(int retime, Boolean isShowList) {
        refreshTime = retime;
        isShowWall = isShowList;
        isCanShowIcon = true;
        if(isComplete) {
            // The first successful call builds the view and its timer. Later calls only re-show
            // the view if it was hidden.
            if (mPushView == null && myAdPushSum>0) {

                Timer tempTimer = new Timer();
                TimerTask tempTimerTask = new TimerTask() {
                    @Override
                    public void run() {
                        // Once the activity is finishing, the timer and its thread end.
                        if (myContext.isFinishing()) {
                            tempTimer.cancel();
                            return;
                        }
                        // Advances only while the icon is showing, so a hidden icon keeps its
                        // position. With myAdPushSum 3 the position runs 0, 1, 2, 0.
                        if(mPushView != null && mPushView.getVisibility() != View.INVISIBLE) {
                            myAdPushPos ++;
                            if(myAdPushPos >= myAdPushSum) {
                                myAdPushPos = 0;
                            }
                            Log.e(MYTAG, "update IconView myAdPushPos + " + myAdPushPos);
                            // The task runs on the Timer's background thread, so the view lookup
                            // and the Glide load are posted to the UI thread.
                            myContext.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ImageView img_pushad = myContext.findViewById(R.id.img_pushad);
                                    Glide.with(myContext).load(iconAdData.Images.get(myAdPushPos)).into(img_pushad);
                                }
                            });
                        }
                    }
                };

                tempTimer.schedule(tempTimerTask, retime, retime);

                myContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again here because the runnable runs later: if two calls post
                        // before either runs, only the first inflates.
                        if (mPushView == null) {
                            mPushView = View.inflate(myContext, R.layout.activity_myadpush, null);
                            final android.widget.FrameLayout.LayoutParams layoutParams = new android.widget.FrameLayout.LayoutParams(android.widget.FrameLayout.LayoutParams.MATCH_PARENT, android.widget.FrameLayout.LayoutParams.MATCH_PARENT);
                            layoutParams.gravity = Gravity.CENTER;
                            // addContentView places the full-screen frame over the activity's
                            // existing content.
                            myContext.addContentView(mPushView, layoutParams);

                            ImageView img_pushad = myContext.findViewById(R.id.img_pushad);
                            Glide.with(myContext).load(iconAdData.Images.get(myAdPushPos)).into(img_pushad);

                            final Handler mHandler = new Handler();
                            // The scale animation starts one second after the view is added.
                            mHandler.postDelayed(new Runnable() {
                                public void run() {
                                    ImageView img_pushad = myContext.findViewById(R.id.img_pushad);
                                    Animation animation = AnimationUtils.loadAnimation(myContext, R.anim.anim_myscale);
                                    img_pushad.startAnimation(animation);
                                }
                            }, 1000);

                            img_pushad.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Log.e(MYTAG, "IconView onClick pos ");
                                    // With the wall enabled, a tap hides the icon and opens the
                                    // grid layer, whose close button shows the icon again.
                                    // Otherwise the tap acts on the ad currently shown.
                                    if(isShowWall) {
                                        mPushView.setVisibility(View.INVISIBLE);
                                        ShowGridView();
                                    } else {
                                        if(iconAdData.Click.get(myAdPushPos).equals("none"))
                                        {
                                            // The boolean result of gotoMarket is not acted on.
                                            if(!AppMarketUtils.gotoMarket(myContext, iconAdData.packagename.get(myAdPushPos)))
                                            {

                                            }
                                        }
                                        else
                                        {
                                            openWebUrl(iconAdData.Click.get(myAdPushPos));
                                        }
                                    }
                                }
                            });
                        }
                    }
                });
            } else {
                if (mPushView != null && mPushView.getVisibility() == View.INVISIBLE) {
                    mPushView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public void HideIconView()
    {
        if (mPushView != null) {
            mPushView.setVisibility(View.INVISIBLE);
        }
        isCanShowIcon = false;
    }

    /**
     * Each call inflates and adds a new grid layer, wired through its own views, and gridView
     * holds the latest one. Nothing happens until isComplete.
     */
    public void ShowGridView() {

        if(isComplete)
        {
            MobclickAgent.onEvent(myContext, "StatisticsShow", "GridView");
            // A new layer is added on every call, even if one is already open.
            gridView = View.inflate(myContext, R.layout.activity_mymoregame, null);
            final android.widget.FrameLayout.LayoutParams layoutParams = new android.widget.FrameLayout.LayoutParams(android.widget.FrameLayout.LayoutParams.MATCH_PARENT, android.widget.FrameLayout.LayoutParams.MATCH_PARENT);
            layoutParams.gravity = Gravity.CENTER;
            myContext.addContentView(gridView, layoutParams);
            // Each layer's close button removes its own layer.
            final View thisGridView = gridView;

            Button close_gridview = gridView.findViewById(R.id.close_gridview);
            close_gridview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewGroup parent = (ViewGroup) thisGridView.getParent();
                    parent.removeView(thisGridView);
                    // Brings back the icon that the wall tap hid, unless the game hid it or none
                    // was made.
                    if(isShowWall && isCanShowIcon && mPushView != null) {
                        mPushView.setVisibility(View.VISIBLE);
                    }
                    gridView = null;
                }
            });

            banner = gridView.findViewById(R.id.banner);
            // The banner keeps a 720:400 aspect. In landscape its height is half the screen: a
            // 1080-pixel height gives nh 540, scale 1.35 and nw 972.
            if(directionState == 1) {
                int nh = (int)(getScreenH(myContext) * 0.5);
                float scale = (float) nh / 400.0f;
                int nw = (int)(720 * scale);
                Log.e("test", "===" + nw + "=====" + nh + "=====" + scale);
                android.widget.LinearLayout.LayoutParams layoutParams2 = new android.widget.LinearLayout.LayoutParams(nw,nh);
                layoutParams2.gravity = Gravity.CENTER_HORIZONTAL;
                banner.setLayoutParams(layoutParams2);
            } else {
                // In portrait the banner spans the full width: 1080 pixels give scale 1.5 and nh
                // 600.
                int nw = getScreenW(myContext);
                float scale = (float)nw / 720.0f;
                int nh = (int)(400 * scale);
                android.widget.LinearLayout.LayoutParams layoutParams2 = new android.widget.LinearLayout.LayoutParams(nw, nh);
                layoutParams2.gravity = Gravity.CENTER_HORIZONTAL;
                banner.setLayoutParams(layoutParams2);
            }
            banner.setBannerStyle(1);
            banner.setImageLoader(new GlideImageLoader());
            banner.setImages(bannerAdData.Images);
            banner.setBannerAnimation(Transformer.Default);
            banner.setBannerTitles(bannerAdData.Titles);
            banner.isAutoPlay(true);
            banner.setDelayTime(3000);
            banner.setIndicatorGravity(6);
            banner.setOnBannerListener(listener);
            banner.start();

            GridView gview = gridView.findViewById(R.id.gridView);
            // Five columns in landscape and three in portrait.
            gview.setNumColumns((directionState==1) ? 5 : 3);
            // The adapter gets a snapshot of the lists. Grid positions index straight into
            // iconAdData.Click and packagename.
            String[] tempImage = iconAdData.Images.toArray(new String[iconAdData.Images.size()]);
            String[] tempTitles = iconAdData.Titles.toArray(new String[iconAdData.Titles.size()]);

            gview.setAdapter(new ImageListAdapter(myContext, tempImage, tempTitles));
            gview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    Log.e(MYTAG, "GridView onItemClick pos " + position);
                    if(iconAdData.Click.get(position).equals("none"))
                    {
                        if(!AppMarketUtils.gotoMarket(myContext, iconAdData.packagename.get(position)))
                        {

                        }
                    }
                    else
                    {
                        openWebUrl(iconAdData.Click.get(position));
                    }
                }
            });
        }
    }

    /**
     * Shared by every grid layer. The position indexes bannerAdData, whose Images feed the
     * carousel.
     */
    private OnBannerListener listener = new OnBannerListener() {
        @Override
        public void OnBannerClick(int position) {
            Log.e(MYTAG, "banner position " + position);

            if(bannerAdData.Click.get(position).equals("none"))
            {
                if(!AppMarketUtils.gotoMarket(myContext, bannerAdData.packagename.get(position)))
                {

                }
            }
            else
            {
                openWebUrl(bannerAdData.Click.get(position));
            }

        }
    };

    /**
     * Shows at most one splash at a time, and only when there is at least one splash image. It
     * does not wait for isComplete.
     */
    public void ShowSplash() {

        if (mSplashView == null && splashAdData.Images.size() != 0) {

            // Maps each ad's running start offset to its position. For weights 2, 5, 3 the keys
            // are 0, 2, 7 and the total is 10.
            TreeMap<Integer, Integer> treeMap = new TreeMap<Integer, Integer>();

            int key = 0;
            // Built from the weight list, not Images. A zero weight repeats the previous key, and
            // put then overwrites it, so that ad is never picked. With weights 0 and 4, key 0 maps
            // to position 1.
            for (int i = 0; i < splashAdData.weight.size(); i++) {
                treeMap.put(key, i);
                key += splashAdData.weight.get(i);
            }

            Random r = new Random();
            int store = 0;
            int num = 0;
            // A total of 0, from an empty weight list or all-zero weights, leaves position 0.
            if (key != 0) {
                num = r.nextInt(key);
                // With the weights above, num 4 falls in [2, 7), so floorEntry gives position 1.
                store = treeMap.floorEntry(num).getValue();
            }

            System.out.printf("    num: %d, result: %d \n", num, store);
            mySplashPos = store;
            MobclickAgent.onEvent(myContext, "StatisticsShow", "SplashView");
            mSplashView = View.inflate(myContext, R.layout.activity_mysplash, null);
            final android.widget.FrameLayout.LayoutParams layoutParams = new android.widget.FrameLayout.LayoutParams(android.widget.FrameLayout.LayoutParams.MATCH_PARENT, android.widget.FrameLayout.LayoutParams.MATCH_PARENT);
            layoutParams.gravity = Gravity.CENTER;
            myContext.addContentView(mSplashView, layoutParams);

            // Looked up from the activity, which finds this splash because only one exists at a
            // time.
            ImageView img_splash = myContext.findViewById(R.id.img_splash);
            img_splash.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e(MYTAG, "Splash onClick");
                    if (splashAdData.Click.get(mySplashPos).equals("none")) {
                        if (!AppMarketUtils.gotoMarket(myContext, splashAdData.packagename.get(mySplashPos))) {

                        }
                    } else {
                        openWebUrl(splashAdData.Click.get(mySplashPos));
                    }
                }
            });

            Button img_Close = myContext.findViewById(R.id.close_splash);
            img_Close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewGroup parent = (ViewGroup) mSplashView.getParent();
                    parent.removeView(mSplashView);
                    // Clearing the field lets ShowSplash show a splash again.
                    mSplashView = null;
                }
            });

            // The image load is started after both listeners are in place.
            Glide.with(myContext).load(splashAdData.Images.get(mySplashPos)).into(img_splash);
        }
    }

    /**
     * Caps the icon rotation at five: 8 icon images give myAdPushSum 5, and 3 give 3. The count is
     * fixed here, so icons added later are not rotated.
     */
    public void completeLoad(){
        isComplete = true;
        myAdPushSum = (iconAdData.Images.size() <= 5) ? iconAdData.Images.size() : 5;
        if(isCanShowIcon) {
            showIconView(refreshTime, isShowWall);
        }
    }

    /**
     * Answers only from pakeageNameList.
     */
    public boolean isAvilible(String packageName){
        return pakeageNameList.contains(packageName);
    }

    /**
     * Skips the value "none". Any exception, such as no app handling the URI, is logged rather
     * than thrown, so a tap never crashes the game.
     */
    private void openWebUrl(String url)
    {
        try {
            if(!url.equals("none")) {
                Intent intent = new Intent();
                intent.setData(Uri.parse(url));
                intent.setAction(Intent.ACTION_VIEW);
                myContext.startActivity(intent);
            }
        } catch(Exception e) {
            Log.e(MYTAG, "openWebUrl " + e.getMessage());
        }
    }

    /**
     * Current display height in pixels, which follows the orientation.
     */
    private int getScreenH(Context aty) {
        DisplayMetrics dm = aty.getResources().getDisplayMetrics();
        int screenHeight = dm.heightPixels;
        return screenHeight;
    }

    private int getScreenW(Context aty) {
        DisplayMetrics dm = aty.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        return screenWidth;
    }

}
