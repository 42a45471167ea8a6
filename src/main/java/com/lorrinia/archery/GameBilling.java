package com.lorrinia.archery;

import com.lorrinia.billing.BillingAbstract;

public class GameBilling extends BillingAbstract {

	/**
	 * Identifier handed to the billing base class through getGameId.
	 */
	private static String gameId = "107";
	@Override
	public String getGameId() {
		return gameId;
	}

}
