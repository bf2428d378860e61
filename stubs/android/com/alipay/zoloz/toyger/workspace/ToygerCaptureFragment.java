// Stands in for the zoloz face SDK (com.alipay.zoloz.toyger.workspace.ToygerCaptureFragment): the standard capture; answers as ToygerFragment does.
package com.alipay.zoloz.toyger.workspace;

public class ToygerCaptureFragment extends ToygerFragment {
}
