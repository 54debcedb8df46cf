/*
 * Trigger builder that starts with a VideoDSLVarSymbols; withNativeVar keeps that wrapper and
 * installs the given business symbols inside it, then returns this for chaining.
 */
package com.tencent.qqlive.modules.vb.videodatacenter.impl;

import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.DSLEventTriggerBuilder;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.entity.DSLVarSymbols;

public class VideoDSLEventTriggerBuilder extends DSLEventTriggerBuilder {
    public VideoDSLEventTriggerBuilder() {
        mDSLVarSymbols = new VideoDSLVarSymbols();
    }

    @Override
    public DSLEventTriggerBuilder withNativeVar(DSLVarSymbols dslVarSymbols) {
        if (mDSLVarSymbols instanceof VideoDSLVarSymbols) {
            ((VideoDSLVarSymbols)mDSLVarSymbols).setBusiVarSymbols(dslVarSymbols);
        }
        return this;
    }
}
