/*
 * Passes the entity, prompt, current day and karma unchanged to AiAPI.askGroq and returns its
 * reply string.
 */
package com.lanrafen.veritybrain.gemini;

import varmite.verity.entity.AI.AiAPI;
import varmite.verity.entity.custom.VerityEntity;

/**
 * Delegates to the stock AI request.
 */
public final class StockAiFallback {

	/**
	 * Private so the class is only used through its static method.
	 */
	private StockAiFallback() {
	}

	public static String ask(VerityEntity verity, String prompt, long currentDay, float currentKarma) {
		return AiAPI.askGroq(verity, prompt, currentDay, currentKarma);
	}
}
