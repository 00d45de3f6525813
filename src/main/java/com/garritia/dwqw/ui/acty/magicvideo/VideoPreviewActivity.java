/*
 * Plays back a local video and sends it to the server along with a cover frame and its duration.
 * The path comes from the launching intent and the player starts shortly after the views are set
 * up. The upload button first registers the file in the shared video store, then uploads the
 * video, then uploads one extracted frame as the cover. Only after both uploads succeed does it
 * post a JSON event carrying the two URIs and the duration, and close. Orientation changes switch
 * the player container and window between full screen and a fixed-height portrait layout.
 */
package com.garritia.dwqw.ui.acty.magicvideo;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.garritia.dwqw.R;
import com.garritia.baseframe.ui.BaseApplication2;
import com.garritia.baseframe.event.MessageEvent;
import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.baseframe.util.DeviceUtil;
import com.garritia.baseframe.util.DimenUtils;
import com.garritia.baseframe.util.UriUtils;
import com.garritia.baseframe.util.JsonUtils;
import com.garritia.baseframe.util.NetworkUtils;
import com.garritia.baseframe.util.ToastUtils2;
import com.garritia.dwqw.api.RequestHelper;
import com.garritia.dwqw.api.ApiEndpoints;
import com.garritia.dwqw.bean.AbsResponse;
import com.garritia.dwqw.bean.FileData;
import com.garritia.dwqw.bean.message.VideoInfo;
import com.garritia.dwqw.utils.CenterDialogHelper;
import com.garritia.dwqw.ui.acty.base.BaseActivity;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoControlView;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;
import com.squareup.okhttp.Request;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;

/**
 * 视频预览 播放
 */

public class VideoPreviewActivity extends BaseActivity implements View.OnClickListener {

    StandardGSYVideoPlayer videoPlayer;
    OrientationUtils orientationUtils;
    Button uploadButton;
    ImageView backButton;
    FrameLayout overlayLayout;
    /**
     * Default path only; initViews replaces it with the intent's "VideoFilePath" extra, and
     * onActivityResult can replace it again.
     */
    private String videoFilePath = "/storage/emulated/0/ych/123.mp4";
    /**
     * Read from the "VideoType" extra (default 0); only the upload button label depends on it.
     */
    private int videoType;
    private RelativeLayout playerContainer;
    private Context context;
    /**
     * Created in setUpPlayer and shared with the play listener, which checks its dialog to decide
     * whether to pause before asking about mobile data.
     */
    CenterDialogHelper dialogHelper;

    /**
     * The file name fills both title and display name, and the single timestamp `now` is written
     * to all three date columns. The Context argument is not read.
     */
    public static ContentValues buildVideoContentValues(Context c, File file, long now) {

        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.TITLE, file.getName());
        values.put(MediaStore.Video.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/3gp");
        values.put(MediaStore.Video.Media.DATE_TAKEN, now);
        values.put(MediaStore.Video.Media.DATE_MODIFIED, now);
        values.put(MediaStore.Video.Media.DATE_ADDED, now);
        values.put(MediaStore.Video.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Video.Media.SIZE, file.length());
        return values;
    }

    /**
     * While the overlay is visible, every touch is consumed here, so neither the player nor the
     * buttons receive input.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (overlayLayout != null && overlayLayout.getVisibility() == View.VISIBLE) {
            return true;
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Second request of the chain: uploads the cover image at `target`. On success it pairs the
     * cover URI from the response with the video URI and duration passed in. The progress dialog
     * is dismissed on every outcome.
     */
    public void uploadVideoInfo(String target, final String url, String time) {

        RequestHelper.uploadFile(ApiEndpoints.fileImageUrl, null, new Pair<>("file", new File(target)), new ResponseCallback<AbsResponse<ArrayList<FileData>>>() {
            @Override
            public void onResponse(AbsResponse<ArrayList<FileData>> response) {
                if (response != null && response.isSuccess() && response.getData() != null) {

                    // Only the first FileData entry is used as the cover URI.
                    final String url1 = response.getData().get(0).getUri();
                    ToastUtils2.showToast(VideoPreviewActivity.this, "视频上传成功");

                    VideoInfo videoInfo = new VideoInfo();
                    videoInfo.setVideoUrl(url);
                    videoInfo.setCoverUrl(url1);
                    videoInfo.setVideoDuration(time);
                    Log.e("最终值", videoInfo.toString());

                    // The dialog is dismissed before the event is posted and the activity
                    // finishes, so no dialog outlives the window.
                    dismissInteractingProgressDialog();
                    // Event code 67 carries VideoInfo serialized to JSON; whoever subscribes to
                    // code 67 receives video URI, cover URI and duration together.
                    EventBus.getDefault().post(new MessageEvent(67, JsonUtils.toJson(videoInfo)));
                    finishActivity();

                } else {
                    dismissInteractingProgressDialog();
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                dismissInteractingProgressDialog();

            }
        });
    }

    /**
     * First step of a two-request chain: upload the video, grab one frame as a cover, upload the
     * cover, then report both URIs. The progress dialog stays up until uploadVideoInfo succeeds or
     * either request fails.
     */
    public void uploadVideoFile(final String path) {

        showInteractingProgressDialog("视频上传中~请稍等");
        RequestHelper.uploadFile(ApiEndpoints.fileVideoUrl, null, new Pair<>("file", new File(path)), new ResponseCallback<AbsResponse<ArrayList<FileData>>>() {
            @Override
            public void onResponse(AbsResponse<ArrayList<FileData>> response) {
                if (response != null && response.isSuccess() && response.getData() != null) {

                    // The server URI of the video is kept and passed along to uploadVideoInfo,
                    // since it is only reported once the cover upload also succeeds.
                    final String url = response.getData().get(0).getUri();
                    //上传视频封面
                    MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                    mmr.setDataSource(path);// 本地视频的路径
                    Bitmap bitmap = mmr.getFrameAtTime(); //获得视频一帧的Bitmap对象
                    // The frame is stored in the shared image store to get a content URI, which
                    // UriUtils.getPath turns back into a file path, because uploadFile takes a
                    // File.
                    // With no frame, or no place in the store, there is no cover to upload.
                    String inserted = bitmap == null ? null : MediaStore.Images.Media.insertImage(VideoPreviewActivity.this.getContentResolver(), bitmap, null,null);
                    if (inserted == null) {
                        dismissInteractingProgressDialog();
                        return;
                    }
                    Uri insert = Uri.parse(inserted);
                    String target = UriUtils.getPath(VideoPreviewActivity.this, insert);
                    // The duration is a string of milliseconds, for example "15320" for a clip of
                    // about 15.3 seconds, and it is passed on unchanged as the time field.
                    String videoDuration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);

                    // Control moves to the cover upload, which alone dismisses the dialog from
                    // here on.
                    uploadVideoInfo(target, url, videoDuration);
                } else {
                    dismissInteractingProgressDialog();
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                dismissInteractingProgressDialog();

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null Intent means nothing to read, so both request codes are ignored in that case.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case 1:
                // Only the stored path changes here; the next upload tap uses it. The "cut_time"
                // extra defaults to 0 and is only shown in a toast.
                videoFilePath = data.getStringExtra("VideoFilePath");
                int mTime = data.getIntExtra("cut_time", 0);
                Toast.makeText(context, String.valueOf(mTime), Toast.LENGTH_SHORT).show();
                logVideoUrl();
                break;


            case 2:
                videoFilePath = data.getStringExtra("VideoFilePath");
                logVideoUrl();
                break;


            default:
                break;
        }


    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_button:
                onBackPressed();
                break;
            case R.id.upload_button:

                // The same save-then-upload path runs whatever the button label says.
                saveVideoToGallery(videoFilePath);

                break;


        }


    }

    /**
     * 延时打印当前视频路径
     */
    private void logVideoUrl() {
        // Logs the path after 300 ms, reading the field at that moment rather than when the call
        // was made.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.e("url", videoFilePath);
            }
        }, 300);
    }

    private void hideSystemUi() {
        // IMMERSIVE_STICKY exists from API 19, so older versions leave the system bars alone.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(
                    // Set the content to appear under the system bars so that the
                    // content doesn't resize when the system bars hide and show.
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            // Hide the nav bar and status bar
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            // Bars shown by a swipe hide again on their own
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        }
    }

    private void showSystemUi() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            // Clearing back to VISIBLE undoes every flag set in hideSystemUi in one call.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }

    }

    private void initViews() {
        backButton.setOnClickListener(this);
        uploadButton.setOnClickListener(this);
        // This must run before setUpPlayer, which hands videoFilePath to the player.
        videoFilePath = getIntent().getStringExtra("VideoFilePath");
        videoType = getIntent().getIntExtra("VideoType", 0);
        if (videoType == 1) {
            uploadButton.setText("上传至服务器");
        } else {
            uploadButton.setText("保存到相册并上传到服务器");
        }
        // The listeners must already be set above, because setUpPlayer schedules playback to
        // start.
        setUpPlayer();
    }

    private void setUpPlayer() {
        Log.e("11上传视频url", videoFilePath);
        dialogHelper = new CenterDialogHelper(this);
        videoPlayer.setUp(videoFilePath, true, "");

        // The fullscreen, back and share controls of the player are hidden, so the activity's own
        // back button and orientation handling are the only ones in use.
        videoPlayer.getFullscreenButton().setVisibility(View.GONE);

        videoPlayer.getBackButton().setVisibility(View.GONE);

        videoPlayer.getShare().setVisibility(View.GONE);

        videoPlayer.setOnMediaPlayListener(new GSYVideoControlView.OnMediaPlayListener() {

            @Override
            public void onMediaPlay(int currPosition, String videoUrl) {

                // Checks run only once playback has moved past position 0.
                if (currPosition > 0) {

                    // Local "file" URLs, and any URL while on Wi-Fi, need no warning; being on
                    // Wi-Fi sets the shared mobileDataTip flag to true when it was false.
                    if (videoUrl.startsWith("file") || CommonUtil.isWifiConnected(VideoPreviewActivity.this)) {
                        if (NetworkUtils.isNetworkConnected(VideoPreviewActivity.this) && CommonUtil.isWifiConnected(VideoPreviewActivity.this)
                                && !BaseApplication2.getInstance().mobileDataTip) {
                            BaseApplication2.getInstance().mobileDataTip = true;
                        }
                    } else {

                        // A remote URL over mobile data prompts only while mobileDataTip is true.
                        // Cancel sets the flag to false, which stops later prompts.
                        if (BaseApplication2.getInstance().mobileDataTip && NetworkUtils.isNetworkConnected(VideoPreviewActivity.this) &&
                                NetworkUtils.isMobileConnected(VideoPreviewActivity.this)) {

                            Dialog dialog = dialogHelper.dialog;

                            // Playback is paused only when no dialog is already showing, so
                            // repeated callbacks do not pause again under an open prompt.
                            if (dialog == null || !dialog.isShowing()) {
                                GSYVideoManager.onPause();
                            }
                            dialogHelper.showDialog(VideoPreviewActivity.this, "正在使用移动网络流量，是否继续播放", "取消", "确定", new CenterDialogHelper.DialogCallback() {
                                @Override
                                public void onConfirm() {
                                    BaseApplication2.getInstance().mobileDataTip = true;
                                    GSYVideoView.releaseAllVideos();
                                }

                                @Override
                                public void onCancel() {
                                    BaseApplication2.getInstance().mobileDataTip = false;
                                    GSYVideoManager.onResume();
                                }
                            });


                        }

                    }

                }

            }

        });
        videoPlayer.setOnClickShareMediaListener(new GSYBaseVideoPlayer.OnClickShareMediaListener() {
            @Override
            public void clickShareMedia() {

                onShareMedia();
            }

            @Override
            public void clickCloseSmallMedia() {

            }
        });


        // Playback starts 200 ms later instead of at once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                videoPlayer.startPlayLogic();
            }
        }, 200);


    }

    // TODO: 分享视频
    private void onShareMedia() {
        // Returns early when finishing; otherwise nothing further runs yet.
        if (isFinishing()) {
            return;
        }
    }

    private void setPlayerSize(int width, int height) {
        // The container is looked up on each call and kept in the field; layout params are changed
        // in place, then set back so the new size is applied.
        playerContainer = (RelativeLayout) findViewById(R.id.video_container);
        ViewGroup.LayoutParams params = playerContainer.getLayoutParams();
        params.width = width;
        params.height = height;
        playerContainer.setLayoutParams(params);
    }

    /**
     * The MediaStore insert result is not checked; the upload starts whether or not the gallery
     * row was created.
     */
    private void saveVideoToGallery(final String videoPath) {
        //获取ContentResolver
        File videoFile = new File(videoPath);
        ContentResolver contentResolver = getContentResolver();
        ContentValues values = buildVideoContentValues(VideoPreviewActivity.this, videoFile, System.currentTimeMillis());
        contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        uploadVideoFile(videoPath);


    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                /**
                 * 横屏
                 */
                hideSystemUi();
                // Landscape fills the screen: system bars hidden, container MATCH_PARENT in both
                // directions, and FLAG_FULLSCREEN replacing FLAG_FORCE_NOT_FULLSCREEN.
                setPlayerSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                /**
                 * 竖屏
                 */
                showSystemUi();
                // In portrait the player keeps full width and gets the height returned by
                // DimenUtils.dpToPx(this, 240.0F).
                setPlayerSize(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtils.dpToPx(this, 240.0F));
                // Portrait reverses the window flags set for landscape so the status bar can show
                // again.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to be called before setContentView, so all window setup comes
        // first.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_barrage_video_preview);
        context = VideoPreviewActivity.this;
        // Every view field is found before initViews, which sets listeners on the buttons and
        // configures the player.
        overlayLayout = (FrameLayout) findViewById(R.id.overlay_layout);
        uploadButton = (Button) findViewById(R.id.upload_button);
        backButton = (ImageView) findViewById(R.id.back_button);
        videoPlayer = (StandardGSYVideoPlayer) findViewById(R.id.tree_video_preview);
        initViews();
        DeviceUtil.getStatusBarHeight(this);
    }

    @TargetApi(19)
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player's resources; orientationUtils is released only when it is not null.
        videoPlayer.release();
        if (orientationUtils != null) {
            orientationUtils.releaseListener();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing and resuming the shared GSYVideoManager keeps playback in step with the activity
        // being visible.
        GSYVideoManager.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        GSYVideoManager.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    public void onBackPressed() {
        // The callback is cleared and all players are released before leaving, so no player
        // callback reaches the activity while it closes.
        videoPlayer.setStandardVideoAllCallBack(null);
        GSYVideoView.releaseAllVideos();

        // From API 21 the normal back handling runs; on older versions the activity finishes after
        // 500 ms with a fade-in and fade-out transition.
        if (Build.VERSION.SDK_INT >= 21) {
            super.onBackPressed();
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                    overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
                }
            }, 500);
        }
    }

}
