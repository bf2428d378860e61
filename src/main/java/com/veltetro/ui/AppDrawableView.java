/*
 * Builds a GradientDrawable from the AppDrawableView styleable attributes during construction and
 * sets it as this FrameLayout's background. Each constructor chains into the three-argument one,
 * which calls applyAttributes after super. The shape attribute picks one of three paths: an oval
 * filled with the background color, a two-color linear gradient, or a filled rectangle. The
 * gradient and rectangle paths also apply the stroke and the per-corner radii.
 */
package com.veltetro.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.veltetro.commonlib.R;

/**
 * 为自定义view 提供统一的background实现，如果背景没有使用resource中定义的drawable，请尽量使用该类来定义背景
 */
public final class AppDrawableView extends FrameLayout {

    /**
     * Integer values of the shape attribute. Any value other than 2 or 3, including the default 1,
     * takes the rectangle path.
     */
    private static int SHAPE_RECTANGLE = 1;
    private static int SHAPE_SOLID = 2;
    private static int SHAPE_GRADIENT = 3;


    /**
     * Integer values of gradientOrientation, matched in order onto GradientDrawable.Orientation.
     * Any value outside 1 to 8 falls back to TOP_BOTTOM.
     */
    private static int ORIENTATION_TOP_BOTTOM = 1;
    private static int ORIENTATION_TR_BL = 2;
    private static int ORIENTATION_RIGHT_LEFT = 3;
    private static int ORIENTATION_BR_TL = 4;
    private static int ORIENTATION_BOTTOM_TOP = 5;
    private static int ORIENTATION_BL_TR = 6;
    private static int ORIENTATION_LEFT_RIGHT = 7;
    private static int ORIENTATION_TL_BR = 8;

    /**
     * Reads every attribute up front, using transparent as the default color and 0 as the default
     * size, then fills the drawable according to shape.
     */
    private void applyAttributes(final Context context, AttributeSet attrs, int defStyleAttr) {

        // Used as built for the oval and rectangle paths; the gradient path replaces it with a new
        // instance.
        GradientDrawable drawable = new GradientDrawable();

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.AppDrawableView, defStyleAttr, 0);
        int shape = array.getInt(R.styleable.AppDrawableView_shape, SHAPE_RECTANGLE);
        int backgroundColor = array.getColor(R.styleable.AppDrawableView_backgroundColor, context.getResources().getColor(R.color.transparent));

        int radius = array.getDimensionPixelSize(R.styleable.AppDrawableView_radius, 0);
        int radiusLB = array.getDimensionPixelSize(R.styleable.AppDrawableView_radiusLB, 0);
        int radiusLT = array.getDimensionPixelSize(R.styleable.AppDrawableView_radiusLT, 0);
        int radiusRT = array.getDimensionPixelSize(R.styleable.AppDrawableView_radiusRT, 0);
        int radiusRB = array.getDimensionPixelSize(R.styleable.AppDrawableView_radiusRB, 0);

        int strokeColor = array.getColor(R.styleable.AppDrawableView_strokeColor, context.getResources().getColor(R.color.transparent));
        int strokeWidth = array.getDimensionPixelSize(R.styleable.AppDrawableView_strokeWidth, 0);

        if (shape == SHAPE_SOLID) {
            // The oval path sets only the fill color; the stroke and radius values read above are
            // not applied here.
            drawable.setShape(GradientDrawable.OVAL);
            drawable.setColor(backgroundColor);
        } else if (shape == SHAPE_GRADIENT) {
            int orientation = array.getInt(R.styleable.AppDrawableView_gradientOrientation, ORIENTATION_TOP_BOTTOM);

            GradientDrawable.Orientation gradientOrientation = ORIENTATION_TOP_BOTTOM == orientation  ? GradientDrawable.Orientation.TOP_BOTTOM :
                    ORIENTATION_TR_BL == orientation  ? GradientDrawable.Orientation.TR_BL:
                            ORIENTATION_RIGHT_LEFT == orientation  ? GradientDrawable.Orientation.RIGHT_LEFT :
                                    ORIENTATION_BR_TL == orientation  ? GradientDrawable.Orientation.BR_TL :
                                            ORIENTATION_BOTTOM_TOP == orientation  ? GradientDrawable.Orientation.BOTTOM_TOP :
                                                    ORIENTATION_BL_TR == orientation  ? GradientDrawable.Orientation.BL_TR :
                                                            ORIENTATION_LEFT_RIGHT == orientation  ? GradientDrawable.Orientation.LEFT_RIGHT :
                                                                    ORIENTATION_TL_BR == orientation  ? GradientDrawable.Orientation.TL_BR : GradientDrawable.Orientation.TOP_BOTTOM;

            int gradientStart = array.getColor(R.styleable.AppDrawableView_gradientStartColor, context.getResources().getColor(R.color.transparent));
            int gradientEnd = array.getColor(R.styleable.AppDrawableView_gradientEndColor, context.getResources().getColor(R.color.transparent));
            // The orientation and colors can only be supplied through this constructor, so the
            // stroke and radii must be set on the new instance after this line.
            drawable = new GradientDrawable(gradientOrientation, new int[]{gradientStart, gradientEnd});

            if (strokeWidth > 0) {
                drawable.setStroke(strokeWidth, strokeColor);
            }

            // Radii apply only when at least one of them is positive. A corner left at 0 takes the
            // general radius, so radius 8 with radiusLT 4 gives corners 4, 8, 8, 8.
            if (radius + radiusLB + radiusLT + radiusRB + radiusRT > 0) {
                if (radiusLT <= 0) radiusLT = radius;
                if (radiusRT <= 0) radiusRT = radius;
                if (radiusRB <= 0) radiusRB = radius;
                if (radiusLB <= 0) radiusLB = radius;
                // setCornerRadii takes x,y pairs clockwise from top-left (top-left, top-right,
                // bottom-right, bottom-left), and each corner gets equal x and y.
                float[] radiusArray = new float[8];
                radiusArray[1] = radiusArray[0] = radiusLT;
                radiusArray[3] = radiusArray[2] = radiusRT;
                radiusArray[5] = radiusArray[4] = radiusRB;
                radiusArray[7] = radiusArray[6] = radiusLB;
                drawable.setCornerRadii(radiusArray);
            }

        } else {
            // GradientDrawable defaults to a rectangle, so this path needs no setShape call; the
            // stroke and radius handling below is the same as in the gradient path.
            drawable.setColor(backgroundColor);
            if (strokeWidth > 0) {
                drawable.setStroke(strokeWidth, strokeColor);
            }

            if (radius + radiusLB + radiusLT + radiusRB + radiusRT > 0) {
                if (radiusLT <= 0) radiusLT = radius;
                if (radiusRT <= 0) radiusRT = radius;
                if (radiusRB <= 0) radiusRB = radius;
                if (radiusLB <= 0) radiusLB = radius;
                float[] radiusArray = new float[8];
                radiusArray[1] = radiusArray[0] = radiusLT;
                radiusArray[3] = radiusArray[2] = radiusRT;
                radiusArray[5] = radiusArray[4] = radiusRB;
                radiusArray[7] = radiusArray[6] = radiusLB;
                drawable.setCornerRadii(radiusArray);
            }

        }

        setBackground(drawable);

        // Recycled only after the last read from the TypedArray, because reading a recycled array
        // is not allowed.
        array.recycle();
    }

    /**
     * Passes null attrs, so every attribute takes its default and the result is a transparent
     * rectangle with no stroke and no rounded corners.
     */
    public AppDrawableView(@NonNull Context context) {
        this(context, null, 0);
    }

    public AppDrawableView(@NonNull Context context, @NonNull AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AppDrawableView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(context, attrs, defStyleAttr);
    }


}
