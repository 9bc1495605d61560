package com.solrovex.drawnguess;

/**
 * コンフィグ設定値
 */
public class AppConfig {
    /** ユーザーエージェント */
    public static final String USER_AGENT = "draw n guess client";
    /** デバッグモードフラグ */
    public static final boolean DEBUG = true;
    /** 広告表示設定 */
    public static final boolean ENABLE_ADS = false;
    /** 言語設定. */
    public static final String LANGUAGE = "en";
}
