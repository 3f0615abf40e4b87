/*
 * Resolves a live or recorded video id into a playable address through the scheduling API and
 * hands it to an EVPlayerBase for playback. watchStart sends a locate request. Its callback either
 * writes an ffconcat playlist of every direct address (concatVodList) or takes the first address
 * (playByLocateInfo), which may hop through liveShowRedirect until a direct address appears; each
 * successful path ends in startPlay. Listeners are stored here and also forwarded to the base
 * player, so errors from address resolution reach the same listener via the main-thread Handler,
 * and each scheduling request is timed and reported to QualityMonitor.
 */
package com.brivatix.sdk.player;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.brivatix.sdk.core.bean.AddrEntity;
import com.brivatix.sdk.core.bean.HeaderEntity;
import com.brivatix.sdk.core.bean.LocateInfoEntity;
import com.brivatix.sdk.core.net.ApiHelper;
import com.brivatix.sdk.core.net.Constants;
import com.brivatix.sdk.core.net.MyRequestCallBack;
import com.brivatix.sdk.core.stats.QualityMonitor;
import com.brivatix.sdk.core.util.FileUtil;
import com.brivatix.sdk.core.util.Logger;
import com.brivatix.sdk.live.wrapper.LiveConstants;
import com.brivatix.sdk.player.base.EVPlayerBase;
import com.brivatix.sdk.player.base.EVPlayerParameter;
import com.brivatix.sdk.player.base.EVVideoView;
import com.brivatix.sdk.player.base.IMediaController;

import java.util.List;

public class EVPlayer {

  private final static String TAG = EVPlayer.class.getSimpleName();

  /**
   * Bound to the context's main looper, so the notify* callbacks run on the UI thread whatever
   * thread the request callbacks arrive on.
   */
  private Handler mHandler;
  private Context mContext;
  private EVPlayerBase mBasePlayer;

  private EVPlayerBase.OnPreparedListener mOnPreparedListener;
  private EVPlayerBase.OnErrorListener mOnErrorListener;
  private EVPlayerBase.OnInfoListener mOnInfoListener;
  private EVPlayerBase.OnCompletionListener mOnCompletionListener;
  private EVPlayerBase.OnVideoSizeChangedListener mOnVideoSizeChangedListener;

  private long mStartPlayTime;
  private long mBufferingStartTime;
  /**
   * Id passed to the base player in startPlay. It comes from the first address's lid, or from its
   * fid when lid is empty, and stays unchanged when both are empty.
   */
  private String mLid;

  public EVPlayer(Context context) {
    mContext = context;
    mBasePlayer = new EVPlayerBase(context);
    mHandler = new Handler(context.getMainLooper());
  }

  public void setParameter(EVPlayerParameter parameter) {
    mBasePlayer.setParameter(parameter);
  }

  public void setVideoView(EVVideoView videoview) {
    mBasePlayer.setVideoView(videoview);
  }

  /**
   * This setter and the ones below keep their own copy of the listener, because notify*Listener
   * reads these fields. They also forward it, so playback events from the base player reach the
   * same listener.
   */
  public void setOnPreparedListener(EVPlayerBase.OnPreparedListener listener) {
    this.mOnPreparedListener = listener;
    mBasePlayer.setOnPreparedListener(listener);
  }

  public void setOnCompletionListener(EVPlayerBase.OnCompletionListener listener) {
    this.mOnCompletionListener = listener;
    mBasePlayer.setOnCompletionListener(listener);
  }

  public void setOnInfoListener(EVPlayerBase.OnInfoListener listener) {
    this.mOnInfoListener = listener;
    mBasePlayer.setOnInfoListener(listener);
  }

  public void setOnErrorListener(EVPlayerBase.OnErrorListener listener) {
    this.mOnErrorListener = listener;
    mBasePlayer.setOnErrorListener(listener);
  }

  public void setOnVideoSizeChangedListener(EVPlayerBase.OnVideoSizeChangedListener listener) {
    this.mOnVideoSizeChangedListener = listener;
    mBasePlayer.setOnVideoSizeChangedListener(listener);
  }

  public void setMediaController(IMediaController mediaController) {
    mBasePlayer.setMediaController(mediaController);
  }

  public void rotateVideo() {
    mBasePlayer.setWideVideo();//横竖屏交叉
  }

  /**
   * Builds a relative locate path; for example, lid "abc" with isLive true gives
   * "liveshow?lid=abc&support=3".
   */
  public void watchStart(final String lid, final boolean isLive) {
    String uri;
    if (isLive) {
      uri = "liveshow?lid=" + lid + "&support=3";
    } else {
      uri = "recordshow?lid=" + lid + "&support=1";
    }
    videoLocate(uri);
  }

  /**
   * 外部调用
   */
  public void watchStart(String uri) {
    videoLocate(uri);
  }

  public void watchStop() {
  }

  public void onCreate() {
    mBasePlayer.onCreate();
  }

  public void onStart() {
    mBasePlayer.onStart();
  }

  public void onResume() {
    mBasePlayer.onResume();
  }

  public void onPause() {
    mBasePlayer.onPause();
  }

  public void onStop() {
    mBasePlayer.onStop();
  }

  public void onDestroy() {
    mBasePlayer.onDestroy();
  }

  /**
   * 请求播放地址，成功后开始播放或拼接点播列表
   */
  private void videoLocate(final String uri) {
    final long startTime = System.currentTimeMillis();
    ApiHelper.getInstance(mContext).videoLocate(uri, new MyRequestCallBack<LocateInfoEntity>() {
      @Override
      public void onSuccess(String requestUrl, LocateInfoEntity locateInfo) {
        // An empty address list counts as a locate error, yet the request is still reported as
        // successful below.
        if (locateInfo.getAddrs().size() > 0) {
          if (locateInfo.isConcat()) {
            concatVodList(locateInfo);
          } else {
            playByLocateInfo(locateInfo);
          }
        } else {
          notifyErrorListener(LiveConstants.EV_LIVE_PUSH_LOCATE_ERROR, 0);
        }
        reportLiveShow(requestUrl, (int) (System.currentTimeMillis() - startTime), 0, "", true);
      }

      @Override
      public void onError(String requestUrl, int errCode, String errMsg) {
        // Maps the server code to a player error and posts it before reporting; super.onError runs
        // last.
        handlePlayError(errCode, errMsg);
        reportLiveShow(requestUrl, (int) (System.currentTimeMillis() - startTime), errCode, errMsg,
            false);
        super.onError(requestUrl, errCode, errMsg);
      }

      @Override
      public void onFailure(String requestUrl, String errMsg) {
        // A transport failure has no server code, so it always yields the locate error and is
        // reported with code -1.
        notifyErrorListener(LiveConstants.EV_LIVE_PUSH_LOCATE_ERROR, 0);
        reportLiveShow(requestUrl, (int) (System.currentTimeMillis() - startTime), -1, errMsg,
            false);
      }
    });
  }

  private void handlePlayError(final int code, final String msg) {
    // This is the default for any code not listed, so 404 gives -3001. 400 gives -3003 and 406
    // gives -3004, the values of EV_LIVE_PUSH_PARAMETER_ERROR and EV_LIVE_PUSH_KEY_ERROR.
    int errCode = LiveConstants.EV_LIVE_PUSH_LOCATE_ERROR;
    switch (code) {
      case 400:
        errCode = -3003;
        break;
      case 406:
        errCode = -3004;
        break;
      case 409:
        errCode = -3007;
        break;
      case 410:
        errCode = -3006;
        break;
      case 500:
        errCode = -3008;
        break;
      case 503:
        errCode = -3005;
        break;
      default:
        break;
    }
    notifyErrorListener(errCode, 0);
  }

  private void notifyInfoListener(final int info, final int extra) {
    // Posting defers the null check until the Runnable runs, so a listener set before then still
    // receives the event.
    mHandler.post(new Runnable() {
      @Override
      public void run() {
        if (mOnInfoListener != null) {
          mOnInfoListener.onInfo(info, extra);
        }
      }
    });
  }

  private void notifyErrorListener(final int error, final int extra) {
    mHandler.post(new Runnable() {
      @Override
      public void run() {
        if (mOnErrorListener != null) {
          mOnErrorListener.onError(error, extra);
        }
      }
    });
  }

  private void concatVodList(final LocateInfoEntity locateInfo) {
    final List<AddrEntity> addrs = locateInfo.getAddrs();
    // Clears the playlist file before its lines are written anew below, header first.
    FileUtil.deleteConcatFile();
    FileUtil.saveConcatListFile("ffconcat version 1.0\r\n");
    AddrEntity playSched = addrs.get(0);
    if (!TextUtils.isEmpty(playSched.getLid())) {
      mLid = playSched.getLid();
    } else if (!TextUtils.isEmpty(playSched.getFid())) {
      mLid = playSched.getFid();
    }
    EVPlayerParameter.Builder builder = new EVPlayerParameter.Builder();
    // A concatenated list is always played as on-demand. This parameter is built fresh, with no
    // other builder settings.
    builder.setLive(false);
    mBasePlayer.setParameter(builder.build());
    for (int i = 0; i < addrs.size(); i++) {
      playSched = addrs.get(i);
      // Non-direct addresses are skipped here rather than redirected, so the playlist holds only
      // direct URLs; if none is direct, it holds just the header.
      if (!playSched.isDirect()) {
        Logger.w(TAG, "invalid play addr");
        continue;
      }
      String url = playSched.getAddr();
      // The "http" prefix test also matches https. Any other URL is treated as relative, so
      // "/v/1.mp4" becomes Constants.VIDEO_SCHED_HOST + "/v/1.mp4".
      if (!(url.startsWith("http") || url.startsWith("https"))) {
        url = Constants.VIDEO_SCHED_HOST + url;
      }
      FileUtil.saveConcatListFile("file '" + url + "'\r\n");
      FileUtil.saveConcatListFile("duration " + playSched.getDuration() + "\r\n");
    }
    // The base player is given the local playlist path instead of a network URL.
    startPlay(FileUtil.getConcatFilePath());
  }

  private void playByLocateInfo(final LocateInfoEntity locateInfo) {
    AddrEntity playSched = locateInfo.getAddrs().get(0);
    if (!TextUtils.isEmpty(playSched.getLid())) {
      mLid = playSched.getLid();
    } else if (!TextUtils.isEmpty(playSched.getFid())) {
      mLid = playSched.getFid();
    }
    EVPlayerParameter.Builder builder = new EVPlayerParameter.Builder();
    builder.setLive(playSched.isLiving());
    mBasePlayer.setParameter(builder.build());

    // A non-direct address is resolved through the redirect request, carrying its extra headers.
    if (!playSched.isDirect()) {
      liveShowRedirect(playSched.getAddr(), playSched.getAdd_headers());
    } else {
      startPlay(playSched.getAddr());
    }
  }

  /**
   * Calls itself: each hop issues a new request, timed and reported separately, until a direct
   * address is returned or an error stops the chain.
   */
  private void liveShowRedirect(final String uri, final List<HeaderEntity> addedHeaders) {
    final long startTime = System.currentTimeMillis();
    ApiHelper.getInstance(mContext).liveShowRedirect(uri, addedHeaders,
        new MyRequestCallBack<LocateInfoEntity>() {
          @Override
          public void onSuccess(String requestUrl, LocateInfoEntity locateInfo) {
            if (locateInfo.getAddrs().size() > 0) {
              AddrEntity videoSched = locateInfo.getAddrs().get(0);
              if (!videoSched.isDirect()) {
                liveShowRedirect(videoSched.getAddr(), videoSched.getAdd_headers());
              } else {
                startPlay(videoSched.getAddr());
              }
            } else {
              // Every redirect failure, including an empty list, reaches the listener as
              // EV_LIVE_PUSH_REDIRECT_ERROR; the server code goes only to the report.
              notifyErrorListener(LiveConstants.EV_LIVE_PUSH_REDIRECT_ERROR, 0);
            }
            reportRedirect(requestUrl, (int) (System.currentTimeMillis() - startTime), 0, "", true);
          }

          @Override
          public void onError(String requestUrl, int errCode, String errMsg) {
            notifyErrorListener(LiveConstants.EV_LIVE_PUSH_REDIRECT_ERROR, 0);
            reportRedirect(requestUrl, (int) (System.currentTimeMillis() - startTime), errCode,
                errMsg, false);
            super.onError(requestUrl, errCode, errMsg);
          }

          @Override
          public void onFailure(String requestUrl, String errMsg) {
            notifyErrorListener(LiveConstants.EV_LIVE_PUSH_REDIRECT_ERROR, 0);
            reportRedirect(requestUrl, (int) (System.currentTimeMillis() - startTime), -1, errMsg,
                false);
          }
        });
  }

  private void startPlay(final String playUrl) {
    // mLid is set before the URL and watchStart, so the base player has both when playback begins.
    if (mBasePlayer != null) {
      mBasePlayer.setLid(mLid);
      mBasePlayer.setPlayUrl(playUrl);
      mBasePlayer.watchStart();
    }
  }

  /**
   * Both report helpers tag the request with the same category and differ only in the step name.
   */
  private void reportRedirect(final String url, final int rspDuration, final int errorCode,
      final String errorMsg, final boolean success) {
    QualityMonitor.addInterfaceRequest(url, rspDuration, errorCode, errorMsg, success,
        "livewatchsched", "redirect");
  }

  private void reportLiveShow(final String url, final int rspDuration, final int errorCode,
      final String errorMsg, final boolean success) {
    QualityMonitor.addInterfaceRequest(url, rspDuration, errorCode, errorMsg, success,
        "livewatchsched", "liveshow");
  }
}
