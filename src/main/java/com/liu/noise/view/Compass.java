/*
 * Draws a compass as a boundary disc that turns against the current azimuth, with a fixed
 * reference drawable centred on top. `setAzimuth` stores the heading in degrees, formats
 * whole-degree text, picks one of eight direction strings and requests a redraw from any thread.
 * The drawables, paints and centre are set up only in `initPaints`, which runs from
 * `onSizeChanged`, so `onDraw` relies on a size change having happened first. On hover enter, the
 * direction and degree texts become the accessibility content description.
 */
package com.liu.noise.view;

import app.res2.MiscValues;
import com.liu.phonefreak.R;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import java.text.DecimalFormat;

/**
 * A compass widget whose boundary disc rotates to follow the azimuth set on it.
 */
public class Compass extends View {

    // We retain a reference to the formatter so we don't need to recreate it every time we update
    // the degrees text.
    private static final DecimalFormat decimalFormat = new DecimalFormat("##0\u00B0");

    /**
     * Static, so every instance refills the same arrays in `loadDirectionStrings`. Index 0 to 3
     * stands for north, east, south and west.
     */
    private static final String directions[] = new String[4];
    private static final String degreeLabels[] = new String[4];

    // Drawable elements of the compass.
    private Drawable referenceDrawable;
    private Drawable boundaryDrawable;

    // Paints for the various texts in the compass.
    private Paint titlePaint;
    private Paint subtitlePaint;
    private Paint labelPaint;
    private Paint markPaint;
    private TextPaint degreeTextPaint;

    /**
     * `centerX` is half the view width; `contentMarginTop` is the top offset of the disc. Both are
     * set in `initPaints`.
     */
    private int centerX;
    private int contentMarginTop;

    // The current azimuth of the compass.
    private float azimuth;

    // Texts used for the accessibility content description.
    private String degreeText = "";
    private String directionText = "";

    /**
     * The eight texts `updateDirectionText` chooses from, loaded once per instance.
     */
    private String dueEast;
    private String dueNorth;
    private String dueSouth;
    private String dueWest;
    private String northEast;
    private String northWest;
    private String southEast;
    private String southWest;

    public Compass(Context context) {
        this(context, null);
    }

    public Compass(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other constructors delegate here, so every instance loads its strings whatever
     * constructor is used.
     */
    public Compass(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadDirectionStrings();
    }

    private void loadDirectionStrings() {
        Resources resources = getResources();
        directions[0] = resources.getString(R.string.direction_north);
        directions[1] = resources.getString(R.string.direction_east);
        directions[2] = resources.getString(R.string.direction_south);
        directions[3] = resources.getString(R.string.direction_west);

        // Builds " 0°", " 90°", " 180°" and " 270°".
        for (int i = 0; i < 4; ++i) {
            degreeLabels[i] = " " + (i * 90) + "\u00B0";
        }

        dueWest = resources.getString(R.string.direction_due_west);
        dueEast = resources.getString(R.string.direction_due_east);
        dueNorth = resources.getString(R.string.direction_due_north);
        dueSouth = resources.getString(R.string.direction_due_south);
        northEast = resources.getString(R.string.direction_north_east);
        northWest = resources.getString(R.string.direction_north_west);
        southEast = resources.getString(R.string.direction_south_east);
        southWest = resources.getString(R.string.direction_south_west);
    }

    /**
     * Runs on every size change, so paints and drawables are rebuilt and `centerX` follows the new
     * width.
     */
    private void initPaints() {
        centerX = getWidth() / 2;

        titlePaint = new Paint();
        titlePaint.setTextSize(spToPixels(28));
        titlePaint.setAntiAlias(true);
        titlePaint.setColor(Color.WHITE);
        titlePaint.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));

        subtitlePaint = new Paint();
        subtitlePaint.setTextSize(spToPixels(14));
        subtitlePaint.setAntiAlias(true);
        subtitlePaint.setColor(0x80ffffff);

        markPaint = new Paint();
        markPaint.setTextSize(spToPixels(18));
        markPaint.setAntiAlias(true);

        labelPaint = new Paint();
        labelPaint.setTextSize(spToPixels(16));
        labelPaint.setAntiAlias(true);
        labelPaint.setColor(0xffffff);

        new Paint();
        degreeTextPaint = new TextPaint();
        degreeTextPaint.setARGB(0x4c, 0xff, 0xff, 0xff);
        degreeTextPaint.setAntiAlias(true);
        degreeTextPaint.setTextSize(spToPixels(12));

        // The bounds start at 0,0 at intrinsic size; `onDraw` places the drawables by translating
        // the canvas.
        boundaryDrawable = getResources().getDrawable(MiscValues.compass_boundary_new);
        boundaryDrawable.setBounds(
                0,
                0,
                boundaryDrawable.getIntrinsicWidth(),
                boundaryDrawable.getIntrinsicHeight());
        referenceDrawable = getResources().getDrawable(MiscValues.compass_reference_new);
        referenceDrawable.setBounds(
                0,
                0,
                referenceDrawable.getIntrinsicWidth(),
                referenceDrawable.getIntrinsicHeight());

        int compassMarginTop = getResources().getDimensionPixelOffset(R.dimen.compass_content_margin_top);
        int compassHeight = boundaryDrawable.getIntrinsicHeight();
        int maxContentMarginTop = compassMarginTop + compassHeight / 2;
        // The disc's top offset comes straight from the dimension resource.
        contentMarginTop = getResources().getDimensionPixelOffset(R.dimen.compass_content_margin_top);
    }

    /**
     * Due directions get a band of about 10°, and the diagonals fill the gaps. For example 3° or
     * 358° gives due north, 100° gives south-east and 95° gives due east, because the due-east
     * test comes first. Values below 0 fall into the due-north case and values of 360 or more do
     * too. NaN matches no branch, so the previous text stays.
     */
    private void updateDirectionText(float azimuth) {
        if (azimuth >= 355 || azimuth < 5) {
            directionText = dueNorth;
        } else if (azimuth >= 5 && azimuth < 85) {
            directionText = northEast;
        } else if (azimuth >= 85 && azimuth <= 95) {
            directionText = dueEast;
        } else if (azimuth >= 95 && azimuth < 175) {
            directionText = southEast;
        } else if (azimuth >= 175 && azimuth <= 185) {
            directionText = dueSouth;
        } else if (azimuth >= 185 && azimuth < 265) {
            directionText = southWest;
        } else if (azimuth >= 265 && azimuth < 275) {
            directionText = dueWest;
        } else if (azimuth >= 275 && azimuth < 355) {
            directionText = northWest;
        }
    }

    /**
     * Converts sp measure to pixel measure based on the display metrics.
     *
     * @param sp measure to convert.
     * @return converted measure.
     */
    public float spToPixels(final float sp) {
        // Scales by the display's density and the user's font-size setting, as sp units do.
        return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP,
                sp,
                getResources().getDisplayMetrics());
    }

    /**
     * Sets the azimuth of the compass.
     */
    public void setAzimuth(float azimuth) {
        // The format rounds to whole degrees, e.g. 12.6 shows as "13°". `postInvalidate` lets this
        // be called off the UI thread.
        this.azimuth = azimuth;
        degreeText = decimalFormat.format(azimuth);
        updateDirectionText(azimuth);
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Paint the boundary disc.
        canvas.save();
        // Centres the disc horizontally on `centerX` and places its top at `contentMarginTop`. It
        // then rotates by minus the azimuth about the disc's own centre, so at azimuth 90 the disc
        // turns 90° counter-clockwise.
        canvas.translate(centerX - (boundaryDrawable.getIntrinsicWidth() / 2), contentMarginTop);
        canvas.rotate(-azimuth, boundaryDrawable.getIntrinsicWidth() / 2.0f, boundaryDrawable.getIntrinsicHeight() / 2.0f);
        boundaryDrawable.draw(canvas);
        canvas.restore();

        canvas.save();
        // Centres the reference drawable inside the disc's area; it is not rotated, so it stays
        // fixed while the disc turns.
        canvas.translate(
                centerX - referenceDrawable.getIntrinsicWidth() / 2,
                contentMarginTop + (boundaryDrawable.getIntrinsicHeight() - referenceDrawable.getIntrinsicHeight()) / 2);

        referenceDrawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        // The description is refreshed only when hovering starts, so it carries the texts from the
        // last `setAzimuth` call.
        if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_HOVER_ENTER) {
            setContentDescription(directionText + "," + degreeText);
        }
        super.onInitializeAccessibilityEvent(event);
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // `initPaints` reads `getWidth`, so it is called here, where the new width is known.
        initPaints();
    }

}
