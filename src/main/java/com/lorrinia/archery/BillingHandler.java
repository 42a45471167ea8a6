package com.lorrinia.archery;

import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.lorrinia.billing.HandlerAbstract;

/**
 * Forwards each billing result to BillingHelper after the base handler has processed it; cancel and
 * failure also show a toast.
 */
class BillingHandler extends HandlerAbstract {
    final BillingHelper owner;

    BillingHandler(BillingHelper owner) {
        this.owner = owner;
    }

    @Override
    protected void onCancel(String result, Message msg) {
        super.onCancel(result, msg);
        owner.handleCancel(result);
        Toast.makeText(owner.getActivity(), "计费取消", Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onFail(String result, Message msg) {
        super.onFail(result, msg);
        owner.handleFail(result);
        // Logs the whole message so a failed payment can be traced.
        Log.i("msg:", msg.toString());
        Toast.makeText(owner.getActivity(), "计费失败", Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onSuccess(String result, Message msg) {
        super.onSuccess(result, msg);
        owner.handlePurchase(result, msg);
    }
}
