/*
 * Finger-drawing surface that bakes finished strokes into an offscreen bitmap and records each one
 * as a PathEntity with its color, width and points. Touch events grow a live Path, which onDraw
 * paints over the bitmap until the finger lifts; then the Path is drawn into the bitmap and the
 * entity is appended to mPaths. Erasing means painting in Constant.BACKGROUND_COLOR, so replay
 * tells eraser strokes apart by color alone. Undo and resize clear the bitmap and replay mPaths
 * through drawPath, which rewrites the shared drawPaint, so the user's tool settings are saved and
 * restored around each replay.
 */
package com.solrovex.drawnguess.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.solrovex.drawnguess.Constant;
import com.solrovex.drawnguess.entity.PathEntity;
import com.solrovex.drawnguess.entity.PointEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DrawingView extends View {

    //drawing path
    private Path drawPath;
    //drawing and canvas paint
    private Paint drawPaint, canvasPaint;
    //initial color
    private int mPaintColor = 0xff000000;
    //canvas
    private Canvas drawCanvas;
    //canvas bitmap
    private Bitmap canvasBitmap;
    //brush size
    private float mBrushSize;

    /**
     * Width used for eraser strokes, kept apart from mBrushSize so switching modes restores each
     * tool's own width.
     */
    private float mEraserSize;
    //brush drawing mode
    private boolean mIsDrawing = true;

    /**
     * Every completed stroke in order, the source of truth for undo, resize and export through
     * getPaths.
     */
    private ArrayList<PathEntity> mPaths = new ArrayList<>();

    /**
     * Stroke being recorded; created on ACTION_DOWN and only added to mPaths on ACTION_UP.
     */
    private PathEntity mCurrentPath;

    /**
     * When false, onTouchEvent ignores all input, so the view can serve as a read-only display.
     */
    private boolean mDrawable = true;

    public DrawingView(Context context, AttributeSet attrs){
        super(context, attrs);
        setupDrawing();

    }

    //setup drawing
    private void setupDrawing(){
        //get drawing area setup for interaction
        drawPath = new Path();
        drawPaint = new Paint();
        drawPaint.setColor(mPaintColor);
        drawPaint.setAntiAlias(true);
        drawPaint.setStrokeWidth(mBrushSize);
        drawPaint.setStyle(Paint.Style.STROKE);
        drawPaint.setStrokeJoin(Paint.Join.ROUND);
        drawPaint.setStrokeCap(Paint.Cap.ROUND);
        canvasPaint = new Paint(Paint.DITHER_FLAG);

    }

    //size assigned to view
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Each size change starts from a blank bitmap and a fresh Canvas, so any clip set through
        // clip() is lost here.
        canvasBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        drawCanvas = new Canvas(canvasBitmap);
        if(!mPaths.isEmpty()) {
            // Replaying leaves the paint on the last stroke's settings; as in undo, the user's
            // tool is saved and restored around it.
            Map<String, Object> savedSettings = new HashMap<>();
            saveCurrentSettings(savedSettings);
            drawPaths(mPaths);
            restoreCurrentSettings(savedSettings);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //draw view
        canvas.drawBitmap(canvasBitmap, 0, 0, canvasPaint);
        // The stroke in progress is drawn live from drawPath with the current paint; the bitmap
        // holds only finished strokes.
        canvas.drawPath(drawPath, drawPaint);
    }

    //respond to touch interaction
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mDrawable) {
            return false;
        }
        // Points are kept in view pixels, so replay on a view of a different size draws at the
        // same pixel positions.
        float touchX = event.getX();
        float touchY = event.getY();
        //respond to down, move and up events
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                drawPath.moveTo(touchX, touchY);
                mCurrentPath = new PathEntity();
                // The entity records the width and color of the active mode, the eraser being
                // stored as a background-colored stroke.
                mCurrentPath.setLineWidth(mIsDrawing?mBrushSize:mEraserSize);
                mCurrentPath.setColor(mIsDrawing?mPaintColor:Constant.BACKGROUND_COLOR);
                mCurrentPath.addPoint(touchX, touchY);
                break;
            case MotionEvent.ACTION_MOVE:
                drawPath.lineTo(touchX, touchY);
                // This assumes an earlier ACTION_DOWN in this view set mCurrentPath.
                mCurrentPath.addPoint(touchX, touchY);
                break;
            case MotionEvent.ACTION_UP:
                drawPath.lineTo(touchX, touchY);
                drawCanvas.drawPath(drawPath, drawPaint);
                // Resetting after baking keeps onDraw from painting the finished stroke a second
                // time over the bitmap.
                drawPath.reset();
                mCurrentPath.addPoint(touchX, touchY);
                mPaths.add(mCurrentPath);
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled stroke is dropped, neither baked into the bitmap nor kept.
                drawPath.reset();
                break;
            default:
                return false;
        }
        //redraw
        invalidate();
        return true;

    }

    public void setColor(int newColor){
        //set color
        invalidate();
        mPaintColor = newColor;
        drawPaint.setColor(mPaintColor);
    }

    /**
     * In eraser mode only the stored size changes, and it takes effect when setIsDrawing(true) is
     * called.
     */
    public void setBrushSize(float newSize){
        //update size
        mBrushSize = newSize;
        if(mIsDrawing) {
            drawPaint.setStrokeWidth(mBrushSize);
        }
    }

    public void setEraserSize(float newSize){
        //update size
        mEraserSize = newSize;
        if(!mIsDrawing) {
            drawPaint.setStrokeWidth(mEraserSize);
        }
    }

    public boolean isDrawing() {
        return mIsDrawing;
    }

    /**
     * The mode switch pushes the chosen tool's color and width into drawPaint, which both live and
     * replayed strokes use.
     */
    public void setIsDrawing(boolean isDrawing) {
        mIsDrawing = isDrawing;
        if (mIsDrawing) {
            drawPaint.setColor(mPaintColor);
            drawPaint.setStrokeWidth(mBrushSize);
        } else {
            drawPaint.setColor(Constant.BACKGROUND_COLOR);
            drawPaint.setStrokeWidth(mEraserSize);
        }
    }

    public void startNew(){
        //clear
        drawCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        mPaths.clear();
        invalidate();
    }

    public ArrayList<PathEntity> getPaths() {
        return mPaths;
    }

    /**
     * Replaces the list without redrawing; a later drawPaths, undo or resize is what paints it.
     */
    public void setPaths(ArrayList<PathEntity> paths) {
        this.mPaths = paths;

    }

    public void drawPaths(ArrayList<PathEntity> paths, Matrix matrix) {
        // Canvas.setMatrix stays on drawCanvas, so strokes drawn afterwards are also transformed
        // until a new Canvas is made.
        drawCanvas.setMatrix(matrix);
        for (PathEntity path : paths) {
            drawPath(path);
        }
        invalidate();
    }

    public void drawPaths(ArrayList<PathEntity> paths) {
        for (PathEntity path : paths) {
            drawPath(path);
        }
        invalidate();
    }

    /**
     * A stroke whose color equals the background is replayed in eraser mode; its width goes to the
     * eraser size and the brush color is left untouched.
     */
    private void drawPath(PathEntity pathEntity) {
        if (pathEntity.getColor() == Constant.BACKGROUND_COLOR) {
            setIsDrawing(false);
            setEraserSize(pathEntity.getLineWidth());
        } else {
            setIsDrawing(true);
            setColor(pathEntity.getColor());
            setBrushSize(pathEntity.getLineWidth());
        }
        // Needs at least one point; strokes made by touch always have at least two, from down and
        // up.
        PointEntity beginPoint = pathEntity.getPoints().get(0);
        Path path = new Path();
        path.moveTo(beginPoint.x, beginPoint.y);
        for (PointEntity pointEntity : pathEntity.getPoints()) {
            path.lineTo(pointEntity.x, pointEntity.y);
        }
        drawCanvas.drawPath(path, drawPaint);
    }

    public boolean isDrawable() {
        return mDrawable;
    }

    public void setDrawable(boolean drawable) {
        this.mDrawable = drawable;
    }

    public void clip(Rect region) {
        drawCanvas.clipRect(region);
    }

    /**
     * Undo rebuilds from scratch: with three strokes, the bitmap is cleared, the third is removed,
     * and the first two are replayed.
     */
    public void undo() {
        if (mPaths.size() ==0) {
            return;
        }
        Map<String, Object> savedSettings = new HashMap<>();
        saveCurrentSettings(savedSettings);
        drawCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        mPaths.remove(mPaths.size()-1);
        drawPaths(mPaths);
        restoreCurrentSettings(savedSettings);

    }

    /**
     * Values are boxed into the map; restoreCurrentSettings casts them back to Integer, Float and
     * Boolean.
     */
    private void saveCurrentSettings(Map<String, Object> targetMap) {
        targetMap.put("color", mPaintColor);
        targetMap.put("brush_size", mBrushSize);
        targetMap.put("eraser_size", mEraserSize);
        targetMap.put("drawing", mIsDrawing);
    }

    private void restoreCurrentSettings(Map<String, Object> settingsMap) {
        setColor((Integer) settingsMap.get("color"));
        setBrushSize((Float) settingsMap.get("brush_size"));
        setEraserSize((Float) settingsMap.get("eraser_size"));
        // Mode goes last so drawPaint ends with the restored mode's color and width, not with the
        // setters' partial changes.
        setIsDrawing((Boolean) settingsMap.get("drawing"));
    }
}
