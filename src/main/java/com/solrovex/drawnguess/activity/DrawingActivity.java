/*
 * An Android screen where the user draws a picture of a given word for a given recipient, sends
 * the strokes to a game service, and then shares a rendered copy through Messenger. Tool choice,
 * color, brush size and eraser size are written to Preferences as the user changes them and read
 * back at start, so the screen reopens with the last tools. Sending follows a fixed chain: the
 * done button checks for an empty drawing, confirmSend snapshots and previews the bitmap,
 * sendImage posts the strokes as JSON, and onReceivedGameId composes, stores and shares the image.
 * DrawingView holds the strokes; the point preview and seek bar mirror its active tool.
 */
package com.solrovex.drawnguess.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.facebook.login.widget.ProfilePictureView;
import com.facebook.messenger.MessengerUtils;
import com.facebook.messenger.ShareToMessengerParams;
import com.solrovex.drawnguess.Constant;
import com.solrovex.drawnguess.DialogFactory;
import com.solrovex.drawnguess.GameRequests;
import com.solrovex.drawnguess.Preferences;
import com.solrovex.drawnguess.R;
import com.solrovex.drawnguess.RequestCallbackHelper;
import com.solrovex.drawnguess.Util.Util;
import com.solrovex.drawnguess.entity.PathEntity;
import com.solrovex.drawnguess.entity.WordEntity;
import com.solrovex.drawnguess.widget.DrawingView;
import com.solrovex.drawnguess.widget.LoadingContainer;
import com.solrovex.drawnguess.widget.PaletteButton;
import com.solrovex.drawnguess.widget.PointView;
import com.solrovex.drawnguess.widget.ToolBarButton;

import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DrawingActivity extends BaseActivity {
    /**
     * Bitmap snapshot taken in confirmSend and reused by onReceivedGameId, so the shared image is
     * the one the user previewed.
     */
    private Bitmap mDrawingContent;
    /**
     * Pixel size of the largest brush; getSizeInPixel scales seek bar levels against it.
     */
    private float mMaxBrushSize;
    private String mSenderId;
    private String mRecipientId;
    private WordEntity mWord;
    private Dialog mSendDialog;
    /**
     * Wrapper around the dialog's positive button that shows progress while a send request runs.
     */
    private LoadingContainer mSendLoading;
    private DrawingView mDrawView;
    private View mBrushSettings;
    private View mDrawTutorial;
    private SeekBar mPointSizeSeekBar;
    private PointView mPointView;
    private LinearLayout mPaletteContainer;
    private ImageView mStarImage;
    private TextView mWordInfo;
    private ProfilePictureView mRecipientAvatar;

    /**
     * Backing store for the last tool, color and sizes, read during onCreate and written on each
     * change.
     */
    private Preferences mPreferences = Preferences.getInstance();

    private static final int[] PALETTE = new int[]{ 0xFF05C6F6, 0xFF000000, 0xFFFF0000,
            0xFFF6FF00, 0xFFFF7E00, 0xFF630E00, 0xFF4E2C00, 0xFFFF8CD2,
            0xFFB30387, 0xFF995DE3, 0xFF03D666, 0xFF0D5900 };

    /**
     * Palette buttons in PALETTE order, kept so a click can uncheck every other button.
     */
    private ArrayList<PaletteButton> mPaletteButtons
            = new ArrayList<>();
    /**
     * Toolbar buttons, kept so changeSelectedButton can uncheck all of them before checking one.
     */
    private ArrayList<ToolBarButton> mToolBarButtons = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_draw);
        mRecipientAvatar = (ProfilePictureView) findViewById(R.id.playerAvatar);
        mWordInfo = (TextView) findViewById(R.id.wordInfo);
        mStarImage = (ImageView) findViewById(R.id.starImage);
        mMaxBrushSize = getResources().getDimensionPixelSize(R.dimen.maxBrushSize);
        mDrawView = (DrawingView) findViewById(R.id.drawing);
        mBrushSettings = findViewById(R.id.brushSettings);
        mPointSizeSeekBar = (SeekBar) findViewById(R.id.pointSizeSeekBar);
        mPointView = (PointView) findViewById(R.id.pointColorView);
        mDrawTutorial = findViewById(R.id.drawTutorial);
        // The order matters. The palette must exist before the toolbar can show it, and the seek
        // bar listener must be attached before initializeToolBar sets its progress, or the
        // restored size would not reach the drawing view or the preview.
        initDrawingInfo();
        createPalette();
        initializeBrushSettings();
        initializeToolBar();
        initializeDrawView();
        initTutorial();
        // Strokes saved in onSaveInstanceState replace the empty canvas after a configuration
        // change such as rotation.
        if (savedInstanceState != null) {
            ArrayList<PathEntity> paths =
                    (ArrayList<PathEntity>) savedInstanceState.getSerializable("paths");
            if (paths != null) {
                mDrawView.setPaths(paths);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("paths", mDrawView.getPaths());
    }

    private void initTutorial() {
        ImageView tapImage = (ImageView) findViewById(R.id.tapImage);
        tapImage.setBackgroundResource(R.drawable.tap_to_draw);
        AnimationDrawable frameAnimation =
                (AnimationDrawable) tapImage.getBackground();
        frameAnimation.start();
        mDrawTutorial.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mDrawTutorial.setVisibility(View.GONE);
                // Returning false leaves the touch unconsumed by this listener; the tutorial
                // overlay only hides itself.
                return false;
            }
        });
    }

    private void initDrawingInfo() {
        // The intent must carry a word; mWord is dereferenced at once, so a missing extra fails
        // here.
        Intent intent = getIntent();
        mSenderId = intent.getStringExtra(Constant.PARAM_SENDER_ID);
        mRecipientId = intent.getStringExtra(Constant.PARAM_RECIPIENT_ID);
        mRecipientAvatar.setProfileId(mRecipientId);
        mWord = (WordEntity) intent.getSerializableExtra(Constant.PARAM_WORD);
        mWordInfo.setText(getString(R.string.drawing_info, mWord.getWord()));
        // Difficulty is 1-based, so difficulty 1 selects index 0; a value outside
        // 1..STAR_IMAGE_IDS.length would throw.
        mStarImage.setImageResource(Constant.STAR_IMAGE_IDS[mWord.getDifficulty() - 1]);
    }

    private void initializeDrawView() {
        int lastTool = mPreferences.getLastUsedTool();
        // Both the palette and the brush tool draw, and only the eraser turns drawing off; other
        // values leave the mode as it was.
        switch (lastTool) {
            case Constant.TOOL_PALETTE:
            case Constant.TOOL_BRUSH:
                mDrawView.setIsDrawing(true);
                break;
            case Constant.TOOL_ERASER:
                mDrawView.setIsDrawing(false);
                break;
        }
        // Sizes are stored as seek bar levels, not pixels, and are converted here for both tools.
        mDrawView.setBrushSize(getSizeInPixel(mPreferences.getLastUsedBrushSize()));
        mDrawView.setEraserSize(getSizeInPixel(mPreferences.getLastUsedEraserSize()));
    }

    /**
     * Applies a color to every place that shows it: the stroke color, the size preview, the seek
     * bar track and its thumb. It also puts the view back into drawing mode.
     */
    private void changeColor(int color) {
        mDrawView.setIsDrawing(true);
        mDrawView.setColor(color);
        mPointView.setIsDrawing(true);
        mPointView.setPointColor(color);
        mPointSizeSeekBar.getProgressDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        // The seek bar thumb getter needs API 16, so older devices only get a tinted track.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mPointSizeSeekBar.getThumb().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
        mPreferences.setLastUsedColor(color);
    }

    private void createPalette() {
        mPaletteContainer = (LinearLayout) findViewById(R.id.paletteContainer);
        LayoutInflater layoutInflater = getLayoutInflater();
        for (int color : PALETTE) {
            // Inflated with a null parent, so layout params are set explicitly below; weight 1
            // shares the row equally among the buttons.
            PaletteButton paletteButton = (PaletteButton) layoutInflater
                    .inflate(R.layout.palette_button, null);
            paletteButton.setColor(color);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.weight = 1;
            mPaletteContainer.addView(paletteButton, layoutParams);
            paletteButton.setOnClickListener(colorClickListener);
            // Only the button whose color equals the saved color starts checked; if none matches,
            // none is checked.
            if (mPreferences.getLastUsedColor() == color) {
                paletteButton.setChecked(true);
            }
            mPaletteButtons.add(paletteButton);
        }
    }

    private void initializeBrushSettings() {
        mPointSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress starts at 0, so adding 1 keeps the level at least 1 and the size above
                // zero.
                onPointSizeChanged(progress + 1);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Runs after the listener is set so the saved color tints the seek bar, preview and
        // drawing view together.
        changeColor(mPreferences.getLastUsedColor());
    }

    /**
     * Level-to-pixel scale. With mMaxBrushSize 40 and a seek bar max of 20, level 5 gives 40 * 5 /
     * 20 = 10 pixels and level 20 gives the full 40. The multiplication is done in float, so small
     * levels are not truncated.
     */
    private float getSizeInPixel(int progress) {
        return mMaxBrushSize * progress / mPointSizeSeekBar.getMax();
    }

    /**
     * The tool mode decides which size is updated and saved, so callers must set the mode before
     * changing progress, as onEraseButtonClicked does.
     */
    private void onPointSizeChanged(int progress) {
        float realSize = getSizeInPixel(progress);
        if (mDrawView.isDrawing()) {
            mDrawView.setBrushSize(realSize);
            mPreferences.setLastUsedBrushSize(progress);
        } else {
            mDrawView.setEraserSize(realSize);
            mPreferences.setLastUsedEraserSize(progress);
        }
        mPointView.setPointSize(realSize);
    }

    private void initializeToolBar() {
        mToolBarButtons.add((ToolBarButton) findViewById(R.id.closeButton));
        mToolBarButtons.add((ToolBarButton) findViewById(R.id.deleteButton));
        mToolBarButtons.add((ToolBarButton) findViewById(R.id.colorPaletteButton));
        mToolBarButtons.add((ToolBarButton) findViewById(R.id.lineWidthButton));
        mToolBarButtons.add((ToolBarButton) findViewById(R.id.eraseButton));
        mToolBarButtons.add((ToolBarButton) findViewById(R.id.undoButton));
        // The list order is only used for unchecking, so adding a button here is all
        // changeSelectedButton needs.
        mToolBarButtons.add((ToolBarButton) findViewById(R.id.doneButton));

        // The stored tool is one of the Constant.TOOL_ codes, the same values that
        // onToolBarButtonClicked saves.
        int lastTool = mPreferences.getLastUsedTool();
        int selectedButtonId = 0;
        // Calling the same handler a click would use restores the panel visibility, drawing mode
        // and seek bar position of the saved tool.
        switch (lastTool) {
            case Constant.TOOL_PALETTE:
                selectedButtonId = R.id.colorPaletteButton;
                onColorPaletteButtonClicked();
                break;
            case Constant.TOOL_BRUSH:
                selectedButtonId = R.id.lineWidthButton;
                onLineWidthButtonClicked();
                break;
            case Constant.TOOL_ERASER:
                selectedButtonId = R.id.eraseButton;
                onEraseButtonClicked();
                break;
        }

        ToolBarButton selectedButton = (ToolBarButton) findViewById(selectedButtonId);
        selectedButton.setChecked(true);
    }

    /**
     * Public and taking the clicked View. Only the three tool buttons persist a tool code and move
     * the checked state; close, delete, undo and done are one-shot actions that leave the
     * selection and the saved tool unchanged.
     */
    public void onToolBarButtonClicked(View toolButton) {
        int toolId = toolButton.getId();
        int lastUsedTool = -1;
        switch (toolId) {
            case R.id.closeButton:
                onCloseButtonClicked();
                break;
            case R.id.deleteButton:
                onDeleteButtonClicked();
                break;
            case R.id.colorPaletteButton:
                lastUsedTool = Constant.TOOL_PALETTE;
                onColorPaletteButtonClicked();
                break;
            case R.id.lineWidthButton:
                lastUsedTool = Constant.TOOL_BRUSH;
                onLineWidthButtonClicked();
                break;
            case R.id.eraseButton:
                lastUsedTool = Constant.TOOL_ERASER;
                onEraseButtonClicked();
                break;
            case R.id.undoButton:
                onUndoButtonClicked();
                break;
            case R.id.doneButton:
                onDoneButtonClicked();
                break;
        }

        if (toolId == R.id.colorPaletteButton
                || toolId == R.id.lineWidthButton
                || toolId == R.id.eraseButton) {
            changeSelectedButton(toolButton);
            // lastUsedTool is -1 only for the action buttons, which never reach this branch.
            mPreferences.setLastUsedTool(lastUsedTool);
        }
    }

    /**
     * Both the close button and the back key end up here, so leaving always asks for confirmation
     * first.
     */
    private void onCloseButtonClicked() {
        Dialog dialog = DialogFactory.createTwoButtonsMessageDialog(this,
                R.string.confirm_close_drawing, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        dialog.show();
    }

    private void onDeleteButtonClicked() {
        Dialog dialog = DialogFactory.createTwoButtonsMessageDialog(this,
                R.string.confirm_clear, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clearing runs only after the user confirms in the dialog.
                        mDrawView.startNew();
                    }
                });
        dialog.show();
    }

    /**
     * Hides the size settings in place of the palette; INVISIBLE rather than GONE keeps the
     * toolbar layout from shifting.
     */
    private void onColorPaletteButtonClicked() {
        mBrushSettings.setVisibility(View.INVISIBLE);
        mPaletteContainer.setVisibility(View.VISIBLE);
        mDrawView.setIsDrawing(true);
    }

    private void onLineWidthButtonClicked() {
        mBrushSettings.setVisibility(View.VISIBLE);
        mPaletteContainer.setVisibility(View.INVISIBLE);
        mDrawView.setIsDrawing(true);
        mPointView.setIsDrawing(true);
        // Setting progress fires onProgressChanged, which resizes the active tool and updates the
        // preview. The saved value is the level, one more than the progress.
        mPointSizeSeekBar.setProgress(mPreferences.getLastUsedBrushSize() - 1);
    }

    private void onEraseButtonClicked() {
        mBrushSettings.setVisibility(View.VISIBLE);
        mPaletteContainer.setVisibility(View.INVISIBLE);
        // Eraser mode is set before setProgress so onPointSizeChanged stores the eraser size, not
        // the brush size.
        mDrawView.setIsDrawing(false);
        mPointView.setIsDrawing(false);
        mPointSizeSeekBar.setProgress(mPreferences.getLastUsedEraserSize() - 1);
    }

    private void onUndoButtonClicked() {
        mDrawView.undo();
    }

    private void onDoneButtonClicked() {
        // Sending is blocked when no stroke carries a visible color.
        if (checkIsEmptyImage()) {
            Dialog dialog = DialogFactory.createOneButtonMessageDialog(this,
                    R.string.error_send_empty_image);
            dialog.show();
        } else {
            confirmSend();
        }
    }

    /**
     * Gives toolbar buttons a single selection: all are unchecked, then the given one is checked.
     * A null view leaves none checked.
     */
    private void changeSelectedButton(View view) {
        for (ToolBarButton toolBarButton : mToolBarButtons) {
            toolBarButton.setChecked(false);
        }

        if (view != null) {
            ToolBarButton selectedButton = (ToolBarButton) view;
            selectedButton.setChecked(true);
        }
    }

    /**
     * Shared by every palette button. It makes the selection single, then applies the color
     * through changeColor.
     */
    View.OnClickListener colorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            for (PaletteButton paletteButton : mPaletteButtons) {
                paletteButton.setChecked(false);
            }

            PaletteButton selectedButton = (PaletteButton) view;
            selectedButton.setChecked(true);

            int paletteColor = selectedButton.getColor();
            changeColor(paletteColor);
        }
    };

    // Only white strokes (eraser) count as an empty drawing
    private boolean checkIsEmptyImage() {
        // With no paths at all the result stays true. For paths colored white then red, the loop
        // stops at red and returns false.
        boolean result = true;
        ArrayList<PathEntity> paths = mDrawView.getPaths();
        for (PathEntity path : paths) {
            if (path.getColor() != Color.WHITE) {
                result = false;
                break;
            }
        }
        return result;
    }

    /**
     * The snapshot is taken when the dialog opens, so the preview and the later shared image match
     * what was on screen at that moment.
     */
    private void confirmSend() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_send_image, null);
        View positiveButton = dialogView.findViewById(R.id.positiveButton);
        Button negativeButton = (Button) dialogView.findViewById(R.id.negativeButton);
        ImageView imagePreview = (ImageView) dialogView.findViewById(R.id.imagePreview);
        builder.setView(dialogView);
        mSendDialog = builder.create();
        mDrawingContent = getDrawingContent();
        imagePreview.setImageBitmap(mDrawingContent);
        // The layout must keep the positive button directly inside a LoadingContainer, because the
        // cast depends on it.
        mSendLoading = (LoadingContainer) positiveButton.getParent();
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendImage();
            }
        });
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling only closes the dialog; the strokes stay so the user can keep
                // drawing.
                mSendDialog.dismiss();
            }
        });
        mSendDialog.show();
    }

    private void sendImage() {
        // The payload holds the view's current width and height with each stroke's JSON, so the
        // receiver can rescale the strokes to its own canvas.
        JSONObject gameData = new JSONObject();
        try {
            gameData.put(Constant.IMAGE_DATA_PIC_WIDTH, mDrawView.getWidth());
            gameData.put(Constant.IMAGE_DATA_PIC_HEIGHT, mDrawView.getHeight());
            JSONArray jsonArray = new JSONArray();
            for (PathEntity path : mDrawView.getPaths()) {
                jsonArray.put(path.toJson());
            }
            gameData.put(Constant.IMAGE_DATA_PIC_PATHS, jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mSendLoading.setShowProgressBar(true);

        // The callback clears the spinner first in both outcomes. On success the result is cast to
        // Integer as the new game id; on error the retry button calls sendImage again, which
        // rebuilds the payload from the current strokes.
        RequestCallbackHelper requestCallback = new RequestCallbackHelper(this) {
            @Override
            public void onCompleted(GameRequests.Error error, Object result) {
                mSendLoading.setShowProgressBar(false);
                if (error == null) {
                    onReceivedGameId((Integer) result);
                    // The send dialog stays open after an error, so a retry reuses the same
                    // spinner.
                    mSendDialog.dismiss();
                } else {
                    Dialog dialog = DialogFactory.createErrorDialog(DrawingActivity.this, error,
                            new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sendImage();
                        }
                    });
                    dialog.show();
                }
            }
        };
        mRequester.sendGame(mSenderId, mRecipientId, mWord.getGameWordId(),
                gameData.toString(), requestCallback);
    }

    /**
     * Builds the JSON attached to the Messenger share: app version, client type, sender id and the
     * game id returned by the server.
     */
    private String createMetadata(int gameId) {
        JSONObject metadata = new JSONObject();
        try {
            metadata.put("app_version", Constant.METADATA_APP_VERSION);
            metadata.put("client_type", Constant.METADATA_CLIENT_TYPE);
            metadata.put(Constant.METADATA_SENDER_ID, mSenderId);
            metadata.put(Constant.METADATA_GAME_ID, gameId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return metadata.toString();
    }

    /**
     * Reads the view's drawing cache, copies or scales it, then frees the cache. Images within
     * MAX_IMAGE_SIZE on both sides are copied as they are.
     */
    private Bitmap getDrawingContent() {
        mDrawView.setDrawingCacheEnabled(true);
        Bitmap drawingCache = mDrawView.getDrawingCache();
        int width = drawingCache.getWidth();
        int height = drawingCache.getHeight();
        Bitmap resultBitmap;
        if (width <= Constant.MAX_IMAGE_SIZE && height <= Constant.MAX_IMAGE_SIZE) {
            resultBitmap = Bitmap.createBitmap(drawingCache);
        } else {
            int scaledWidth;
            int scaledHeight;
            // The longer side is set to the limit and the other keeps the ratio. With a 512 limit,
            // a 1080 x 720 view gives 512 x (512 * 720 / 1080) = 512 x 341; multiplying before
            // dividing keeps integer precision. A square view takes the else branch and becomes
            // limit x limit.
            if (width > height) {
                scaledWidth = Constant.MAX_IMAGE_SIZE;
                scaledHeight = Constant.MAX_IMAGE_SIZE * height / width;
            } else {
                scaledHeight = Constant.MAX_IMAGE_SIZE;
                scaledWidth = Constant.MAX_IMAGE_SIZE * width / height;
            }
            resultBitmap = Bitmap.createScaledBitmap(drawingCache, scaledWidth, scaledHeight,
                    false);
        }
        // createBitmap and createScaledBitmap produce the bitmap returned here, and the cache is
        // released once it has been made.
        mDrawView.destroyDrawingCache();
        return resultBitmap;
    }

    @Override
    public void onBackPressed() {
        onCloseButtonClicked();
    }

    /**
     * Runs only after a successful send. It adds the difficulty star to the snapshot, stores the
     * result, and shares its Uri with metadata that links the image to the game id.
     */
    private void onReceivedGameId(int gameId) {
        int starImageId = Constant.STAR_IMAGE_IDS[mWord.getDifficulty() - 1];
        Bitmap sendingImage = Util.createSendingImage(this, mDrawingContent, starImageId, false);
        String metadata = createMetadata(gameId);
        // The image is stored through MediaStore under a random UUID file name, so repeated sends
        // never reuse a name. The returned string is parsed as the content Uri to share; it is null
        // when the media store cannot save the picture, and there is then nothing to share.
        String savedFileName = MediaStore.Images.Media
                .insertImage(getContentResolver(), sendingImage, UUID.randomUUID().toString() + ".png", "drawing");
        if (savedFileName == null) {
            DialogFactory.createOneButtonMessageDialog(this, R.string.error_save_image).show();
            return;
        }
        Uri uri = Uri.parse(savedFileName);
        ShareToMessengerParams shareToMessengerParams =
                ShareToMessengerParams.newBuilder(uri, "image/png")
                        .setMetaData(metadata)
                        .build();
        // The 0 passed here is the request code for the share call.
        MessengerUtils.shareToMessenger(this, 0, shareToMessengerParams);
    }
}
