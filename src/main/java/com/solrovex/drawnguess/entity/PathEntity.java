/*
 * Models one drawn stroke, made of a list of points, an ARGB color and a line width, and converts
 * it to and from JSON. toJson rounds coordinates to whole numbers and writes the color as red,
 * green and blue fractions of 255, without alpha. fromJson reads that form back and appends the
 * points to the current list. test builds a path, sends it through JSON and back, and reads the
 * color without checking it.
 */
package com.solrovex.drawnguess.entity;

import android.graphics.Color;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PathEntity implements Serializable {
    
    /** ArrayList<PointEntity> */
    private ArrayList<PointEntity> mPoints;
    
    /** int */
    private int mColor;
    
    /** float */
    private float mLineWidth;
    
    public PathEntity() {
        mPoints = new ArrayList<PointEntity>();
    }

    public int getColor() {
        return mColor;
    }
    
    public void setColor(int color) {
        mColor = color;
    }
    
    public float getLineWidth() {
        return mLineWidth;
    }
    
    public void setLineWidth(float lineWidth) {
        this.mLineWidth = lineWidth;
    }
    
    public ArrayList<PointEntity> getPoints() {
        return mPoints;
    }
    
    public void setPoints(ArrayList<PointEntity> points) {
        mPoints = points;
    }
    
    public void addPoint(PointEntity point) {
        mPoints.add(point);
    }
    
    public void addPoint(float x, float y) {
        this.addPoint(new PointEntity(x, y));
    }
    
    public JSONObject toJson() {
        JSONObject pathObject = new JSONObject();
        
        try {
            JSONArray pointsArray = new JSONArray();
            for (PointEntity item : mPoints) {
                JSONObject pointObject = new JSONObject();
                // Math.round on a float returns an int, so 2.5 becomes 3 and 2.4 becomes 2;
                // fractional coordinates are not kept in the JSON.
                pointObject.put("x", Math.round(item.x));
                pointObject.put("y", Math.round(item.y));
                
                pointsArray.put(pointObject);
            }
            
            pathObject.put("points", pointsArray);
            // The float is widened to double, so 2.3f is written as about 2.2999999523; the float
            // cast in fromJson turns it back into 2.3f.
            pathObject.put("line_width", mLineWidth);
            
            JSONObject colorObject = new JSONObject();
            // Each channel becomes a fraction of 255: for 0xFF00FF00 the values are r 0.0, g 1.0,
            // b 0.0. The alpha byte is not written.
            colorObject.put("r", Color.red(mColor) / 255.0f);
            colorObject.put("g", Color.green(mColor) / 255.0f);
            colorObject.put("b", Color.blue(mColor) / 255.0f);
            
            pathObject.put("color", colorObject);
        }
        catch (Exception e) {
        }
        
        // An exception thrown partway through is swallowed, and the object is returned with only
        // the keys written so far.
        return pathObject;
    }
    
    public void fromJson(JSONObject input) {
        try {
            // Points are appended, not replaced, so calling fromJson on a path that already has
            // points, or calling it twice, adds to them.
            JSONArray pointsArray = input.getJSONArray("points");
            for (int index = 0, count = pointsArray.length(); index < count; index++) {
                JSONObject pointObject = pointsArray.getJSONObject(index);
                PointEntity pointEntity = new PointEntity((float) pointObject.getDouble("x"), (float) pointObject.getDouble("y"));
                
                this.mPoints.add(pointEntity);
            }
            
            this.mLineWidth = (float) input.getDouble("line_width");
            
            JSONObject colorObject = input.getJSONObject("color");
            // Rounds to the nearest channel value, so a color written by toJson reads back the
            // same. Values above 1.0 are not clamped and spill into the next channel.
            int r = (int) Math.round(colorObject.getDouble("r") * 255);
            int g = (int) Math.round(colorObject.getDouble("g") * 255);
            int b = (int) Math.round(colorObject.getDouble("b") * 255);
            // Alpha is always set to 0xFF. Example: r 0.0, g 1.0, b 0.0 gives 0xFF000000 | (255 <<
            // 8) = 0xFF00FF00, the color test starts with.
            this.mColor = 0xFF000000 | (r << 16) | (g << 8) | b;
        }
        catch (JSONException e) {
            // A JSONException stops reading at the failing key: points already read stay appended,
            // and later fields keep their old values.
            e.printStackTrace();
        }
    }
    
    /**
     * Round trip with the points (2,3), (5,3) and (5,13), width 2.3 and opaque green. The color
     * that is read back is discarded.
     */
    public static void test() {
        PathEntity inputPath = new PathEntity();
        inputPath.setColor(0xFF00FF00);
        inputPath.setLineWidth(2.3f);
        inputPath.addPoint(new PointEntity(2, 3));
        inputPath.addPoint(new PointEntity(5, 3));
        inputPath.addPoint(new PointEntity(5, 13));

        JSONObject object = inputPath.toJson();
        
        PathEntity outputPath = new PathEntity();
        outputPath.fromJson(object);
        
        outputPath.getColor();
    }
}
