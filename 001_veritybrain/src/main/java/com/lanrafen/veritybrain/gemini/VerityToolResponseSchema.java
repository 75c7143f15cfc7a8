/*
 * Supplies the response schema by returning whatever VerityResponseSchema.build produces.
 */
package com.lanrafen.veritybrain.gemini;

import com.google.gson.JsonObject;

public final class VerityToolResponseSchema {

    private VerityToolResponseSchema() {
    }

    public static JsonObject build() {
        return VerityResponseSchema.build();
    }
}
