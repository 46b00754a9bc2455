/*
 * Gson fills productName and component from the JSON keys of the same names.
 */
package com.melrabex.assuredmedication.http.response;

/**
 * One drug of a report with its components (element of the report's drugComponentList).
 */
public class DrugComponentBean {

    private String productName;
    private String component;

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getComponent() {
        return component;
    }

    public void setComponent(String component) {
        this.component = component;
    }

    @Override
    public String toString() {
        // Prints both fields for logging, e.g. DrugComponentBean{productName='A', component='B'};
        // an unset field prints as null.
        return "DrugComponentBean{" +
                "productName='" + productName + '\'' +
                ", component='" + component + '\'' +
                '}';
    }
}
