/*
 * Does nothing when clicked; it is set on the action button while the name item's state is under
 * review.
 */
package com.veltetro.glance.ui.verify;

import android.view.View;

final class NameSubmittedClickListener implements View.OnClickListener {
   public static final NameSubmittedClickListener INSTANCE = new NameSubmittedClickListener();

   @Override
   public final void onClick(View view) {
   }
}
