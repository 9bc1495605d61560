/*
 * Gathers values shared across the app: the server base URL, API request names and request
 * parameter keys, fixed metadata values, HTTP connect and read timeouts in milliseconds, an image
 * size limit, error codes, image-data keys, a background colour, star image resource IDs, tool
 * numbers and request codes. ERROR_NETWORK, ERROR_UNKNOWN and ERROR_SERVER are the codes
 * DialogFactory.createErrorDialog maps to fixed messages, while the other error codes fall through
 * to the Error's own message text. PARAM_SENDER_ID and METADATA_SENDER_ID hold the same string, so
 * they coincide as keys.
 */
package com.solrovex.drawnguess;

/**
 * アプリ全体で統一する必要のある値。
 */
public class Constant {
  /** サーバーURL. */
  public static final String SERVER = "http://game-server.example:8989/";
  /** APIリクエスト文字列「認証」 */
  public static final String REQUEST_AUTHENTICATE = "authenticate";
  /** APIリクエスト文字列「ユーザー登録」 */
  public static final String REQUEST_REGISTER = "register";
  /** APIリクエスト文字列「スコア登録」 */
  public static final String REQUEST_SCORE = "score";
  /** APIリクエスト文字列「ゲーム送信」 */
  public static final String REQUEST_SEND_GAME = "send_game";
  /** APIリクエスト文字列「ワード生成」 */
  public static final String REQUEST_GENERATE_WORD = "generate_word";
  /** APIリクエスト文字列「ユーザーゲーム取得」 */
  public static final String REQUEST_GAME_INFO = "game_info";
  /** APIリクエスト文字列「ゲーム実行」 */
  public static final String REQUEST_RESOLVE_GAME = "resolve_game";
  /** リクエストパラメータ：ゲームデータ */
  public static final String PARAM_GAME_DATA = "game_data";
  /** APIリクエスト文字列「ワード解答」 */
  public static final String REQUEST_CRACK_WORD = "crack_word";

    /** APIリクエスト文字列「ユーザー情報を取得」 */
    public static final String REQUEST_USER_INFO = "user_info";
    /** リクエストパラメータ：word */
    public static final String PARAM_WORD = "word";
    /** リクエストパラメータ：送信元ユーザーID */
    public static final String PARAM_SENDER_ID = "sender_id";
    /** リクエストパラメータ：送信先ユーザーID */
    public static final String PARAM_RECIPIENT_ID = "recipient_id";
    /** リクエストパラメータ：メタデータ */
    public static final String PARAM_METADATA = "metadata";
    /** メタデータパラメータ：送信元ユーザーID */
    public static final String METADATA_SENDER_ID = "sender_id";
    /** メタデータパラメータ：game_id */
    public static final String METADATA_GAME_ID = "game_id";
    /** メタデータ値：クライアント種別 */
    public static final String METADATA_CLIENT_TYPE = "ANDROID";
    /** メタデータ値：アプリバージョン */
    public static final String METADATA_APP_VERSION = "20150514";
  /** REST APIタイムアウト ミリ秒. */
  public static final int HTTP_CONNECTION_TIMEOUT = 20000;
  /** REST APIタイムアウト ミリ秒. */
  public static final int HTTP_READ_TIMEOUT = 30000;

  /** 画像カード高さ・幅の最大値. */
  public static final int MAX_IMAGE_SIZE = 1280;

  /** ネットワークエラー. */
  public static final int ERROR_NETWORK = -2;
  /** 不明なエラー. */
  public static final int ERROR_UNKNOWN = -3;
  /** サーバーエラー. */
  public static final int ERROR_SERVER = -4;
  /** Facebook接続エラー. */
  public static final int ERROR_FACEBOOK = -5;
  /** サーバーメンテナンス中. */
  public static final int ERROR_MAINTAIN = 503;

  /**
   * Key names for image data: the path list plus the picture width and height.
   */
  public static final String IMAGE_DATA_PIC_PATHS = "paths";

  public static final String IMAGE_DATA_PIC_WIDTH = "pic_width";

  public static final String IMAGE_DATA_PIC_HEIGHT = "pic_height";

    /** 自動ログイン時の挑戦回数 */
    public static final int AUTO_LOGIN_PLAY_COUNT = 6;

    /**
     * 背景色（不透明の白）。
     */
    public static final int BACKGROUND_COLOR = 0XFFFFFFFF;

    /**
     * 星画像のリソースIDリスト
     */
    public static final int[] STAR_IMAGE_IDS = {
            R.mipmap.one_star,
            R.mipmap.two_star,
            R.mipmap.three_star
    };

    /**
     * Three distinct tool identifiers, 2 to 4, compared as plain ints.
     */
    public static final int TOOL_PALETTE = 2;
    public static final int TOOL_BRUSH = 3;
    public static final int TOOL_ERASER = 4;

    /**
     * Two distinct request codes, 9001 and 9002, so a handler can tell the two requests apart.
     */
    public static final int RC_SIGN_IN = 9001;
    public static final int RC_LEADER_BOARD = 9002;

}
