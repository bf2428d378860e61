// Stands in for the zoloz face SDK (com.alipay.zoloz.toyger.workspace.ToygerGarfieldCaptureFragment): the faceless (Garfield) capture; answers as ToygerFragment does.
package com.alipay.zoloz.toyger.workspace;

public class ToygerGarfieldCaptureFragment extends ToygerFragment {
}
