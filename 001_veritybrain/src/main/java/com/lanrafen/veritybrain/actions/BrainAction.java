package com.lanrafen.veritybrain.actions;

/**
 * Handler for a single Brain action. Handlers receive a server-side context and
 * return a compact result string.
 */
@FunctionalInterface
public interface BrainAction {

    /**
     * Null or blank results are allowed; the registry reports them as "(no data)".
     */
    String execute(ActionContext ctx);
}
