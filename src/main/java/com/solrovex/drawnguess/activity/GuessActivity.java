/*
 * Runs one guessing round: a drawing from the intent is replayed, and the player fills answer
 * slots by tapping cells from a shuffled pool of answer and noise tokens. onCreate reads the game
 * data and sender metadata, builds the token rows, and replays the drawing once layout gives the
 * view a size. Each tap refills the slots and runs checkGameResolved. A full, matching set of
 * slots makes resolveGame send the word to the server, submit points to the leaderboard when the
 * Google client is connected, show the result dialog and then pass a composed image to Messenger.
 * The Google client connects in onStart and disconnects in onStop, and sign-in failures are
 * resolved through onActivityResult.
 */
package com.solrovex.drawnguess.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.login.widget.ProfilePictureView;
import com.facebook.messenger.MessengerUtils;
import com.facebook.messenger.ShareToMessengerParams;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.solrovex.drawnguess.Constant;
import com.solrovex.drawnguess.DialogFactory;
import com.solrovex.drawnguess.GameRequests;
import com.solrovex.drawnguess.Preferences;
import com.solrovex.drawnguess.R;
import com.solrovex.drawnguess.RequestCallbackHelper;
import com.solrovex.drawnguess.SolrovexGameUtils;
import com.solrovex.drawnguess.Util.Util;
import com.solrovex.drawnguess.entity.GameDto;
import com.solrovex.drawnguess.entity.GameEntity;
import com.solrovex.drawnguess.entity.GameResultEntity;
import com.solrovex.drawnguess.entity.PathEntity;
import com.solrovex.drawnguess.widget.DrawingView;
import com.solrovex.drawnguess.widget.LoadingContainer;
import com.solrovex.drawnguess.widget.TokenCell;

import java.util.ArrayList;
import java.util.Collections;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuessActivity extends BaseActivity {
	private static final int[] STAR_IMAGE_IDS = new int[] { R.mipmap.one_star, R.mipmap.two_star,
			R.mipmap.three_star };
	private DrawingView mDrawView;
	/**
	 * Answer slot cells in display order, one for each answer token; index i here is index i in
	 * mSelectedTokens.
	 */
	private ArrayList<TokenCell> mWordTokenCells;
	/**
	 * Slot i holds the pool cell chosen for answer position i, or null while that slot is empty;
	 * the length is set to the answer token count in onReceiveNewGame.
	 */
	private TokenCell[] mSelectedTokens;
	private LinearLayout mWordTokensContainer;
	private LinearLayout mNoiseTokensContainer;
	private TextView mBombNumber;
	private LayoutInflater mInflater;
	private String mSenderId;
	private ImageView mStarImage;
	private View mScreenshotView;
	private TextView mGuessStatus;
	private ProgressBar mGuessProgressBar;
	private ProfilePictureView mSenderAvatar;
	private TextView mWordInfo;
	private GameDto mGameData;
	/**
	 * Becomes true only in checkGameResolved once every slot matches, and is never reset here;
	 * after that, token taps and the clear, bomb and share buttons are ignored.
	 */
	private boolean mGameResolved = false;
	private LoadingContainer mBombLoading;

	private Preferences mPreferences = Preferences.getInstance();
	private GoogleApiClient mGoogleApiClient;
	// Are we currently resolving a connection failure?
	private boolean mResolvingConnectionFailure = false;
	// Should the sign-in flow start automatically?
	private boolean mAutoStartSignInFlow = true;
	// Has the user clicked the sign-in button?
	private boolean mSignInClicked = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guess);
		mInflater = getLayoutInflater();

		mScreenshotView = findViewById(R.id.screenshotView);
		mSenderAvatar = (ProfilePictureView) findViewById(R.id.playerAvatar);
		mWordInfo = (TextView) findViewById(R.id.wordInfo);
		mStarImage = (ImageView) findViewById(R.id.starImage);
		mDrawView = (DrawingView) findViewById(R.id.drawing);
		mDrawView.setDrawable(false);
		mWordTokensContainer = (LinearLayout) findViewById(R.id.wordTokensContainer);
		mNoiseTokensContainer = (LinearLayout) findViewById(R.id.noiseTokensContainer);
		mBombLoading = (LoadingContainer) findViewById(R.id.bombLoading);
		mBombNumber = (TextView) findViewById(R.id.bombNumber);

		mGuessStatus = (TextView) findViewById(R.id.guessStatus);
		mGuessProgressBar = (ProgressBar) findViewById(R.id.guessProgressBar);
		mGuessProgressBar.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
		Intent intent = getIntent();
		final String metadata = intent.getStringExtra(Constant.PARAM_METADATA);
		mGameData = (GameDto) intent.getSerializableExtra(Constant.PARAM_GAME_DATA);
		initGameInfo();
		ViewTreeObserver vto = mDrawView.getViewTreeObserver();
		// calculateCanvasMatrix needs the view's real width and height, which are zero before
		// layout, so the replay waits for a layout pass; the listener is not removed, so each
		// later global layout runs rebuild again.
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				rebuild(metadata, mGameData.getGameEntity().getImageJson());
			}
		});
		initLeaderBoard();
	}

	/**
	 * parse data from intent
	 */
	private void initGameInfo() {
		Intent intent = getIntent();
		mGameData = (GameDto) intent.getSerializableExtra(Constant.PARAM_GAME_DATA);
		GameEntity gameEntity = mGameData.getGameEntity();

		mWordInfo.setText(R.string.guessing_info);
		// Difficulty is one-based, so difficulty 1 takes index 0; a value outside the array's
		// range throws here.
		mStarImage.setImageResource(Constant.STAR_IMAGE_IDS[gameEntity.getDifficulty() - 1]);
		onReceiveNewGame();
	}

	/**
	 * initiate word tokens and noise tokens from game data
	 */
	private void onReceiveNewGame() {
		mBombNumber.setText(String.valueOf(mGameData.getUserEntity().getBombNumber()));
		// With zero bombs the bomb button is disabled, so a crack request cannot be started.
		findViewById(R.id.bombButton).setEnabled(mGameData.getUserEntity().getBombNumber() > 0);
		mWordTokensContainer.removeAllViews();
		mNoiseTokensContainer.removeAllViews();
		GameEntity gameEntity = mGameData.getGameEntity();

		// create shuffled pool of word and noise tokens
		ArrayList<String> allTokens = new ArrayList<String>(gameEntity.getTokens());
		allTokens.addAll(gameEntity.getNoise());
		Collections.shuffle(allTokens);
		createTokensList(allTokens, mNoiseTokensContainer, TokenCell.TYPE_FILLED);
		int tokenCount = gameEntity.getTokens().size();
		mSelectedTokens = new TokenCell[tokenCount];
		mWordTokenCells = createTokensList(tokenCount, mWordTokensContainer, TokenCell.TYPE_EMPTY);
		for (TokenCell token : mWordTokenCells) {
			token.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					if (!mGameResolved) {
						unSelect(view);
					}
				}
			});
		}
	}

	/**
	 * create tokens view and add to its container
	 * 
	 * @param tokens
	 *            token texts
	 * @param container
	 *            view receiving the token rows
	 * @param type
	 *            initial token cell type
	 */
	private void createTokensList(ArrayList<String> tokens, ViewGroup container, int type) {
		int tokenCount = tokens.size();
		ArrayList<TokenCell> tokenCells = createTokensList(tokenCount, container, type);
		for (int i = 0; i < tokenCount; i++) {
			TokenCell tokenCell = tokenCells.get(i);
			tokenCell.setToken(tokens.get(i));
			// Tapping a pool cell places it in the first free slot; if every slot is already
			// taken, the cell keeps its type, and updateWordTokens still redraws the slots and
			// rechecks the guess.
			tokenCell.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					if (!mGameResolved) {
						TokenCell tokenCell = (TokenCell) view;
						// TYPE_EMPTY marks a pool cell as used. unSelect sets it back to TYPE_FILLED
						// when the slot is emptied.
						if (addSelectedToken(tokenCell)) {
							tokenCell.setType(TokenCell.TYPE_EMPTY);
						}
						updateWordTokens();
					}
				}
			});
		}

	}

	/**
	 * The index of the tapped word cell is also the slot index. Emptying a slot sets its pool cell
	 * back to TYPE_FILLED and blanks the word cell. An already empty slot only rechecks the state.
	 */
	private void unSelect(View view) {
		// Only slot cells reach this method, so the index is a valid slot index.
		int index = mWordTokenCells.indexOf(view);
		TokenCell selectedToken = mSelectedTokens[index];
		if (selectedToken != null) {
			mSelectedTokens[index] = null;
			selectedToken.setType(TokenCell.TYPE_FILLED);
			TokenCell tokenCell = (TokenCell) view;
			tokenCell.setToken("");
			tokenCell.setType(TokenCell.TYPE_EMPTY);
		}
		// Runs even when the slot was already empty, so the status bar and background always match
		// the current slots.
		checkGameResolved();
	}

	/**
	 * Stores the token in the lowest empty slot and returns true, or returns false when all slots
	 * are full; for slots [P, null, Q] the token goes to index 1.
	 */
	private boolean addSelectedToken(TokenCell token) {
		boolean isValid = false;
		int selectedTokenCount = mSelectedTokens.length;
		for (int i = 0; i < selectedTokenCount; i++) {
			if (mSelectedTokens[i] == null) {
				isValid = true;
				mSelectedTokens[i] = token;
				break;
			}
		}
		return isValid;
	}

	/**
	 * Inflates tokenCount cells of the given type and splits them into centered rows that fit the
	 * screen width; the cells are returned in creation order, which is the order callers index
	 * them by.
	 */
	private ArrayList<TokenCell> createTokensList(int tokenCount, ViewGroup container, int type) {
		ArrayList<TokenCell> tokenCells = new ArrayList<TokenCell>();
		int screenWidth = getScreenWidth();

		int tokenSize = getResources().getDimensionPixelSize(R.dimen.tokenSize);
		int tokenMargin = getResources().getDimensionPixelOffset(R.dimen.tokenMargin);
		// Counts whole tokens that fit after one leading margin; for a 1080 px screen, 100 px
		// tokens and 10 px margins this gives (1080 - 10) / 110 = 9 per row.
		int maxTokenPerRow = (screenWidth - tokenMargin) / (tokenSize + tokenMargin);

		ViewGroup tokenRow = null;
		// inflate tokens and add to container
		for (int i = 0; i < tokenCount;) {
			if (tokenRow == null) {
				// Rows are inflated without a parent, so their layout params are given explicitly
				// when adding them to keep each row centered.
				tokenRow = (ViewGroup) mInflater.inflate(R.layout.tokens_row, null);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.gravity = Gravity.CENTER_HORIZONTAL;
				container.addView(tokenRow, lp);
			}

			TokenCell tokenCell = (TokenCell) mInflater.inflate(R.layout.token_cell, null);
			tokenCell.setType(type);
			tokenCell.attachTo(tokenRow);
			tokenCells.add(tokenCell);
			// Once i reaches a multiple of the row size the row is dropped and the next cell
			// starts a new one; with 9 per row, 20 tokens make rows of 9, 9 and 2.
			if (++i % maxTokenPerRow == 0) {
				tokenRow = null;
			}
		}

		return tokenCells;
	}

	/**
	 * Copies each selected pool cell's text into its slot, or blanks the slot when none is
	 * selected, then rechecks the guess.
	 */
	private void updateWordTokens() {
		int wordTokenCount = mWordTokenCells.size();
		for (int i = 0; i < wordTokenCount; i++) {
			TokenCell token = mSelectedTokens[i];
			TokenCell wordTokenCell = mWordTokenCells.get(i);
			if (token != null) {
				wordTokenCell.setToken(token.getToken());
				wordTokenCell.setType(TokenCell.TYPE_FILLED);
			} else {
				wordTokenCell.setToken(" ");
				wordTokenCell.setType(TokenCell.TYPE_EMPTY);
			}
		}
		checkGameResolved();
	}

	/**
	 * A guess is filled when no slot is null and resolved when slot i's text equals answer token i
	 * for every i; answer [C, A, T] with slots [C, T, A] is filled but not resolved.
	 */
	private void checkGameResolved() {
		boolean filled = true;
		boolean resolved = true;
		GameEntity gameEntity = mGameData.getGameEntity();
		int tokenCount = gameEntity.getTokens().size();
		for (int i = 0; i < tokenCount; i++) {
			if (mSelectedTokens[i] == null) {
				filled = false;
				resolved = false;
				break;
			}
			else if (!gameEntity.getTokens().get(i).equals(mSelectedTokens[i].getToken())) {
				resolved = false;
			}
		}

		// The progress bar is hidden on every check and shown again only while the correct guess
		// is being sent to the server.
		mGuessProgressBar.setVisibility(View.GONE);
		int tokenBackground = 0;
		if (filled) {
			mGuessStatus.setVisibility(View.VISIBLE);
			if (resolved) {
				// Set before resolveGame so further taps and toolbar actions are ignored while the
				// request runs.
				mGameResolved = resolved;
				tokenBackground = getResources().getColor(R.color.guestCorrectBackground);
				mGuessStatus.setBackgroundColor(tokenBackground);
				mGuessStatus.setText(R.string.guess_correct);

				mGuessProgressBar.setVisibility(View.VISIBLE);
				resolveGame();
			}
			else {
				tokenBackground = getResources().getColor(R.color.guestIncorrectBackground);
				mGuessStatus.setText(R.string.guess_incorrect);
				mGuessStatus.setBackgroundColor(tokenBackground);
			}
		}
		else {
			mGuessStatus.setVisibility(View.GONE);
			tokenBackground = getResources().getColor(R.color.guestNormalBackground);
		}
		// When nothing is filled the normal background color is used; otherwise the same color as
		// the status bar.
		mWordTokensContainer.setBackgroundColor(tokenBackground);
	}

	/**
	 * Called only when every slot is filled, so no entry of mSelectedTokens is null; the slot
	 * texts are joined in slot order with no separator to form the guessed word.
	 */
	private void resolveGame() {
		String word = "";
		for (TokenCell wordToken : mSelectedTokens) {
			word += wordToken.getToken();
		}
		mRequester.resolveGame(mGameData.getGameEntity().getGameId(), Util.getFacebookId(), word,
				new RequestCallbackHelper(this) {

					@Override
					public void onCompleted(GameRequests.Error error, Object data) {
						if (error == null) {
							// The server's reply replaces the game data, and showGuessDialog reads
							// its result and the updated user counts.
							mGameData = (GameDto) data;
							if (mGoogleApiClient.isConnected()) {
								Games.Leaderboards.submitScore(mGoogleApiClient,
										getString(R.string.leader_board_high_score), mGameData.getUserEntity()
												.getPointNumber());
							}
							showGuessDialog();
						}
						else {
							DialogFactory.createErrorDialog(GuessActivity.this, error, new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									// Retry sends the same word again; the other button closes the
									// activity.
									resolveGame();
								}
							}, new View.OnClickListener() {

								@Override
								public void onClick(View view) {
									finish();
								}
							}).show();
						}
					}
				});
	}

	/**
	 * Returns the default display's width in pixels, used to size the token rows.
	 */
	private int getScreenWidth() {
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		return displaymetrics.widthPixels;
	}

	/**
	 * Takes the sender id from the metadata JSON string, then rebuilds every saved path from the
	 * image JSON and draws them through the fitting matrix; a JSONException is only printed, so
	 * the drawing is left as it was.
	 */
	private void rebuild(String metadata, JSONObject imageData) {
		try {
			JSONObject metaObj = new JSONObject(metadata);
			mSenderId = metaObj.getString(Constant.METADATA_SENDER_ID);
			// The sender is known only from the metadata, so the avatar is set here.
			mSenderAvatar.setProfileId(mSenderId);
			// A game without image data has nothing to replay.
			if (imageData == null) {
				return;
			}

			ArrayList<PathEntity> paths = new ArrayList<PathEntity>();

			// draw drawing
			JSONArray pathsJson = imageData.getJSONArray(Constant.IMAGE_DATA_PIC_PATHS);
			int pathCount = pathsJson.length();
			for (int i = 0; i < pathCount; i++) {
				PathEntity path = new PathEntity();
				path.fromJson(pathsJson.getJSONObject(i));
				paths.add(path);
			}
			mDrawView.drawPaths(paths, calculateCanvasMatrix(imageData));
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Scales the saved picture to fit inside the view while keeping its aspect ratio, centers it,
	 * and clips the view to the drawn area.
	 */
	private Matrix calculateCanvasMatrix(JSONObject imageData) {
		Matrix matrix = new Matrix();
		try {
			float width = (float) imageData.getDouble(Constant.IMAGE_DATA_PIC_WIDTH);
			float height = (float) imageData.getDouble(Constant.IMAGE_DATA_PIC_HEIGHT);
			float viewWidth = mDrawView.getWidth();
			float viewHeight = mDrawView.getHeight();
			float scaleRatio = 0f;
			// A picture relatively wider than the view is fitted to the width with bands above and
			// below; for a 1000x1000 view and a 500x250 picture the scale is 2, the drawn height
			// is 500, clipY is 250 and the clip is (0, 250, 1000, 750).
			if (viewWidth / viewHeight < width / height) {
				scaleRatio = viewWidth / width;
				int clipY = (int) ((viewHeight - height * scaleRatio) / 2);
				mDrawView.clip(new Rect(0, clipY, (int) viewWidth, (int) (viewHeight - clipY)));
				matrix.postTranslate(0, clipY);
			}
			else {
				scaleRatio = viewHeight / height;
				int clipX = (int) ((viewWidth - width * scaleRatio) / 2);
				mDrawView.clip(new Rect(clipX, 0, (int) (viewWidth - clipX), (int) viewHeight));
				matrix.postTranslate(clipX, 0);
			}

			// preScale puts the scale before the translation, so a point is scaled first and then
			// shifted by the clip offset.
			matrix.preScale(scaleRatio, scaleRatio);
		}
		catch (Exception e) {
			// If the size keys are missing, the matrix is returned with only the steps applied
			// before the failure.
			e.printStackTrace();
		}
		return matrix;
	}

	/**
	 * listen to toolbar's button click
	 * 
	 * @param view
	 *            clicked toolbar button
	 */
	public void onToolBarButtonClicked(View view) {
		// Close always works; the other buttons do nothing once the guess is resolved.
		switch (view.getId()) {
		case R.id.closeButton:
			onCloseButtonClicked();
			break;
		case R.id.clearButton:
			if (!mGameResolved) {
				onClearButtonClicked();
			}
			break;
		case R.id.bombButton:
			if (!mGameResolved) {
				onBombButtonClicked();
			}
			break;
		case R.id.facebookButton:
			if (!mGameResolved) {
				onShareButtonClick();
			}
			break;
		}
	}

	/**
	 * user press back
	 */
	@Override
	public void onBackPressed() {
		// Back goes through the same confirmation dialog as the close button, so the activity
		// never closes without confirming.
		onCloseButtonClicked();
	}

	/**
	 * user press close button on toolbar
	 */
	private void onCloseButtonClicked() {
		DialogFactory.createTwoButtonsMessageDialog(this, R.string.confirm_close_guessing, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		}).show();
	}

	/**
	 * user press clear button on toolbar
	 */
	private void onClearButtonClicked() {

		// Each slot is emptied first so the pool cells go back to TYPE_FILLED. The tokens are then
		// rebuilt and reshuffled.
		for (TokenCell tokenCell : mWordTokenCells) {
			unSelect(tokenCell);
		}

		onReceiveNewGame();
	}

	/**
	 * user press bomb button on toolbar
	 */
	private void onBombButtonClicked() {
		// The loading indicator is shown for the length of the request and hidden in the callback
		// whatever the outcome.
		mBombLoading.setShowProgressBar(true);
		mRequester.crackWord(mGameData.getGameEntity().getGameId(), Util.getFacebookId(), new RequestCallbackHelper(
				this) {

			@Override
			public void onCompleted(GameRequests.Error error, Object data) {
				mBombLoading.setShowProgressBar(false);
				if (error == null) {
					GameDto newGameData = (GameDto) data;
					// Keeps the current game's image data on the new game object, then rebuilds
					// the bomb count and both token lists from the new data.
					newGameData.getGameEntity().setImageData(mGameData.getGameEntity().getImageData());
					mGameData = newGameData;
					onReceiveNewGame();
				}
				else {
					DialogFactory.createErrorDialog(GuessActivity.this, error, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Retry repeats the whole crack request.
							onBombButtonClicked();
						}
					}).show();
				}

			}
		});
	}

	private void onShareButtonClick() {
		mScreenshotView.setDrawingCacheEnabled(true);
		Bitmap bitmap = mScreenshotView.getDrawingCache();
		// Copies the cached bitmap before the cache is disabled, since disabling drawing cache
		// releases the cached bitmap.
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight());
		mScreenshotView.setDrawingCacheEnabled(false);

		SharePhoto photo = new SharePhoto.Builder().setBitmap(bitmap).build();
		SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(photo).build();
		ShareDialog.show(this, content);
	}

	/**
	 * Shows the result of a correct guess from the data returned by resolveGame; the user counts
	 * already include the bonus, so the earlier value is current minus bonus, for example 7 bombs
	 * with a bonus of 2 shows 5 and 2.
	 */
	public void showGuessDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(GuessActivity.this);
		LayoutInflater inflater = getLayoutInflater();
		View view = inflater.inflate(R.layout.dialog_guess_correct, null);
		TextView textView = (TextView) view.findViewById(R.id.guestText);
		ProfilePictureView userAvatar = (ProfilePictureView) view.findViewById(R.id.senderAvatar);
		ProfilePictureView playerAvatar = (ProfilePictureView) view.findViewById(R.id.playerAvatar);
		TextView scoreText = (TextView) view.findViewById(R.id.score);
		View okButton = view.findViewById(R.id.positiveButton);

		GameResultEntity resultEntity = mGameData.getResultEntity();
		textView.setText(getString(R.string.text_is_correct, mGameData.getGameEntity().getWord()));
		// The view with id senderAvatar is given the current user's id, and the playerAvatar view
		// gets the opponent's id.
		userAvatar.setProfileId(Util.getFacebookId());
		playerAvatar.setProfileId(resultEntity.getOpponentId());
		String score = resultEntity.getUserScore() + " - " + resultEntity.getOpponentScore();
		scoreText.setText(score);
		TextView bombTextView = (TextView) view.findViewById(R.id.bombText);
		int currentBomb = mGameData.getUserEntity().getBombNumber();
		int bonusBomb = resultEntity.getBonusBomb();
		bombTextView.setText(Html.fromHtml(getString(R.string.new_resource, currentBomb - bonusBomb, bonusBomb)));
		TextView starTextView = (TextView) view.findViewById(R.id.starText);
		int currentStar = mGameData.getUserEntity().getPointNumber();
		int bonusStar = resultEntity.getBonusPoint();
		starTextView.setText(Html.fromHtml(getString(R.string.new_resource, currentStar - bonusStar, bonusStar)));

		builder.setView(view);
		final Dialog dialog = builder.create();
		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the OK button sends the image to Messenger; closing the dialog another way
				// sends nothing.
				sendCompletedImage(mGameData.getGameEntity().getGameId());
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	/**
	 * @return Bitmap of drawing content
	 */
	private Bitmap getDrawingContent() {
		mDrawView.setDrawingCacheEnabled(true);
		// A copy is made so the returned bitmap stays usable after the drawing cache is destroyed.
		Bitmap bitmap = Bitmap.createBitmap(mDrawView.getDrawingCache());
		mDrawView.destroyDrawingCache();
		return bitmap;
	}

	/**
	 * send correct guess image via messenger
	 * 
	 * @param gameId
	 *            id of the guessed game
	 */
	private void sendCompletedImage(int gameId) {

		// Builds the image from the drawing and the difficulty's star resource, stores it in the
		// media store under a random name, and passes its content URI to Messenger as a PNG.
		int starRes = Constant.STAR_IMAGE_IDS[mGameData.getGameEntity().getDifficulty() - 1];
		Bitmap sendingImage = Util.createSendingImage(this, getDrawingContent(), starRes, true);
		String sendImagePath = MediaStore.Images.Media.insertImage(getContentResolver(), sendingImage, UUID
				.randomUUID().toString()
				+ ".png", "drawing");
		// The media store gives null when it cannot save the picture, and there is then nothing to
		// send.
		if (sendImagePath == null) {
			DialogFactory.createOneButtonMessageDialog(this, R.string.error_save_image).show();
			return;
		}

		ShareToMessengerParams shareToMessengerParams = ShareToMessengerParams
				.newBuilder(Uri.parse(sendImagePath), "image/png").build();

		MessengerUtils.finishShareToMessenger(this, shareToMessengerParams);

	}

	/**
	 * Builds the Games client: a connection resets the saved failure count, a suspension
	 * reconnects, and a failure raises the count and starts at most one resolution at a time.
	 */
	private void initLeaderBoard() {
		mGoogleApiClient = new GoogleApiClient.Builder(this)
				.addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
					@Override
					public void onConnected(Bundle connectionHint) {
						mPreferences.setLoginPlayFailedCount(0);
					}

					@Override
					public void onConnectionSuspended(int i) {
						mGoogleApiClient.connect();
					}
				})
				.addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
					@Override
					public void onConnectionFailed(ConnectionResult connectionResult) {
						mPreferences.setLoginPlayFailedCount(mPreferences.getLoginPlayFailedCount() + 1);
						// Attempt to resolve the connection failure.
						// The R.string.signin_other_error value should reference a generic
						// error string in your strings.xml file, such as "There was
						// an issue with sign in, please try again later."
						if (!mResolvingConnectionFailure) {
							// Resolution starts only if sign-in was asked for or automatic sign-in
							// is allowed; both flags are cleared so repeated failures do not keep
							// relaunching it.
							if (mSignInClicked || mAutoStartSignInFlow) {
								mAutoStartSignInFlow = false;
								mSignInClicked = false;
								mResolvingConnectionFailure = true;
								// The request code RC_SIGN_IN must match the one checked in
								// onActivityResult. If the failure cannot be resolved, the flag is
								// cleared so a later failure can try again.
								if (!SolrovexGameUtils.resolveConnectionFailure(GuessActivity.this, mGoogleApiClient,
										connectionResult, Constant.RC_SIGN_IN,
										R.string.signin_other_error)) {
									mResolvingConnectionFailure = false;
								}
							}
						}
					}
				})
				.addApi(Games.API).addScope(Games.SCOPE_GAMES)
				.build();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Automatic sign-in is reread from preferences on each start, before connecting.
		mAutoStartSignInFlow = mPreferences.shouldAutoLoginPlay();

		mGoogleApiClient.connect();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Disconnects only a connected client; a connection still in progress is left alone.
		if (mGoogleApiClient.isConnected()) mGoogleApiClient.disconnect();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// The sign-in result ends the current resolution: success reconnects, and any other result
		// shows the sign-in error.
		if (requestCode == Constant.RC_SIGN_IN) {
			mSignInClicked = false;
			mResolvingConnectionFailure = false;
			if (resultCode == RESULT_OK) {
				mGoogleApiClient.connect();
			}
			else {
				SolrovexGameUtils.showActivityResultError(this,
										requestCode, resultCode, R.string.signin_other_error);
			}
		}
	}
}
