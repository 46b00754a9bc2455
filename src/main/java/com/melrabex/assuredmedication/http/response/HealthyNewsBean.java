/*
 * Carries one news item as thirteen strings: two identifiers, a delete flag, insert and update
 * dates each with a guid, and the title, content, type, source, zhaiyao and biaoqian text. Every
 * field is kept as a string, including the dates and the flag. No date parsing or flag
 * interpretation happens in this class.
 */
package com.melrabex.assuredmedication.http.response;

public class HealthyNewsBean {

    /**
     * id and guid are separate strings, and nothing here ties one to the other or enforces
     * uniqueness.
     */
    private String id;
    private String guid;
    /**
     * Kept as raw text; this class gives no meaning to its values.
     */
    private String deleteFlag;
    /**
     * Dates stay strings, so their format is whatever the setter receives.
     */
    private String insertDate;
    private String insertGuid;
    private String updateDate;
    private String updateGuid;
    private String title;
    private String content;
    private String newsType;
    private String source;
    private String zhaiyao;
    private String biaoqian;

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getGuid() {
        return guid;
    }

    public void setDeleteFlag(String deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

    public String getDeleteFlag() {
        return deleteFlag;
    }

    public void setInsertDate(String insertDate) {
        this.insertDate = insertDate;
    }

    public String getInsertDate() {
        return insertDate;
    }

    public void setInsertGuid(String insertGuid) {
        this.insertGuid = insertGuid;
    }

    public String getInsertGuid() {
        return insertGuid;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateGuid(String updateGuid) {
        this.updateGuid = updateGuid;
    }

    public String getUpdateGuid() {
        return updateGuid;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setNewsType(String newsType) {
        this.newsType = newsType;
    }

    public String getNewsType() {
        return newsType;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSource() {
        return source;
    }

    public void setZhaiyao(String zhaiyao) {
        this.zhaiyao = zhaiyao;
    }

    public String getZhaiyao() {
        return zhaiyao;
    }

    public void setBiaoqian(String biaoqian) {
        this.biaoqian = biaoqian;
    }

    public String getBiaoqian() {
        return biaoqian;
    }
}
