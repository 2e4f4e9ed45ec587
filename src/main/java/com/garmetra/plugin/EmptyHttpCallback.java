/*
 * Discards both the response and any IOException, for requests such as the role-data upload whose
 * result the caller never inspects.
 */
package com.garmetra.plugin;

import com.garmetra.plugin.bean.HttpResponse;
import com.garmetra.plugin.utils.HttpUtil;

import java.io.IOException;

/**
 * 空HttpCallback
 */
public final class EmptyHttpCallback implements HttpUtil.HttpCallback {

    @Override
    public final void onResponse(HttpResponse response) {
        //Do nothing.
    }

    @Override
    public final void onFailure(IOException e) {
        //Do nothing.
    }
}
