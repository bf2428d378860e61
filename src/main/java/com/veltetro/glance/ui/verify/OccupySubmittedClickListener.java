/*
 * Does nothing when clicked; it is set on the action button while the occupation item's state is
 * under review.
 */
package com.veltetro.glance.ui.verify;

import android.view.View;

final class OccupySubmittedClickListener implements View.OnClickListener {
   public static final OccupySubmittedClickListener INSTANCE = new OccupySubmittedClickListener();

   @Override
   public final void onClick(View view) {
   }
}
