/*
 * Holds one health snapshot. Blood pressure, blood glucose and basic body data are grouped in
 * three inner classes, while the histories, a score and a medication count sit directly on the
 * outer class. Measured values are kept as strings, so nothing is parsed or range-checked here.
 * The score and medication count are ints that read 0 until set.
 */
package com.melrabex.assuredmedication.http.response;

public final class HealthyDataBean {
    private BloodPressure bloodPressure;
    /**
     * The field starts with a capital letter, unlike its siblings. The accessors are still
     * getHealthScore and setHealthScore, so the bean property derived from them is healthScore.
     */
    private int HealthScore;
    private String allergicHistory;
    /**
     * Held as an int, so it cannot be null and defaults to 0.
     */
    private int medicationInProgress;
    private BasicData basicData;
    private String familyHistory;
    private String pastMedicalHistory;
    private BloodGlucose bloodGlucose;

    public void setBloodPressure(BloodPressure bloodPressure) {
        this.bloodPressure = bloodPressure;
    }

    public BloodPressure getBloodPressure() {
        return bloodPressure;
    }

    public void setHealthScore(int HealthScore) {
        this.HealthScore = HealthScore;
    }

    public int getHealthScore() {
        return HealthScore;
    }

    public void setAllergicHistory(String allergicHistory) {
        this.allergicHistory = allergicHistory;
    }

    public String getAllergicHistory() {
        return allergicHistory;
    }

    public void setMedicationInProgress(int medicationInProgress) {
        this.medicationInProgress = medicationInProgress;
    }

    public int getMedicationInProgress() {
        return medicationInProgress;
    }

    public void setBasicData(BasicData basicData) {
        this.basicData = basicData;
    }

    public BasicData getBasicData() {
        return basicData;
    }

    public void setFamilyHistory(String familyHistory) {
        this.familyHistory = familyHistory;
    }

    public String getFamilyHistory() {
        return familyHistory;
    }

    public void setPastMedicalHistory(String pastMedicalHistory) {
        this.pastMedicalHistory = pastMedicalHistory;
    }

    public String getPastMedicalHistory() {
        return pastMedicalHistory;
    }

    public void setBloodGlucose(BloodGlucose bloodGlucose) {
        this.bloodGlucose = bloodGlucose;
    }

    public BloodGlucose getBloodGlucose() {
        return bloodGlucose;
    }

    /**
     * This is a non-static inner class, so creating one needs an existing HealthyDataBean
     * instance, as in outer.new BloodGlucose().
     */
    public class BloodGlucose {
        private String sugar;

        public String getSugar() {
            return sugar;
        }

        public void setSugar(String sugar) {
            this.sugar = sugar;
        }
    }

    /**
     * Also non-static. Both pressures are stored as strings exactly as the setters receive them.
     */
    public class BloodPressure {
        private String diastolicPressure;
        private String systolicPressure;

        public String getDiastolicPressure() {
            return diastolicPressure;
        }

        public void setDiastolicPressure(String diastolicPressure) {
            this.diastolicPressure = diastolicPressure;
        }

        public String getSystolicPressure() {
            return systolicPressure;
        }

        public void setSystolicPressure(String systolicPressure) {
            this.systolicPressure = systolicPressure;
        }
    }

    /**
     * Also non-static. BMI is stored as its own string and is not computed here from weight and
     * height.
     */
    public class BasicData {
        private String weight;
        private String BMI;
        private String height;

        public void setWeight(String weight) {
            this.weight = weight;
        }

        public String getWeight() {
            return weight;
        }

        /**
         * The accessors getBMI and setBMI give the bean property name BMI, because a name starting
         * with two capitals keeps its case.
         */
        public void setBMI(String BMI) {
            this.BMI = BMI;
        }

        public String getBMI() {
            return BMI;
        }

        public void setHeight(String height) {
            this.height = height;
        }

        public String getHeight() {
            return height;
        }
    }
}
