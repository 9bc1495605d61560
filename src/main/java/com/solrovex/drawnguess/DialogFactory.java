/*
 * Builds AlertDialogs from custom layouts for messages, errors and a rating prompt. Each public
 * message or error method funnels into a private overload that resolves resource IDs to strings,
 * and then into a second overload that inflates R.layout.dialog_message, fills in the text and
 * wires the buttons. Every button handler runs its listener first and then dismisses the dialog,
 * so callers never dismiss it themselves. The rating dialog inflates its own layout and follows
 * the same run-then-dismiss pattern with three buttons. Dialogs are returned unshown.
 */
package com.solrovex.drawnguess;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * ダイアログの事前編集版インスタンスを生成するのが目的のファクトリクラスです。<br>
 * 事前編集版とは、よく出現するレイアウトの編集済み版です。
 * <ul>
 * <li>１ボタン/２ボタン ダイアログ</li>
 * <li>エラーダイアログ</li>
 * <li>レート/レビュー誘導ダイアログ</li>
 * </ul>
 * 詳細は各メソッド、及び各レイアウトの注釈を参考にしてください。<br>
 *
 */
public class DialogFactory {
  // Context(非Activity)が取得されないべき (ライフサイクル/レイアウト)

  /**
   * オーソドックスな1ボタンダイアログを生成して返します。<br>
   * 表示するメッセージのリソースIDとボタンのテキストのリソースID、オプションで押下時のアクションを指定できます。
   *
   * @param ct
   *          生成するダイアログを表示するアクティビティ。
   * @param message_id
   *          ダイアログに表示するメッセージのリソースID
   * @param caption_id
   *          ボタンのキャプションのリソースID
   * @param listener
   *          ボタンタップ時に実行するコールバック。実行後ダイアログを閉じる。無くてもよい(nullを渡す)
   * @return 生成されたダイアログ
   */
  public static Dialog createOneButtonMessageDialog(Activity ct,
                                                    int message_id, int caption_id, View.OnClickListener listener) {

    // Passes -1 as the negative caption and null as its listener; show_as_single hides that
    // button, and because the listener is null no cancel callback is installed.
    return createMessageDialog(ct, message_id, caption_id, -1, listener,
            null, true);
  }

  /**
   * Same one-button dialog with no click callback, so the button only dismisses.
   */
  public static Dialog createOneButtonMessageDialog(Activity ct,
                                                    int message_id, int caption_id) {
    return createOneButtonMessageDialog(ct, message_id, caption_id, null);
  }

  /**
   * Uses R.string.ok as the caption, giving a plain OK-only message.
   */
  public static Dialog createOneButtonMessageDialog(Activity ct,
                                                    int message_id) {
    return createOneButtonMessageDialog(ct, message_id, R.string.ok, null);
  }

  /**
   * オーソドックスな2ボタンダイアログを生成して返します。<br>
   * 表示するメッセージのリソースIDとボタンのテキストのリソースID、オプションで押下時のアクションを指定できます。 caption_negative_idに負の値を指定すると、
   * デフォルトの「キャンセル」が使われます。
   *
   * @param ct
   *          生成するダイアログを表示するアクティビティ。
   * @param message_id
   *          ダイアログに表示するメッセージのリソースID
   * @param caption_positive_id
   *          ボタンのキャプションのリソースID
   * @param caption_negative_id
   *          ボタンのキャプションのリソースID
   * @param listener_positive
   *          ボタンタップ時に実行するコールバック。実行後ダイアログを閉じる。無くてもよい(nullを渡す)
   * @param listener_negative
   *          ボタンタップ時／キャンセル時に実行するコールバック。実行後ダイアログを閉じる。無くてもよい(nullを渡す)
   * @return 生成されたダイアログ
   */
  public static Dialog createTwoButtonsMessageDialog(Activity ct,
                                                     int message_id, int caption_positive_id, int caption_negative_id,
                                                     View.OnClickListener listener_positive,
                                                     View.OnClickListener listener_negative) {

    // show_as_single is false, so both buttons are shown, and listener_negative also becomes the
    // cancel callback when it is non-null.
    return createMessageDialog(ct, message_id, caption_positive_id,
            caption_negative_id, listener_positive, listener_negative, false);
  }

  /**
   * OK/cancel dialog: R.string.ok for the positive caption and -1, which the next overload turns
   * into R.string.cancel, for the negative one; with no negative listener, the second button or a
   * cancel just dismisses.
   */
  public static Dialog createTwoButtonsMessageDialog(Activity ct,
                                                     int message_id, View.OnClickListener listener_positive) {
    return createTwoButtonsMessageDialog(ct, message_id, R.string.ok, -1, listener_positive,
            null);
  }

  /**
   * createMessageDialogのラッパー関数です。<br>
   * リソースIDを文字列に変換して呼び出します。
   */
  private static Dialog createMessageDialog(Activity ct, int message_id,
                                            int caption_positive_id, int caption_negative_id,
                                            View.OnClickListener listener_positive,
                                            View.OnClickListener listener_negative, boolean show_as_single) {

    // caption_negative_id が負の値なら、デフォルトの「cancel」キャプションを与えておく
    if (caption_negative_id < 0)
      caption_negative_id = R.string.cancel;

    // Only caption_negative_id gets a default, so message_id and caption_positive_id must be valid
    // string resources or getString throws. For a one-button call the negative caption is still
    // resolved even though its button is hidden later.
    return createMessageDialog(ct, ct.getString(message_id),
            ct.getString(caption_positive_id),
            ct.getString(caption_negative_id), listener_positive,
            listener_negative, show_as_single);
  }

  /**
   * createMessageDialogの内部処理。<br>
   * 引数をintから文字列とした版
   */
  private static Dialog createMessageDialog(Activity ct, String message,
                                            String caption1, String caption2,
                                            View.OnClickListener listener_one,
                                            View.OnClickListener listener_another, boolean show_as_single) {
    // 生成するダイアログの外側
    AlertDialog.Builder builder = new AlertDialog.Builder(ct);

    // 埋め込みレイアウトのdialogを使ってこのダイアログを構成
    View dialog_layout = ct.getLayoutInflater().inflate(
            R.layout.dialog_message, null);
    // The lookups assume R.layout.dialog_message has a TextView messageText and Buttons
    // positiveButton and negativeButton; a missing ID yields null and the setText calls below
    // would throw.
    final TextView message_view = (TextView) dialog_layout
            .findViewById(R.id.messageText);
    final Button button_one = (Button) dialog_layout
            .findViewById(R.id.positiveButton);
    final Button button_another = (Button) dialog_layout
            .findViewById(R.id.negativeButton);

    // ダイアログのインスタンスを先出しで定義（インナークラスでfinal変数を使う時に必要）
    final Dialog dialog;

    // キャプションをセット
    button_one.setText(caption1);
    // The second caption is set even when that button is hidden below, since hiding is decided
    // only after the dialog is built.
    button_another.setText(caption2);

    // メッセージをセット
    message_view.setText(message);

    // しめくくり、レイアウトをダイアログにセットして生成
    builder.setView(dialog_layout);
    // Click listeners are attached after create(); this still works because they go on the
    // inflated views that the dialog displays.
    dialog = builder.create();

    // ダイアログ内ボタン1に与えられたクリックリスナ＋デフォルト閉じコールバックの設定
    button_one.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // ボタンに与えられたリスナコードを実行 (有効な時のみ)
        if (listener_one != null) {
          // The view passed on is the tapped button, unlike the cancel path below, which passes
          // null.
          listener_one.onClick(view);
        }
        // Dismiss runs after the listener, so a listener that throws leaves the dialog open.
        dialog.dismiss();
      }
    });

    // 1ボタン時はボタン2を不可視にする
    if (show_as_single == false) {
      // ダイアログ内ボタン2に与えられたクリックリスナ＋デフォルト閉じコールバックの設定
      button_another.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // ボタンに与えられたリスナコードを実行 (有効な時のみ)
          if (listener_another != null) {
            listener_another.onClick(view);
          }
          dialog.dismiss();
        }
      });
    } else {
      // 2ボタン目が不要ならば、non-visible。
      button_another.setVisibility(View.GONE);
    }

    // ダイアログキャンセルコールバック (backキーやタッチ外しに反応) の設定
    if (listener_another != null) {
      // Installed whenever listener_another is non-null, even in one-button mode; one-button
      // callers pass null, so a back key or outside touch then just closes the dialog. The
      // listener receives null instead of a View, so it must not rely on its argument.
      dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
          // 引数の実行
          listener_another.onClick(null);
        }
      });
    }

    // The dialog is not shown here; the caller must call show().
    return dialog;
  }

  /**
   * エラーを表示するダイアログを生成して返します。<br>
   * 生成するダイアログを表示するアクティビティ、エラーError、リトライ時のリスナを指定できます。
   *
   * @param ct
   *          生成するダイアログを表示するアクティビティ。
   * @param e
   *          表示するErrorインスタンス。
   * @param listener_retry
   *          リトライボタンのコールバック
   * @param listener_cancel
   *          キャンセルボタン／キャンセル時のコールバック
   * @return 生成されたダイアログ
   */
  public static Dialog createErrorDialog(Activity ct, GameRequests.Error e,
                                         View.OnClickListener listener_retry,
                                         View.OnClickListener listener_cancel) {

    // デフォルトメッセージ
    ct.getString(R.string.error_server);
    String why;

    // エラーコードに応じたメッセージを取得。それ以外はErrorのメッセージを表示
    switch (e.getErrorCode()) {

      // Code mapping, for example: ERROR_NETWORK (-2) shows the network message, ERROR_UNKNOWN
      // (-3) and ERROR_SERVER (-4) share the server message, and any other code such as
      // ERROR_FACEBOOK (-5) or ERROR_MAINTAIN (503) shows e.getErrorMessage().
      case Constant.ERROR_NETWORK:
        why = ct.getString(R.string.error_network);
        break;
      case Constant.ERROR_UNKNOWN:
      case Constant.ERROR_SERVER:
        why = ct.getString(R.string.error_server);
        break;
      default:
        why = e.getErrorMessage();
    }

    // Always a two-button dialog with retry and cancel captions; listener_cancel, if given, runs
    // both on the cancel button and on a back-key or outside-touch cancel.
    return createMessageDialog(ct, why, ct.getString(R.string.retry),
            ct.getString(R.string.cancel), listener_retry, listener_cancel,
            false);

  }
  @SuppressWarnings("unused")
  public static Dialog createErrorDialog(Activity ct, GameRequests.Error e,
                                         View.OnClickListener listener_retry) {
    // Passes a null cancel listener, so the cancel button and a cancel only close the dialog.
    return createErrorDialog(ct, e, listener_retry, null);
  }

  /**
   * アプリの評価を促すためのダイアログを生成して返します。<br>
   * 生成するダイアログを表示するアクティビティ、コールバックを指定できます。
   *
   * @param ct
   *          生成するダイアログを表示するアクティビティ。
   * @param listener_now
   *          「レートする」ボタンタップ時に実行するコールバック。実行後ダイアログを閉じる。必須。
   * @param listener_later
   *          「後で」ボタンタップ時に実行するコールバック。実行後ダイアログを閉じる。必須。
   * @param listener_never
   *          キャンセルボタンタップ時に実行するコールバック。実行後ダイアログを閉じる。必須。
   * @return 生成されたダイアログ
   */
  public static Dialog createRateDialog(Activity ct,
                                        View.OnClickListener listener_now, View.OnClickListener listener_later,
                                        View.OnClickListener listener_never) {

    // 生成するダイアログの外側
    AlertDialog.Builder builder = new AlertDialog.Builder(ct);

    // 埋め込みレイアウトのdialogを使ってこのダイアログを構成
    View dialog_layout = ct.getLayoutInflater().inflate(R.layout.dialog_rate,
            null);

    // ダイアログ内ボタン
    Button button_now = (Button) dialog_layout.findViewById(R.id.rateButton);
    // R.layout.dialog_rate must provide rateButton, remindLaterButton and negativeButton; the last
    // shares its ID name with the message layout's second button.
    Button button_later = (Button) dialog_layout
            .findViewById(R.id.remindLaterButton);
    Button button_never = (Button) dialog_layout
            .findViewById(R.id.negativeButton);

    // しめくくり、レイアウトをダイアログセットして生成
    builder.setView(dialog_layout);
    // 生成
    final Dialog dialog = builder.create();

    // ダイアログ内ボタンに与えられたクリックリスナ＋デフォルト閉じコールバックの設定
    button_now.setOnClickListener(new View.OnClickListener() {
      // There is no null check: a null listener_now, listener_later or listener_never throws
      // NullPointerException only when its button is tapped, not when the dialog is built.
      @Override
      public void onClick(View view) {
        // ボタンに与えられたリスナコードを実行 (必ず存在する)
        listener_now.onClick(view);
        dialog.dismiss();
      }
    });

    // ダイアログ内ボタンに与えられたクリックリスナ＋デフォルト閉じコールバックの設定
    button_later.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // ボタンに与えられたリスナコードを実行 (必ず存在する)
        listener_later.onClick(view);
        // Dismiss follows the callback here too, so the dialog closes only after the callback
        // returns normally.
        dialog.dismiss();
      }
    });

    // ダイアログ内ボタンに与えられたクリックリスナ＋デフォルト閉じコールバックの設定
    button_never.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // ボタンに与えられたリスナコードを実行 (必ず存在する)
        listener_never.onClick(view);
        dialog.dismiss();
      }
    });

    // No cancel listener is set, so closing this dialog by back key or outside touch calls none of
    // the three callbacks.
    return dialog;
  }
}
