/*
 * Holds the string identifiers for the data center pipelines and for a trigger, so that callers
 * and the data center agree on the names.
 */
package com.tencent.qqlivetv.odai.user.datacenter;

public class DataCenterConstant {
    public static final String PIPELINE_DEFAULT = "DefaultPipeline";
    public static final String PIPELINE_DT_MODIFY = "ModifyDTPipeline";
    public static final String PIPELINE_DT_UDF_KV_MODIFY = "ModifyDTUDFKVPipeline";

    public static final String TRIGGER_SVXTRACE = "SVXTraceTrigger";
}
