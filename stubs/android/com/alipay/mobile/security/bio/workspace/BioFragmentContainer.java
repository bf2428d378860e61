// Stands in for the zoloz face SDK (com.alipay.mobile.security.bio.workspace.BioFragmentContainer), which
// no registry serves: the activity that hosts a face-verification step and hands its outcome back.
// It reads its BioAppDescription from the "bio_app_description" extra, shows forwarded fragments,
// and finishes with the response as result data ("resultCode", "reason", "subCode").
package com.alipay.mobile.security.bio.workspace;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

public class BioFragmentContainer extends Activity {
    protected BioAppDescription mBioAppDescription;
    protected BioFragment mBioFragment;
    private FrameLayout container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Object description = getIntent().getSerializableExtra("bio_app_description");
        if (description instanceof BioAppDescription) {
            mBioAppDescription = (BioAppDescription) description;
        }
        container = new FrameLayout(this);
        container.setId(android.R.id.content + 1);
        setContentView(container);
    }

    protected void forward(Bundle args, BioFragment fragment) {
        if (fragment == null) {
            return;
        }
        if (args != null) {
            fragment.setArguments(args);
        }
        mBioFragment = fragment;
        getFragmentManager().beginTransaction().replace(container.getId(), fragment).commitAllowingStateLoss();
    }

    /** The verification is over: closes the screen. */
    protected void commandFinished() {
        finish();
    }

    public void sendResponse(String jsonSubCode, int code, String reason) {
        sendResponseWithSubcode(code, reason, jsonSubCode);
    }

    public void sendResponseWithSubcode(int code, String reason, String jsonSubCode) {
        BioFragmentResponse response = new BioFragmentResponse();
        response.resultCode = code;
        response.resultMessage = reason;
        response.subCode = jsonSubCode;
        sendResponse(response);
    }

    public void sendResponse(BioFragmentResponse response) {
        Intent data = new Intent();
        data.putExtra("resultCode", response.resultCode);
        data.putExtra("reason", response.resultMessage);
        data.putExtra("subCode", response.subCode);
        setResult(RESULT_OK, data);
        commandFinished();
    }
}
