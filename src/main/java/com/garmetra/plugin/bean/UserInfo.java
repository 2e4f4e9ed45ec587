/*
 * Mutable holder for a logged-in user's account, id, code, SDK token, opt number and result
 * message. account and code have setters but no getters, so they are read through the public
 * fields.
 */
package com.garmetra.plugin.bean;

public final class UserInfo {
    public String account;
    public String userId;
    public String code;
    /**
     * Sent as the token together with userId in requests such as phone binding and real-name auth.
     */
    public String sdkToken;
    public int opt;
    public String resultMessage;

    public void setAccount(String account) {
        this.account = account;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getSdkToken() {
        return sdkToken;
    }

    public void setSdkToken(String sdkToken) {
        this.sdkToken = sdkToken;
    }

    public int getOpt() {
        return opt;
    }

    public void setOpt(int opt) {
        this.opt = opt;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public void setResultMessage(String resultMessage) {
        this.resultMessage = resultMessage;
    }
}
