/*
 * Plays a video from the app's assets over the game Activity with a skip button, and notifies the
 * game on its GL thread when playback ends. One shared instance holds the views. SetActivity must
 * supply the Fire activity first, or playVideo does nothing. playVideo schedules ShowVideo on the
 * UI thread, the skip button stops the video, and onVideoFinish removes the views, sets the
 * finished flag and calls MyPlatform.pfVideoFinish.
 */
package com.welnoria.fire;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.welnoria.dragon.test.Fire;
import com.welnoria.fire.utils.LoggerTool;

import java.io.IOException;

public class playvideo implements VideoView.OnFinishListener{
    VideoView videoView;
    ViewGroup viewgroup = null;
    private static Fire activity;
    private static playvideo pv ;

    boolean isvideofinished = false;
    private static final String TAG = playvideo.class.getSimpleName();

    public static playvideo shareInstance()
    {
        // Created lazily with no locking.
        if(pv == null)
        {
            pv = new playvideo();
        }
        return pv;
    }

    public void ShowVideo(String name) {
        System.out.println("Android ShowVideo 111111");
        if (activity == null)
            return;
        LoggerTool.i(TAG,"name="+ name);
        videoView = new VideoView(activity);
        videoView.setOnFinishListener(this);
        viewgroup = (ViewGroup)activity.getWindow().getDecorView();

        try {
            videoView.setVideo(activity.getAssets().openFd(name));
        } catch (IOException e) {
            e.printStackTrace();
        }


        // The video view is added to the decor view even when opening the asset failed. In that
        // case the IOException is only printed.
        viewgroup.addView(videoView);
        videoView.setZOrderMediaOverlay(true);

        LayoutInflater mInflater = (LayoutInflater) Fire.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        int layoutId = 0 ;
        int skipId = 0 ;
        try {
            // getIdentifier looks resources up by name at run time and returns 0 when nothing
            // matches. Both ids also stay 0 if the lookup throws.
            layoutId = activity.getApplicationContext().getResources().getIdentifier("cmwl_video", "layout",  activity.getPackageName());
            skipId = activity.getApplicationContext().getResources().getIdentifier("cmwl_skipbutton", "id",  activity.getPackageName());
        } catch (Exception e) {
            LoggerTool.e(TAG, "run: 获取android layout资源失败");
        }

        // The skip layout is added after the video, so it sits above the video in the decor view.
        // Its button's listener calls skipVideo.
        layout = mInflater.inflate(layoutId, null);
        viewgroup.addView(layout);
        skipbtn = layout.findViewById(skipId);

        skipbtn.setOnClickListener(listener);

        int width = activity.getWindowManager().getDefaultDisplay().getWidth();
        int height = activity.getWindowManager().getDefaultDisplay().getHeight();

        System.out.println("width: " + width + "height: " + height);
    }


    private View layout = null;
    private Button skipbtn = null;

    private View.OnClickListener listener = new View.OnClickListener()
    {
        public void onClick(View v) {
            System.out.println("Android listener");

            playvideo.skipVideo();
        }
    };

    public static void playVideo(final String name) {
        System.out.println("Android playVideo 111111");
        if (activity != null){

            System.out.println("Android playVideo 22222");
            // The flag is cleared on the caller's thread before the UI work is posted, so
            // isVideoFinished reports false at once, not only after the view appears.
            shareInstance().isvideofinished = false;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    System.out.println("Android playVideo 333333");
                    playvideo.shareInstance().ShowVideo(name);
                }
            });
        }


    }

    /**
     * Set by onVideoFinish, and cleared when playVideo starts another video.
     */
    public static boolean isVideoFinished()
    {
        return shareInstance().isvideofinished;
    }

    public static void skipVideo()
    {
        shareInstance().videoView.stop();
    }

    @Override
    public void onVideoFinish() {
        // Both views are removed and the finished flag is set before MyPlatform.pfVideoFinish is
        // posted to Fire's GL thread, so the game sees the cleanup already done.
        viewgroup.removeView(videoView);
        viewgroup.removeView(layout);
        videoView = null;
        layout = null;
        isvideofinished = true;
        System.out.println("Android onVideoFinish");
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                MyPlatform.pfVideoFinish();
            }
        });

    }

    public static void SetActivity(Fire fire){
        activity = fire ;
    }
}
