/*
 * Polls the server for one order's payment result after payment. Each query posts to the check URL
 * with the order number appended. A network failure, an unsuccessful reply or an unpaid state
 * schedules another query one second later through the shared handler, and arg1 carries the
 * attempt count.
 */
package app.sdk;

import android.os.Handler;
import android.os.Message;

import com.garmetra.plugin.bean.HttpResponse;
import com.garmetra.plugin.constants.UrlConstants;
import com.garmetra.plugin.statistics.StatisticsImpl;
import com.garmetra.plugin.utils.HttpUtil;
import com.garmetra.sdk.and.base.bean.PayParams;

import java.io.IOException;

import org.json.JSONObject;

/**
 * 支付状态查询器：支付后轮询服务端支付结果
 */
public final class PayStateChecker {
    public static final PayStateChecker INSTANCE = new PayStateChecker();
    /**
     * The no-argument Handler binds to the looper of the thread that first loads this class, so
     * delayed retries run on that thread.
     */
    public final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Attempts count from 0, so at most 20 queries run: the first one plus retries with
            // arg1 from 1 to 19. A message with arg1 of 20 is dropped.
            if (msg.arg1 >= 20) {
                return;
            }
            PayParams params = (PayParams) msg.obj;
            queryPayState(params, msg.arg1);
        }
    };

    /**
     * 查询支付状态
     */
    public void queryPayState(final PayParams payParams) {
        queryPayState(payParams, 0);
    }

    /**
     * 查询支付状态，tries为已重试次数
     */
    public void queryPayState(final PayParams payParams, final int tries) {
        String url = UrlConstants.CHECK_PAY_STATE + payParams.cpOrderNum;
        HttpUtil.getInstance().post(url, null, new HttpUtil.HttpCallback() {
            @Override
            public void onFailure(IOException exception) {
                if (exception != null) {
                    exception.printStackTrace();
                }
                retry();
            }

            @Override
            public void onResponse(HttpResponse response) {
                if (!response.isSuccess()) {
                    // An unsuccessful reply is treated like a network error with no exception,
                    // which goes straight to retry.
                    onFailure(null);
                    return;
                }

                JSONObject data = response.getData();
                if (data.optBoolean(StringDecoder.decode("", ""))) {
                    int channel = data.optInt(StringDecoder.decode("", ""));
                    // A channel value of 0, including a missing field, skips the statistics call
                    // but still ends polling.
                    if (channel != 0) {
                        StatisticsImpl.getInstance().payComplete(payParams, channel);
                    }
                } else {
                    retry();
                }
            }

            // 1 秒后再次查询
            public void retry() {
                Message msg = handler.obtainMessage();
                msg.obj = payParams;
                msg.arg1 = tries + 1;
                handler.sendMessageDelayed(msg, 1000L);
            }
        });
    }
}
