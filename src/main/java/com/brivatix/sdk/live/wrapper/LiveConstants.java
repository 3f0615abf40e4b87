package com.brivatix.sdk.live.wrapper;

/**
 * Settings are small indexes starting at 0, errors are negative and info events are positive, so
 * the sign alone tells a failure from a status report.
 */
public class LiveConstants {
  /**
   * 视频分辨率
   */
  public static final int VIDEO_RESOLUTION_360P = 0;
  public static final int VIDEO_RESOLUTION_540P = 1;
  public static final int VIDEO_RESOLUTION_720P = 2;
  /**
   * 音频码率
   */
  public static final int AUDIO_BITRATE_16K = 0; //16K 码率
  public static final int AUDIO_BITRATE_32K = 1; //32K 码率
  public static final int AUDIO_BITRATE_48K = 2; //48K 码率
  public static final int AUDIO_BITRATE_64K = 3; //64K 码率
  public static final int AUDIO_BITRATE_128K = 4; //128K 码率
  /**
   * 音频编码格式
   */
  public static final int AUDIO_CODEC_AAC_LC = 0;
  public static final int AUDIO_CODEC_AAC_HE = 1;
  /**
   * 错误码
   */
  public static final int EV_LIVE_ERROR_STARTING = -1001; //开始推流错误
  public static final int EV_LIVE_ERROR_STREAMING = -1002; //推流中错误
  public static final int EV_LIVE_ERROR_RECONNECT = -1003; //重连错误
  public static final int EV_LIVE_ERROR_VERSION_LOW = -1004; //Android SDK版本低
  public static final int EV_LIVE_ERROR_OPEN_CAMERA = -1005; //打开摄像头失败
  public static final int EV_LIVE_ERROR_CREATE_AUDIORECORD = -1006; //获取音频录制实例失败
  public static final int EV_LIVE_ERROR_VIDEO_ALREADY_STOPPED = -1007;
  public static final int EV_LIVE_ERROR_NETWORK_DIE = -1008;
  public static final int EV_LIVE_ERROR_SDK_INIT = -2001;
  public static final int EV_LIVE_ERROR_BGM_FILE_PATH = -2002;

  /**
   * InfoListener
   */
  public static final int EV_LIVE_INFO_STREAMING = 101;  //推流中
  public static final int EV_LIVE_INFO_RECONNECTING = 102;  //断连重连中
  public static final int EV_LIVE_INFO_RECONNECTED = 103;  //重连成功
  public static final int EV_LIVE_INFO_START_SUCCESS = 104;  //开始推流成功
  public static final int EV_LIVE_INFO_STOP_SUCCESS = 105;  //结束推流成功
  public static final int EV_LIVE_INFO_STREAM_SUCCESS = 106;  //推流成功
  public static final int EV_LIVE_INFO_NETWORK_ISSUE = 107;  //网络环境较差
  public static final int EV_LIVE_INFO_NETWORK_BAD = 108;  //网络环境极差

  /**
   * EVPlayer reports the locate and redirect errors by these names, but -3003 and -3004 as
   * literal numbers, so renumbering those two breaks the match with what player error listeners
   * receive.
   */
  public static final int EV_LIVE_PUSH_LOCATE_ERROR = -3001; //get addr is empty error
  public static final int EV_LIVE_PUSH_REDIRECT_ERROR = -3002; //redirect error
  public static final int EV_LIVE_PUSH_PARAMETER_ERROR = -3003;
  public static final int EV_LIVE_PUSH_KEY_ERROR = -3004;
}
