/*
 * Holds one record relating two drugs and their components in sixteen fields: an int id and
 * fifteen strings. Each side has a drug, a component, a category and an explanation. The record
 * also carries an effect with its grade and mechanism, treatment measures, a reference, and
 * literature report and grade. Every field has a plain getter and setter, and no field is derived
 * from another.
 */
package com.melrabex.assuredmedication.http.response;

public class Taboo {

    /**
     * A primitive int, so an unset id reads 0 and cannot be told apart from a real id of 0.
     */
    private int id;
    private String categoryOne;
    private String categoryTwo;
    private String explainOne;
    private String explainTwo;
    private String effect;
    private String treatmentMeasures;
    /**
     * Grades are strings, so any ordering of them would be textual: "10" sorts before "9".
     */
    private String effectGrade;
    private String effectMechanism;
    private String reference;
    private String literatureReport;
    /**
     * The literature grade is also a string and follows the same textual ordering as effectGrade.
     */
    private String literatureGrade;
    /**
     * DrugTabooList also holds a drugOne and drugTwo next to a Taboo. The two sets are separate
     * fields, and nothing here keeps them equal.
     */
    private String drugOne;
    private String drugTwo;
    private String componentOne;
    private String componentTwo;

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setCategoryOne(String categoryOne) {
        this.categoryOne = categoryOne;
    }

    public String getCategoryOne() {
        return categoryOne;
    }

    public void setCategoryTwo(String categoryTwo) {
        this.categoryTwo = categoryTwo;
    }

    public String getCategoryTwo() {
        return categoryTwo;
    }

    public void setExplainOne(String explainOne) {
        this.explainOne = explainOne;
    }

    public String getExplainOne() {
        return explainOne;
    }

    public void setExplainTwo(String explainTwo) {
        this.explainTwo = explainTwo;
    }

    public String getExplainTwo() {
        return explainTwo;
    }

    public void setEffect(String effect) {
        this.effect = effect;
    }

    public String getEffect() {
        return effect;
    }

    public void setTreatmentMeasures(String treatmentMeasures) {
        this.treatmentMeasures = treatmentMeasures;
    }

    public String getTreatmentMeasures() {
        return treatmentMeasures;
    }

    public void setEffectGrade(String effectGrade) {
        this.effectGrade = effectGrade;
    }

    public String getEffectGrade() {
        return effectGrade;
    }

    public void setEffectMechanism(String effectMechanism) {
        this.effectMechanism = effectMechanism;
    }

    public String getEffectMechanism() {
        return effectMechanism;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public String getReference() {
        return reference;
    }

    public void setLiteratureReport(String literatureReport) {
        this.literatureReport = literatureReport;
    }

    public String getLiteratureReport() {
        return literatureReport;
    }

    public void setLiteratureGrade(String literatureGrade) {
        this.literatureGrade = literatureGrade;
    }

    public String getLiteratureGrade() {
        return literatureGrade;
    }

    public void setDrugOne(String drugOne) {
        this.drugOne = drugOne;
    }

    public String getDrugOne() {
        return drugOne;
    }

    public void setDrugTwo(String drugTwo) {
        this.drugTwo = drugTwo;
    }

    public String getDrugTwo() {
        return drugTwo;
    }

    public void setComponentOne(String componentOne) {
        this.componentOne = componentOne;
    }

    public String getComponentOne() {
        return componentOne;
    }

    public void setComponentTwo(String componentTwo) {
        this.componentTwo = componentTwo;
    }

    public String getComponentTwo() {
        return componentTwo;
    }
}
