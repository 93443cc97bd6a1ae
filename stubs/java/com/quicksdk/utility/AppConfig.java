// Stand-in for the QuickSDK channel SDK's configuration (com.quicksdk.utility.AppConfig): gives back
// the product code Sdk.init was given (null before).
package com.quicksdk.utility;

public class AppConfig {
    private static final AppConfig INSTANCE = new AppConfig();
    private volatile String productCode;

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }
}
