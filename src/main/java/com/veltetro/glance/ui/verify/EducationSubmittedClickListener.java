/*
 * Does nothing when clicked; it is set on the action button while the education item's state is
 * under review.
 */
package com.veltetro.glance.ui.verify;

import android.view.View;

final class EducationSubmittedClickListener implements View.OnClickListener {
   public static final EducationSubmittedClickListener INSTANCE = new EducationSubmittedClickListener();

   @Override
   public final void onClick(View view) {
   }
}
