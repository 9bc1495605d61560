package com.solrovex.drawnguess.entity;

import java.io.Serializable;

/**
 * One point of a stroke, in the coordinates of the view it was drawn on.
 */
public class PointEntity implements Serializable {

    /** float */
    public float x;

    /** float */
    public float y;

    /**
     * The values are kept as given, with no scaling and no checks.
     */
    public PointEntity(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
