package com.melvelia.basesdk.device.emv;

/**
 * 候选应用
 */
public class AIDSelect {
}
