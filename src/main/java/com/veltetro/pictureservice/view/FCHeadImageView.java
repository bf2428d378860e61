/*
 * Drawee view that always ends up with a hierarchy. Every constructor runs init after the
 * superclass constructor, and init keeps the hierarchy the superclass built or, when getHierarchy
 * returns null, installs one from FrescoInitializer.createHierarchy.
 */
package com.veltetro.pictureservice.view;

import android.content.Context;
import android.util.AttributeSet;

import com.veltetro.pictureservice.fresco.FrescoInitializer;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;

public class FCHeadImageView extends SimpleDraweeView {

  public FCHeadImageView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  public FCHeadImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public FCHeadImageView(Context context) {
    super(context);
    init(context);
  }

  public void init(Context context){
    GenericDraweeHierarchy hierarchy = getHierarchy();

    // The null check means a hierarchy the superclass already built is kept and set back
    // unchanged, not replaced.
    if(hierarchy == null){
      hierarchy = FrescoInitializer.createHierarchy(context);
    }
    setHierarchy(hierarchy);

  }
}
