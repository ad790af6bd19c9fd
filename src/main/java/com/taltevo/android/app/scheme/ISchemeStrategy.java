package com.taltevo.android.app.scheme;

/**
 * Handles a link of one scheme; true when it was handled.
 */
public interface ISchemeStrategy {

    boolean schemeStrategy();
}
