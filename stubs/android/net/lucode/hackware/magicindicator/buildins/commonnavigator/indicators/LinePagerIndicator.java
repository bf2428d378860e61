// Stands in for MagicIndicator 1.7 (net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator):
// a rounded line under the current title that slides with the pager. MODE_MATCH_EDGE spans the
// title, MODE_EXACTLY is lineWidth wide and centred under it.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.Arrays;
import java.util.List;

public class LinePagerIndicator extends View implements IPagerIndicator {
    public static final int MODE_MATCH_EDGE = 0;
    public static final int MODE_WRAP_CONTENT = 1;
    public static final int MODE_EXACTLY = 2;

    private int mode = MODE_MATCH_EDGE;
    private float lineHeight;
    private float lineWidth;
    private float roundRadius;
    private float xOffset;
    private List<Integer> colors;
    private List<PositionData> positions;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF line = new RectF();

    public LinePagerIndicator(Context context) {
        super(context);
        lineHeight = 3 * context.getResources().getDisplayMetrics().density;
        lineWidth = 10 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRoundRect(line, roundRadius, roundRadius, paint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (positions == null || positions.isEmpty()) {
            return;
        }
        if (colors != null && !colors.isEmpty()) {
            // This stub takes the current page's colour as it is, while the library's
            // LinePagerIndicator blends it toward the next page's colour by positionOffset.
            paint.setColor(colors.get(Math.abs(position) % colors.size()));
        }
        PositionData current = positions.get(Math.min(positions.size() - 1, Math.max(0, position)));
        PositionData next = positions.get(Math.min(positions.size() - 1, Math.max(0, position + 1)));
        float left1 = leftOf(current);
        float left2 = leftOf(next);
        float right1 = rightOf(current);
        float right2 = rightOf(next);
        line.left = left1 + (left2 - left1) * positionOffset;
        line.right = right1 + (right2 - right1) * positionOffset;
        line.bottom = getHeight();
        line.top = getHeight() - lineHeight;
        invalidate();
    }

    private float leftOf(PositionData p) {
        // MODE_WRAP_CONTENT is handled like MODE_MATCH_EDGE here and spans the whole title. The
        // library spans only the title's content bounds in that mode.
        return mode == MODE_EXACTLY ? p.horizontalCenter() - lineWidth / 2 : p.mLeft + xOffset;
    }

    private float rightOf(PositionData p) {
        return mode == MODE_EXACTLY ? p.horizontalCenter() + lineWidth / 2 : p.mRight - xOffset;
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPositionDataProvide(List<PositionData> dataList) {
        positions = dataList;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
    }

    public void setXOffset(float xOffset) {
        this.xOffset = xOffset;
    }

    public void setColors(Integer... colors) {
        this.colors = Arrays.asList(colors);
    }
}
