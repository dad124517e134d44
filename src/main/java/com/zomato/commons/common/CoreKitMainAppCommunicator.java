package com.zomato.commons.common;

import com.library.zomato.jumbo2.tables.AuthMetrics;

/**
 * The host app's side of CoreKit: token renewal and the test-build flag.
 */
public interface CoreKitMainAppCommunicator {
    void renewTokenIfRequired(AuthMetrics.RenewTokenFlowType flowType);

    boolean isTestBuild();
}
