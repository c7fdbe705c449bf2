/*
 * Holds two string constants for the payment code: RSA_ALIPAY_PUBLIC and the plugin file name
 * ALIPAY_PLUGIN_NAME.
 */
package com.lorlarel.alipay;

public class PartnerConfig {

	public static final String RSA_ALIPAY_PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCH3KymB+mf//M0aKiXI9o3t89wzxTyt5swpLZgRSkgM3CqPY1cQvZQH5daPPQ5UfAMWC4AUeI+AMpo8p+Cex7j6QMx61pLqhqTr9R2rzL1qQCtPLNwaISLwgxB1H6fSQqd+0wTG2WlDO/CIYHplS4a9N1rNx6Lx2OFK9jdV+QvxQIDAQAB";
	
	public static final String ALIPAY_PLUGIN_NAME = "alipay20130423.apk";

	
}
