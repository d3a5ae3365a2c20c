/*
 * Animates a view's layout height from a start value to an end value. On each frame it rewrites
 * the view's LayoutParams and requests a new layout.
 */
package app.calendar;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class HeightAnimation extends Animation {
   protected final int startHeight;
   protected float heightDelta;
   protected final View view;

   public HeightAnimation(View view, int startHeight, int endHeight) {
      this.view = view;
      this.startHeight = startHeight;
      this.heightDelta = (float)(endHeight - startHeight);
   }

   @Override
   protected void applyTransformation(float interpolatedTime, Transformation transformation) {
      ViewGroup.LayoutParams params = this.view.getLayoutParams();
      // interpolatedTime runs from 0 to 1. With start 0 and end 792, the halfway point gives 0 +
      // 792 * 0.5 = 396 px.
      params.height = (int)((float)this.startHeight + this.heightDelta * interpolatedTime);
      this.view.requestLayout();
   }

   @Override
   public boolean willChangeBounds() {
      // Returns true because the view's size changes while the animation runs.
      return true;
   }
}
