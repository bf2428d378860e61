// Stands in for the zoloz face SDK (com.alipay.mobile.security.bio.workspace.BioFragmentResponse): the
// outcome a face-verification screen hands back.
package com.alipay.mobile.security.bio.workspace;

public class BioFragmentResponse {
    public int resultCode;
    public String resultMessage;
    public String subCode;
}
