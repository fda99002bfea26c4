package app.res2;

import com.liu.phonefreak.R;

/** The generated R values of DecibelView's styleable that app.res2.* reads under this name. */
public final class StyleableRes {
    public static final int[] DecibelView = R.styleable.DecibelView;
    public static final int DecibelView_colorRoundRadius = R.styleable.DecibelView_colorRoundRadius;
    public static final int DecibelView_currentLineRoundLength = R.styleable.DecibelView_currentLineRoundLength;
    public static final int DecibelView_currentValueTextColor = R.styleable.DecibelView_currentValueTextColor;
    public static final int DecibelView_currentValueTextSize = R.styleable.DecibelView_currentValueTextSize;
    public static final int DecibelView_lineRoundLength = R.styleable.DecibelView_lineRoundLength;
    public static final int DecibelView_lineRoundRadiusBgColor = R.styleable.DecibelView_lineRoundRadiusBgColor;
    public static final int DecibelView_lineRoundRadiusColor = R.styleable.DecibelView_lineRoundRadiusColor;
    public static final int DecibelView_lineRoundStart = R.styleable.DecibelView_lineRoundStart;
    public static final int DecibelView_outsideRoundRadius = R.styleable.DecibelView_outsideRoundRadius;
    public static final int DecibelView_startAngle = R.styleable.DecibelView_startAngle;
}
