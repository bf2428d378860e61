/*
 * Offers a callback taking an activity's request code, result code and result intent, plus a
 * release method.
 */
package com.veltetro.platform.model.auth;

import android.content.Intent;

public class ActivityResultBridge {

    public void onActivityResult(int requestCode, int resultCode, Intent data){
        throw null;
    }

    public void release(){
        throw null;
    }

}
