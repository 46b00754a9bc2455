/*
 * Describes one medicine record: a Long id, approval number, product name, ingredient text,
 * specification, producer, category, standard code, creation date and a component string. Every
 * field has a plain getter and setter. toString renders them through Commons Lang's
 * ToStringBuilder in multi-line style.
 */
package com.melrabex.assuredmedication.http.response;

import java.util.Date;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class MedicineInfoBean {
    private static final long serialVersionUID = 1L;
    /**
     * 主键id
     */
    private Long id;
    /**
     * 批准文号
     */
    private String approvalNumber;
    /**
     * 药品名称
     */
    private String productName;
    /**
     * 药品成分
     */
    private String drugs;
    /**
     * 药品规格
     */
    private String standards;
    /**
     * 生产单位
     */
    private String productUnit;
    /**
     * 药品分类
     */
    private String productType;
    /**
     * 国药准字
     */
    private String standardCode;
    /**
     * 创建时间
     */
    private Date createDate;
    /**
     * 药品成分集合
     */
    private String component;


    /**
     * The id is a boxed Long, so it may be null, and getId then returns null rather than 0.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public Long getId() {
        return this.id;
    }

    public void setApprovalNumber(String approvalNumber) {
        this.approvalNumber = approvalNumber;
    }

    public String getApprovalNumber() {
        return this.approvalNumber;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductName() {
        return this.productName;
    }

    public void setDrugs(String drugs) {
        this.drugs = drugs;
    }

    public String getDrugs() {
        return this.drugs;
    }

    public void setStandards(String standards) {
        this.standards = standards;
    }

    public String getStandards() {
        return this.standards;
    }

    public void setProductUnit(String productUnit) {
        this.productUnit = productUnit;
    }

    public String getProductUnit() {
        return this.productUnit;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public String getProductType() {
        return this.productType;
    }

    public void setStandardCode(String standardCode) {
        this.standardCode = standardCode;
    }

    public String getStandardCode() {
        return this.standardCode;
    }

    /**
     * The Date reference is stored as given. Later changes made to that same Date object also
     * change what getCreateDate returns.
     */
    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public Date getCreateDate() {
        return this.createDate;
    }

    public void setComponent(String component) {
        this.component = component;
    }

    public String getComponent() {
        return this.component;
    }

    @Override
    public String toString() {
        // Each append adds one name=value pair, read through the getters rather than the fields
        // directly. In MULTI_LINE_STYLE the output starts with the class name and identity hash,
        // then puts each pair on its own line. A null value prints as <null>, and createDate
        // appears through Date.toString.
        return new ToStringBuilder(this, ToStringStyle.MULTI_LINE_STYLE)
                .append("id", getId())
                .append("approvalNumber", getApprovalNumber())
                .append("productName", getProductName())
                .append("drugs", getDrugs())
                .append("standards", getStandards())
                .append("productUnit", getProductUnit())
                .append("productType", getProductType())
                .append("standardCode", getStandardCode())
                .append("createDate", getCreateDate())
                .append("component", getComponent())
                .toString();
    }
}
