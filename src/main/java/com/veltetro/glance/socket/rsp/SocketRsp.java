/*
 * Wraps one AuvMessage.Message and uses PacketBuilder to parse its message object into protobuf
 * responses, either the shared CommonRsp or a class the caller chooses. The show helpers treat
 * CommonRsp code 0 as success, show toasts only on the main thread and report the outcome as a
 * boolean.
 */
package com.veltetro.glance.socket.rsp;

import android.os.Looper;
import android.text.TextUtils;

import com.veltetro.base.util.Logger;
import com.veltetro.base.util.ToastUtils;
import com.veltetro.glance.R;
import com.veltetro.glance.socket.api.PacketBuilder;
import com.veltetro.proto.base.AuvCommon;
import com.veltetro.proto.base.AuvMessage;

public class SocketRsp {

    protected AuvMessage.Message message;
    public SocketRsp(AuvMessage.Message message) {
        this.message = message;
    }

    //获取通用返回结果
    public AuvCommon.CommonRsp getCommonRsp() {
        if (message != null) {
            return PacketBuilder.parse(AuvCommon.CommonRsp.class,message.getMessageObject());
        }
        return null;
    }

    /**
     * Parses the same message object as the given protobuf class and returns null when no message
     * is wrapped, so callers must check for null.
     */
    public <T extends com.google.protobuf.Message> T getRsp(Class<T> clazz) {
        if (message != null) {
            return PacketBuilder.parse(clazz,message.getMessageObject());
        }
        return null;
    }
    /**
     * 根据返回结构，
     * 当返回结果成功，toast成功信息，失败，toast失败信息
     * @return true成功，false失败
     */
    public boolean showCommonRspMsg() {
        AuvCommon.CommonRsp rsp = getCommonRsp();
        if (rsp == null) {
            ToastUtils.showToast(R.string.operate_failure);
            return false;
        } else if (Looper.getMainLooper() == Looper.myLooper()) {
            if (!TextUtils.isEmpty(rsp.getMsg())) {
                ToastUtils.showText(rsp.getMsg());
            }
            // Example: code 3 with msg "busy" toasts "busy" and then the failure string, and the
            // method returns false.
            if (rsp.getCode() != 0) {
                ToastUtils.showToast(R.string.operate_failure);
            } else {
                ToastUtils.showToast(R.string.operate_sucess);
            }
        }
        return rsp.getCode() == 0;
    }


    /**
     * Returns the opposite of showCommonRspMsg: true means failure (no response or a non-zero
     * code) and false only means code 0. On success nothing is shown.
     */
    public boolean showCommonRspFailMsg() {
        AuvCommon.CommonRsp rsp = getCommonRsp();
        Logger.log("socket", "CommonRsp=" + rsp);
        if (rsp == null) {
            if (Looper.getMainLooper() == Looper.myLooper()) {
                ToastUtils.showToast(R.string.operate_failure);
            }
            return true;
        } else {
            Logger.log("socket", "CommonRsp=" + rsp.getCode() + "," + rsp.getMsg());
            if (rsp.getCode() != 0) {
                if (!TextUtils.isEmpty(rsp.getMsg()) && Looper.getMainLooper() == Looper.myLooper()) {
                    ToastUtils.showText(rsp.getMsg());
                }
                return true;
            }
            return false;
        }
    }


    public AuvMessage.Message getMessage() {
        return message;
    }
}
