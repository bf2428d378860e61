// Stands in for the zoloz face SDK (com.alipay.zoloz.toyger.workspace.FaceRemoteConfig): the server's
// face-capture config, parsed by fastjson from the BioAppDescription's cfg.
package com.alipay.zoloz.toyger.workspace;

import com.alibaba.fastjson.JSONObject;

import sdk.bio.face.core.api.config.tips.FaceTips;

public class FaceRemoteConfig {
    public static class SceneEnv {
        private String sceneId = "";

        public String getSceneId() {
            return sceneId;
        }

        public void setSceneId(String sceneId) {
            this.sceneId = sceneId;
        }
    }

    public static class Navi {
        private boolean enable;

        public boolean isEnable() {
            return enable;
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }
    }

    private FaceTips faceTips;
    private SceneEnv sceneEnv = new SceneEnv();
    private int ui;
    private Navi navi;
    private JSONObject upload;

    public FaceTips getFaceTips() {
        return faceTips;
    }

    public void setFaceTips(FaceTips faceTips) {
        this.faceTips = faceTips;
    }

    public SceneEnv getSceneEnv() {
        return sceneEnv;
    }

    public void setSceneEnv(SceneEnv sceneEnv) {
        this.sceneEnv = sceneEnv;
    }

    public int getUi() {
        return ui;
    }

    public void setUi(int ui) {
        this.ui = ui;
    }

    public Navi getNavi() {
        return navi;
    }

    public void setNavi(Navi navi) {
        this.navi = navi;
    }

    public JSONObject getUpload() {
        return upload;
    }

    public void setUpload(JSONObject upload) {
        this.upload = upload;
    }
}
