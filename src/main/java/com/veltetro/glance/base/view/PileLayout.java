/*
 * Lays child views out left to right in wrapping rows, pulling each child after the first in a row
 * left by itemSpacing so that neighbours overlap, and fills itself with avatar images built from
 * user or URL lists. The constructor reads the spacing, item size and border width from styled
 * attributes. onMeasure and onLayout then walk the same non-GONE children with the same overlap
 * rule. Both cast child layout params to MarginLayoutParams, which the generateLayoutParams
 * overrides supply. showAvatars rebuilds all children on each call, so callers replace the whole
 * pile rather than add to it.
 */
package com.veltetro.glance.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veltetro.glance.R;
import com.veltetro.glance.CommonUtils;
import com.veltetro.glance.data.User;
import com.veltetro.pictureservice.PictureService;
import com.veltetro.pictureservice.view.FCHeadImageView;
import com.facebook.drawee.generic.GenericDraweeHierarchy;



import java.util.ArrayList;
import java.util.List;

public class PileLayout extends ViewGroup {

    protected float lineSpacing;
    /**
     * Amount in pixels by which each following item in a row overlaps the one before it, not a gap
     * between them.
     */
    protected float itemSpacing;
    protected float itemSize;
    protected float borderWidth;

    public PileLayout(Context context) {
        this(context, null);
    }

    public PileLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PileLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read by their index within the PileLayout styleable, each falling back to
        // a dp default converted with the display density, e.g. 28dp becomes 84px at density 3.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.PileLayout);
        lineSpacing = array.getDimension(3, dpToPx(4));
        itemSpacing = array.getDimension(2, dpToPx(10));
        itemSize = array.getDimension(1, dpToPx(28));
        borderWidth = array.getDimension(0, dpToPx(2));
        array.recycle();
    }


    public float dpToPx(float dp) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
    }

    /**
     * These three overrides give every child added here MarginLayoutParams, including views
     * inflated against this parent; onMeasure and onLayout cast to that type.
     */
    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int childCount = getChildCount();
        int currentRowHeight = 0;
        int currentRowWidth = 0;
        int currentRowItemCount = 0;

        int maxWidth = 0;
        int maxHeight = 0;

        for (int i = 0; i < childCount; i++) {

            View child = getChildAt(i);

            // A GONE last child still has to close the open row, because continue skips the normal
            // end-of-row step below.
            if (child.getVisibility() == GONE) {
                if (i == childCount-1) {
                    maxHeight += currentRowHeight;
                    maxWidth = Math.max(maxWidth, currentRowWidth);
                }
                continue;
            }

            // Each child is measured against the full parent specs with no space marked as used,
            // so it may claim up to the whole width.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);

            MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + params.leftMargin + params.rightMargin;
            int childHeight = child.getMeasuredHeight() + params.topMargin + params.bottomMargin;

            int rowWidth = currentRowWidth + childWidth;
            // The row wraps when its width minus one overlap exceeds the inner width. With inner
            // width 100, itemSpacing 10 and 28px children, row widths run 28, 46, 64, 82, 100; the
            // sixth child gives 128 - 10 = 118 > 100, so it starts a new row.
            if (rowWidth - (currentRowItemCount > 0 ? itemSpacing : 0) > widthSize - getPaddingLeft() - getPaddingRight()) {
                maxWidth = Math.max(maxWidth, currentRowWidth);
                // lineSpacing is a float, so the compound assignment truncates the sum back to
                // int.
                maxHeight += currentRowHeight + lineSpacing;

                currentRowWidth = childWidth;
                currentRowHeight = childHeight;
                // This is reset to 0 and then incremented at the end of the loop, so the new row
                // counts the wrapping child as its first item.
                currentRowItemCount = 0;

            } else {

                // Only items after the first in a row overlap their predecessor, so the first item
                // adds its full outer width.
                currentRowWidth = currentRowItemCount > 0 ? (int) (rowWidth - itemSpacing) : rowWidth;
                currentRowHeight = Math.max(currentRowHeight, childHeight);
            }

            // Adds the last row, which no wrap ever closes.
            if (i == childCount-1) {
                maxWidth = Math.max(currentRowWidth, maxWidth);
                maxHeight += currentRowHeight;
            }

            currentRowItemCount++;
        }

        int width = maxWidth;
        int height = maxHeight;
        // An EXACTLY spec uses the given size. Any other mode, including AT_MOST, reports the
        // content size plus padding without clamping it to the spec size.
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else {
            width += getPaddingLeft();
            width += getPaddingRight();
        }

        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else {
            height += getPaddingTop();
            height += getPaddingBottom();
        }

        setMeasuredDimension(width, height);

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        int width = r - l;
        int currentChildLeft = getPaddingLeft();
        int currentChildTop = getPaddingTop();
        int lineHeight = 0;
        int currentItemCount = 0;
        int childCount = getChildCount();

        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }

            MarginLayoutParams lp = (MarginLayoutParams)child.getLayoutParams();
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            int childOuterWidth = childWidth + lp.leftMargin + lp.rightMargin;

            // The child wraps when its outer box plus the right padding would pass the view's
            // width.
            int currentRowWidth = currentChildLeft + childOuterWidth + getPaddingRight();

            if (currentRowWidth > width) {
                // Rows stack by the tallest outer height of the previous row plus lineSpacing,
                // truncated to int.
                currentChildTop += lineHeight + lineSpacing;
                currentChildLeft = getPaddingLeft();
                lineHeight = 0;

                currentItemCount = 0;
            }

            int cl = currentChildLeft + lp.leftMargin;
            int ct = currentChildTop + lp.topMargin;
            int cr = cl + childWidth;
            int cb = ct + childHeight;
            child.layout(cl, ct, cr, cb);

            currentChildLeft += childOuterWidth;


            int currentChildHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;

            // Pulls the next child left by itemSpacing so it overlaps. The test compares the
            // per-row count with the total child count, so the pull is skipped only when those two
            // are equal.
            if (currentItemCount != childCount-1) {
                currentChildLeft -= itemSpacing;
            }
            lineHeight = Math.max(lineHeight, currentChildHeight);

            currentItemCount++;
        }
    }

    public void setUsers(List<User> users) {
        setUserAvatars(users, false);
    }

    public void setUserAvatars(List<User> users, boolean hasMoreItemFlag) {
        // Collects at most six avatar URLs: index reaches 6 on the sixth user and the loop breaks.
        // When hasItems reports no users, the pile is cleared.
        if (CommonUtils.hasItems(users)) {
            int index = 0;
            List<String> avatarUrls = new ArrayList<>();
            for (User user : users) {
                avatarUrls.add(user.getAvatar_url());
                index++;
                // 最多取6个用户头像
                if (index > 5) {
                    break;
                }
            }
            showAvatars(avatarUrls, hasMoreItemFlag);
        } else {
            removeAllViews();
        }
    }

    public void setAvatarUrls(List<String> avatarUrls) {
        showAvatars(avatarUrls, false);
    }

    public void showAvatars(List<String> avatarUrls, boolean hasMoreItemFlag) {

        // Existing children are removed first, so a list with no items leaves the pile empty.
        removeAllViews();
        if (CommonUtils.hasItems(avatarUrls)) {
            LayoutInflater mInflater = LayoutInflater.from(getContext());
            int index = 0;
            // Only the first two URLs become avatars. A third URL, if present, becomes a "more"
            // image when hasMoreItemFlag is set, and the loop stops there either way. With five
            // URLs and the flag set the pile holds three views; with the flag clear it holds two.
            for (String url : avatarUrls) {
                index++;
                // Inflating with this view as parent but without attaching lets
                // generateLayoutParams(AttributeSet) turn the item's XML layout attributes into
                // MarginLayoutParams before addView.
                FCHeadImageView headImageView = (FCHeadImageView) mInflater.inflate(R.layout.list_item_pilelayout, this, false);
                // 数据只显示前两个，其后的给它丢掉吧
                if (index < 3) {
                    GenericDraweeHierarchy hierarchy = (GenericDraweeHierarchy) headImageView.getHierarchy();
                    // Keeps the rounding params already set on the item and changes only their
                    // border width, to borderWidth.
                    hierarchy.setRoundingParams(hierarchy.getRoundingParams().setBorderWidth(borderWidth));
                    addView(headImageView);
                    PictureService.displayImageSized(url, headImageView, (int) itemSize, (int) itemSize);
                    app.util.CommonUtils.setSize(headImageView, (int) itemSize, (int) itemSize);
                } else {
                    if (hasMoreItemFlag) {
                        PictureService.displayResId(R.drawable.ic_member_list_more, headImageView);
                        addView(headImageView);
                    }
                    break;
                }
            }
        }
    }

}
