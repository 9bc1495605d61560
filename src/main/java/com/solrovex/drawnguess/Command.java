/*
 * Integer codes 0 to 3 naming a request outcome: error, received words, received game ID or
 * received game information.
 */
package com.solrovex.drawnguess;

public class Command {
  /** エラー発生. */
  public static final int REQUEST_ERROR = 0;
  /** 解答ワード取得. */
  public static final int RECEIVED_WORDS = 1;
  /** ゲームID取得. */
  public static final int RECEIVED_GAME_ID = 2;

    public static final int RECEIVED_GAME_INFO = 3;
}
