/*
 * Does nothing when clicked; it is set on the action button while the head item's state is under
 * review.
 */
package com.veltetro.glance.ui.verify;

import android.view.View;

final class HeadSubmittedClickListener implements View.OnClickListener {
   public static final HeadSubmittedClickListener INSTANCE = new HeadSubmittedClickListener();

   @Override
   public final void onClick(View view) {
   }
}
