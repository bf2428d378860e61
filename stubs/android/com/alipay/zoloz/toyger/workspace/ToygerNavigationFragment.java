// Stands in for the zoloz face SDK (com.alipay.zoloz.toyger.workspace.ToygerNavigationFragment): the capture with a guide page first; answers as ToygerFragment does.
package com.alipay.zoloz.toyger.workspace;

public class ToygerNavigationFragment extends ToygerFragment {
}
