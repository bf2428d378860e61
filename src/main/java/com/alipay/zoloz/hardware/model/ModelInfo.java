/*
 * Declares what a model description must supply: bias values, three-dimensional weights, channel
 * count, version and timestamp, plus a mode setter.
 */
package com.alipay.zoloz.hardware.model;

import sdk.base.data.common.api.info.BaseInfo;

public abstract class ModelInfo
  extends BaseInfo
{
  public abstract float[] getBias();
  
  public abstract int getChannelCount();
  
  public abstract long getTimestamp();
  
  public abstract int getVersion();
  
  public abstract float[][][] getWeights();
  
  public abstract void setMode(int paramInt);
}
