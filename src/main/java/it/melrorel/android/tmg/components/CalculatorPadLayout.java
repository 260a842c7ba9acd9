/*
 * Lays out children in a fixed grid whose row and column counts come from the standard rowCount
 * and columnCount attributes, each defaulting to 1. onLayout places each visible child in the next
 * cell, filling row by row. It forces the child to the cell's size minus its margins, measuring it
 * again when needed. The layout-params overrides make every child carry MarginLayoutParams, which
 * the cast in onLayout relies on.
 */
package it.melrorel.android.tmg.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;

/**
 * A simple grid layout that places its children in equally sized cells, row by row.
 */
public class CalculatorPadLayout extends ViewGroup {
  private int mRowCount;
  private int mColumnCount;

  public CalculatorPadLayout(Context context) {
    this(context, null);
  }

  public CalculatorPadLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public CalculatorPadLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    // The TypedArray indices 0 and 1 follow the order of this array, so rowCount is read first and
    // columnCount second.
    int[] attributeIds = new int[] { android.R.attr.rowCount, android.R.attr.columnCount };
    TypedArray a = context.obtainStyledAttributes(attrs, attributeIds, defStyle, 0);
    mRowCount = a.getInt(0, 1);
    mColumnCount = a.getInt(1, 1);
    a.recycle();
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    final int paddingLeft = getPaddingLeft();
    final int paddingRight = getPaddingRight();
    final int paddingTop = getPaddingTop();
    final int paddingBottom = getPaddingBottom();
    final boolean layoutRightToLeft =
            (ViewCompat.getLayoutDirection(this) == ViewCompat.LAYOUT_DIRECTION_RTL);

    // Math.round receives an int here, so the integer division truncates. For example, 1000 px
    // across 3 columns gives cells 333 px wide.
    final int columnWidth = Math.round(r - l - paddingLeft - paddingRight) / mColumnCount;
    final int rowHeight = Math.round(b - t - paddingTop - paddingBottom) / mRowCount;

    int currentColumn = 0;
    int currentRow = 0;
    for (int i = 0; i < getChildCount(); i++) {
      View currentChild = getChildAt(i);

      // GONE children take no cell, so the following children move up to fill the grid.
      if (currentChild.getVisibility() != View.GONE) {
        final MarginLayoutParams lp = (MarginLayoutParams)currentChild.getLayoutParams();
        final int top = lp.topMargin + paddingTop + currentRow * rowHeight;
        final int bottom = top - lp.topMargin - lp.bottomMargin + rowHeight;
        // In right-to-left layouts the column index is mirrored. With 4 columns, logical column 0
        // is drawn in the rightmost cell (index 3).
        final int left = lp.leftMargin + paddingLeft +
                ((layoutRightToLeft) ? (mColumnCount - 1 - currentColumn) : currentColumn) * columnWidth;
        final int right = left - lp.leftMargin - lp.rightMargin + columnWidth;

        final int childWidth = right - left;
        final int childHeight = bottom - top;

        // The child is measured again only when its measured size differs from the cell, so every
        // child is measured exactly to its cell before layout.
        if (childWidth != currentChild.getMeasuredWidth() || childHeight != currentChild.getMeasuredHeight()) {
          int childWidthSpec = MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY);
          int childHeightSpec = MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY);
          currentChild.measure(childWidthSpec, childHeightSpec);
        }

        currentChild.layout(left, top, right, bottom);

        currentColumn++;

        // A full row carries over into the next row, and the row count wraps. With 4 columns and 2
        // rows, after row 1, column 3, the next cell is row 0, column 0, so a ninth visible child
        // overlaps the first.
        currentRow = (currentRow + currentColumn / mColumnCount) % mRowCount;
        currentColumn %= mColumnCount;
      }
    }
  }

  /**
   * Returning false marks this as a non-scrolling container, so pressed states on the children
   * show immediately instead of after a delay.
   */
  @Override
  public boolean shouldDelayChildPressedState() {
    return false;
  }

  @Override
  public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
    return new MarginLayoutParams(getContext(), attrs);
  }

  @Override
  protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
    return new MarginLayoutParams(MarginLayoutParams.WRAP_CONTENT, MarginLayoutParams.WRAP_CONTENT);
  }

  @Override
  protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
    return new MarginLayoutParams(p);
  }

  /**
   * Params that fail this check are converted by generateLayoutParams(p), so the cast in onLayout
   * always sees MarginLayoutParams.
   */
  @Override
  protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
    return p instanceof MarginLayoutParams;
  }
}
