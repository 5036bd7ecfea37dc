/*
 * Holds one process-wide AtomicBoolean flag, starting false, shared by every implementer.
 */
package com.wellevia.gateway.core.pay;

import java.util.concurrent.atomic.AtomicBoolean;

public interface InitState {
    AtomicBoolean initialized = new AtomicBoolean(false);
}
