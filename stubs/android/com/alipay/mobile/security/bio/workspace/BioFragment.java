// Stands in for the zoloz face SDK (com.alipay.mobile.security.bio.workspace.BioFragment): a step of a
// face-verification screen.
package com.alipay.mobile.security.bio.workspace;

import android.app.Fragment;

public class BioFragment extends Fragment {
}
