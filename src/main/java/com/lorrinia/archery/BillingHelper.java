/*
 * Connects the Android activity to the billing library and routes purchase results into the libGDX
 * screens. The constructor creates a BillingHandler around this object, starts billing with it and
 * then loads the preferences, so that order must hold. handlePurchase is called with a product
 * code and changes whichever screen owns that reward. startBilling runs a PaymentRunnable on the
 * UI thread. The onPause, onResume and onDestroy methods pass the activity lifecycle on to
 * GameBilling. The XS flag is kept both in a field and in the preferences, and the two are updated
 * together.
 */
package com.lorrinia.archery;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Message;
import android.widget.Toast;

import com.badlogic.gdx.Gdx;
import com.lorrinia.billing.HandlerAbstract;
import com.lorrinia.billing.utils.BillingUtils;
import com.lorrinia.qmjs.popup.LuckyWheelDialog;
import com.lorrinia.qmjs.screens.GameScreen;
import com.lorrinia.qmjs.screens.MainMenuScreen;

/**
 * Connects billing callbacks to the game screens and keeps the "XS" flag, persisted in the
 * "sharedPre" preferences.
 */
public class BillingHelper {
    /**
     * Public and set once in the constructor; loadPrefs, isProviderAvailable and every getActivity
     * call read it.
     */
    public Activity activity;
    SharedPreferences prefs;
    /**
     * Cached copy of the "XS" preference; getXsPurchased reads only this field, never the
     * preferences.
     */
    boolean xsPurchased;
    /**
     * Given to GameBilling.init in initBilling, so billing results arrive through this handler.
     */
    HandlerAbstract billingHandler;

    public BillingHelper(Activity activity) {
        // The handler must exist before initBilling, which hands it to GameBilling.init.
        this.billingHandler = new BillingHandler(this);
        this.activity = activity;

        initBilling();
        // prefs stays null until this runs, so setXsPurchased works only after construction.
        loadPrefs();
    }

    /**
     * result is the product code. Most branches cast the current screen to MainMenuScreen, so they
     * expect the menu to be showing. "jb" reads the menu screen itself, whose giftDialog is null
     * once it is disposed for play. "lb" and "qb" use GameScreen.world. Unknown codes do nothing.
     */
    final void handlePurchase(String result, Message msg) {
        // arg1 is used only as the coin amount shown in the toasts.
        int price = msg.arg1;
        // A switch on a String throws NullPointerException when result is null, so callers must
        // pass a code.
        switch (result) {
            case "gt":
                ((MainMenuScreen) AndroidLauncher.game.getScreen()).unlockHuman(3);
                break;
            case "ag":
                ((MainMenuScreen) AndroidLauncher.game.getScreen()).unlockHuman(1);
                break;
            case "dy":
                ((MainMenuScreen) AndroidLauncher.game.getScreen()).unlockHuman(2);
                break;
            case "dj":
                ((MainMenuScreen) AndroidLauncher.game.getScreen()).giftDialog.grantReward(1);
                Toast.makeText(getActivity(), "恭喜获得大礼包", Toast.LENGTH_LONG).show();
                break;
            case "tc":
                ((MainMenuScreen) AndroidLauncher.game.getScreen()).giftDialog.grantReward(2);
                Toast.makeText(getActivity(), "恭喜获得" + price + "金币", Toast.LENGTH_LONG).show();
                break;
            case "jb":
                // When the menu's giftDialog is null, the reward goes to the in-game panel.
                if (((MainMenuScreen) AndroidLauncher.game.mainMenuScreen).giftDialog != null) {
                    ((MainMenuScreen) AndroidLauncher.game.mainMenuScreen).giftDialog.grantReward(2);
                } else {
                    GameScreen.world.rewardDialog.grantReward(2);
                }
                Toast.makeText(getActivity(), "恭喜获得" + price + "金币", Toast.LENGTH_LONG).show();
                break;
            case "zp":
                // The wheel's own prize field chooses the reward, so it must be set before this
                // purchase result arrives.
                LuckyWheelDialog e = ((MainMenuScreen) AndroidLauncher.game.getScreen()).luckyWheel;
                e.grantReward(e.prize);
                Toast.makeText(getActivity(), "恭喜获得大礼包", Toast.LENGTH_LONG).show();
                break;
            case "xs":
                ((MainMenuScreen) AndroidLauncher.game.getScreen()).giftDialog.grantReward(4);
                Toast.makeText(getActivity(), "恭喜获得大礼包", Toast.LENGTH_LONG).show();
                ((MainMenuScreen) AndroidLauncher.game.getScreen()).timedGiftButton.setVisible(false);
                // Persisted so that getXsPurchased still returns true after a restart.
                setXsPurchased(true);
                break;
            case "lb":
                GameScreen.world.redPacketDialog.claimJackpot();
                break;
            case "qb":
                GameScreen.world.winDialog.goToNextLevel();
                Toast.makeText(getActivity(), "恭喜获得" + price + "金币", Toast.LENGTH_LONG).show();
                break;
        }
    }

    private void setXsPurchased(boolean xsPurchased) {
        this.xsPurchased = xsPurchased;

        // commit writes synchronously, so the flag is on disk before this returns.
        SharedPreferences.Editor editor = prefs.edit();
        // Stored under the same key that loadPrefs reads.
        editor.putBoolean("XS", this.xsPurchased);
        editor.commit();
    }

    final void handleFail(String result) {
        switch (result) {
            case "ag":
            case "dj":
            case "dy":
            case "gt":
            case "jb":
            case "qb":
            case "tc":
            case "zp":
                break;
        }
    }

    final void handleCancel(String result) {
        switch (result) {
            case "ag":
            case "dj":
            case "dy":
            case "gt":
            case "jb":
            case "qb":
            case "tc":
            case "zp":
                break;
        }
    }

    /**
     * Called from the constructor before loadPrefs, so prefs is still null while this runs.
     */
    private void initBilling() {
        com.c.a.a_2.a("YOUR_ANALYTICS_APP_KEY");
        // Hyphens are stripped from the customer id before it is passed on.
        com.c.a.a_2.b(GameBilling.getCustomerId(getActivity()).replace("-", ""));

        // A local GameBilling is initialised with the activity and the handler. Other methods
        // create their own GameBilling for each call and keep no reference to this one.
        GameBilling gameBilling = new GameBilling();
        gameBilling.init(getActivity(), this.billingHandler);

        // On any exception, GameData.maskText keeps its previous value and the error is only
        // printed.
        try {
            // Same lookup as fetchTel, and a missing "tel" entry stores null in GameData.maskText.
            GameBilling billing = new GameBilling();
            GameData.maskText = (String) billing.getBillingInitParams(getActivity()).get("tel");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void loadPrefs() {
        prefs = activity.getSharedPreferences("sharedPre", Context.MODE_PRIVATE);
        // Defaults to false when the key has never been written.
        xsPurchased = prefs.getBoolean("XS", false);
    }

    /**
     * Repeats the "tel" lookup from initBilling so that GameData.maskText can be read again later;
     * failures are printed and the old value stays.
     */
    public void fetchTel() {
        try {
            GameBilling billing = new GameBilling();
            GameData.maskText = (String) billing.getBillingInitParams(getActivity()).get("tel");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * May be called from any thread; the payment itself is started on the activity's UI thread.
     */
    public void startBilling(String name) {
        // The name is handed to PaymentRunnable together with this helper.
        getActivity().runOnUiThread(new PaymentRunnable(this, name));
    }

    /**
     * The libGDX app exits first, then the activity finishes, and finally the process is killed.
     */
    public void exitGame() {
        Gdx.app.exit();
        getActivity().finish();
        System.exit(0);
    }

    /**
     * Each lifecycle call builds a new GameBilling and passes it only the activity; the helper
     * keeps no billing object between calls.
     */
    public void onPause() {
        com.c.a.f.a(getActivity());
        GameBilling billing = new GameBilling();
        billing.pause(getActivity());
    }

    public void onDestroy() {
        GameBilling billing = new GameBilling();
        billing.destroy(getActivity());
    }

    public void onResume() {
        com.c.a.f.b(getActivity());
        GameBilling billing = new GameBilling();
        billing.resume(getActivity());
    }

    /**
     * Reads the activity field directly rather than through getActivity; both return the same
     * reference.
     */
    public boolean isProviderAvailable() {
        GameBilling billing = new GameBilling();
        // True only when the billing type is 9 and the providers value is exactly "1"; a null
        // providers value gives false.
        return billing.getBillingType(activity) == 9 && "1".equals(BillingUtils.getProviders(activity));
    }

    public boolean getXsPurchased() {
        return this.xsPurchased;
    }

    public Activity getActivity() {
        return this.activity;
    }

}
