/*
 * Turns RecyclerView scroll deltas into callbacks for subclasses. Any downward delta hides the
 * controls at once and passes dy to onHide. While hidden, upward deltas add up in
 * scrolledDistance, and the next call with dy ≤ 0 after it turns negative calls onShow.
 */
package it.melrorel.android.tmg.components;

import androidx.recyclerview.widget.RecyclerView;

public abstract class HidingScrollListener extends RecyclerView.OnScrollListener {

  private static final int HIDE_THRESHOLD = 0;
  private int scrolledDistance = 0;
  private boolean controlsVisible = true;

  @Override
  public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
    super.onScrolled(recyclerView, dx, dy);

    if (dy > 0) {
      controlsVisible = false;
      scrolledDistance = 0;
      onHide(dy);
    }

    if (scrolledDistance < 0 && !controlsVisible) {
      onShow();
      controlsVisible = true;
      scrolledDistance = 0;
    }

    // With a threshold of 0, only upward deltas while hidden are added, because any dy > 0 has
    // already hidden the controls above.
    if (controlsVisible && dy > HIDE_THRESHOLD || (!controlsVisible && dy < HIDE_THRESHOLD)) {
      scrolledDistance += dy;
    }
  }

  public abstract void onHide(int dy);

  public abstract void onShow();
}
