/*
 * Image view built on Fresco's SimpleDraweeView. All three constructors finish by calling init,
 * which keeps the superclass hierarchy or, when there is none, installs one from
 * FrescoInitializer.createHierarchy.
 */
package com.veltetro.pictureservice.view;

import android.content.Context;
import android.util.AttributeSet;

import com.veltetro.pictureservice.fresco.FrescoInitializer;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;

public class FCImageView extends SimpleDraweeView {

  public FCImageView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  public FCImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public FCImageView(Context context) {
    super(context);
    init(context);
  }

  public void init(Context context){
    GenericDraweeHierarchy hierarchy = getHierarchy();

    // Only a missing hierarchy is replaced; an existing one is passed back to setHierarchy as it
    // is.
    if(hierarchy == null){
      hierarchy = FrescoInitializer.createHierarchy(context);
    }
    setHierarchy(hierarchy);

  }
}
