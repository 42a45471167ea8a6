/*
 * Starts a purchase when run: asks GameBilling to bill the given product for the owner's activity,
 * with replies going to the owner's billingHandler.
 */
package com.lorrinia.archery;

class PaymentRunnable implements Runnable {
    final BillingHelper owner;
    private final String productId;

    PaymentRunnable(BillingHelper owner, String productId) {
        this.owner = owner;
        this.productId = productId;
    }

    @Override
    public void run() {
        new GameBilling().billingByName(owner.getActivity(), productId, owner.billingHandler, null);
    }
}
