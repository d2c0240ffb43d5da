/*
 * After the comment list's next layout pass, shows the footer progress only when the list
 * overflows the screen, meaning its first or last item is not visible. It then removes itself, so
 * the check runs once per registration.
 */
package app.center.ui;

import android.view.View;
import android.view.ViewTreeObserver;

public class FooterVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {
   public final AppCommentFragment fragment;

   @Override
   public void onGlobalLayout() {
      if (this.fragment.commentList.getFirstVisiblePosition() != 0 ||
              this.fragment.commentList.getLastVisiblePosition() != this.fragment.commentList.getAdapter().getCount() - 1) {
         this.fragment.footerProgress.setVisibility(View.VISIBLE);
      } else {
         this.fragment.footerProgress.setVisibility(View.GONE);
      }
      this.fragment.commentList.getViewTreeObserver().removeGlobalOnLayoutListener(this);
   }

   public FooterVisibilityListener(AppCommentFragment fragment) {
      this.fragment = fragment;
   }
}
