/*
 * Runs one payment on its own thread and sends the outcome to a HandlerAbstract as an android
 * Message. run picks the payment code from the "wimicode" parameter and rewrites the extra info.
 * It then starts the payment SDK with a callback. Every result goes through sendToTarget, which
 * fills obj with order details, what with 1 for success or -1 for failure, and arg1 with the
 * parsed "score" parameter.
 */
package com.lorrinia.billing.service.impl;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Message;

import com.wimipay.sdk.PayCallback;
import com.wimipay.sdk.WimiPay;
import com.lorrinia.billing.HandlerAbstract;
import com.lorrinia.billing.utils.BillingUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Background thread that starts one payment and reports its outcome to the handler as a Message.
 */
class WimipayPaymentThread extends Thread
{
  private final String name;
  private final Object displayView;
  private final String orderId;
  private final ProgressDialog progressDialog;
  private final HandlerAbstract handler;
  /**
   * Raw map of string parameters; run reads "wimicode" and sendToTarget reads "score".
   */
  private final Map params;
  private final Context context;
  private final String extraInfo;

  WimipayPaymentThread(WimipayUrlServiceImpl service, String name, Object displayView, String orderId, ProgressDialog progressDialog, HandlerAbstract handler, Map params, Context context, String extraInfo)
  {
    super();
    this.name = name;
    this.displayView = displayView;
    this.orderId = orderId;
    this.progressDialog = progressDialog;
    this.handler = handler;
    this.params = params;
    this.context = context;
    this.extraInfo = extraInfo;
  }

  /**
   * Payload map for the handler; the status key is left out when status is null.
   */
  private Map getMessageObj(String status)
  {
    // The keys are fixed strings that the receiving handler reads. The ProgressDialog is passed
    // along so that the receiver can act on it.
    HashMap messageObj = new HashMap();
    messageObj.put("node_name", this.name);
    messageObj.put("view_name", this.displayView);
    messageObj.put("mok_order_id", this.orderId);
    messageObj.put("ProgressDialog", this.progressDialog);
    if (status != null)
    {
      messageObj.put("mok_order_status", status);
    }
    return messageObj;
  }

  final void sendToTarget(String status, int what)
  {
    // obtainMessage ties the message to this handler, so sendToTarget below delivers it on the
    // handler's thread, not on this one.
    Message message = this.handler.obtainMessage();
    message.obj = getMessageObj(status);
    message.what = what;
    // The "score" parameter must be present and parse as an int, or this throws.
    message.arg1 = Integer.valueOf((String)this.params.get("score")).intValue();
    // May be reached from the SDK callback as well as from run, so the "score" parameter is parsed
    // again on each send.
    message.sendToTarget();
  }

  public void run()
  {
    // The "wimicode" parameter must be present, or the next line throws.
    String wimiCode = (String)this.params.get("wimicode");
    // several codes are comma separated, one per provider
    if (wimiCode.indexOf(",") != -1)
    {
      // providerIndex is 1-based: with "a,b,c" and provider 2, code "b" is used.
      int providerIndex = Integer.valueOf(BillingUtils.getProviders(this.context)).intValue();
      // The provider value must parse as an int between 1 and the number of codes, or the split
      // index is out of range.
      wimiCode = wimiCode.split(",")[(providerIndex - 1)];
    }
    // Every "z" or "Z" in the extra info becomes "9" before it is passed on.
    String extra = this.extraInfo.replaceAll("z", "9").replaceAll("Z", "9");
    // If startPay returns false, status "-1" is reported with what -1 and no callback result is
    // awaited.
    if (!WimiPay.startPay((Activity)this.context, wimiCode, "0001", extra, new PayCallback()
    {
      public void callBack(String result, int code)
      {
        // Code 200 reports status "40000" with what 1; any other code reports itself with what -1.
        if (code == 200)
          WimipayPaymentThread.this.sendToTarget("40000", 1);
        else
          WimipayPaymentThread.this.sendToTarget(String.valueOf(code), -1);
      }
    }))
      sendToTarget("-1", -1);
  }
}
