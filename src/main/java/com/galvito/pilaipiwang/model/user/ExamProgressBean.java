/*
 * Groups exam answer progress by store: one bean holds a store id and a list of ExamProgressData,
 * each pairing an answer id with an integer progress. Unlike the server models nearby, it has no
 * Gson annotations; it is built through its constructors, with setters for later updates.
 */
package com.galvito.pilaipiwang.model.user;

import java.util.List;

public class ExamProgressBean {
    private String storeId;
    private List<ExamProgressData> examProgressData;


    public ExamProgressBean(String storeId, List<ExamProgressData> examProgressData) {
        this.storeId = storeId;
        this.examProgressData = examProgressData;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public List<ExamProgressData> getExamProgressData() {
        // Returns the caller's list itself, so changes made through it alter this bean.
        return examProgressData;
    }

    public void setExamProgressData(List<ExamProgressData> examProgressData) {
        this.examProgressData = examProgressData;
    }

    /**
     * Static nested, so entries can be created without an enclosing bean.
     */
    public static class ExamProgressData {
        private String answerId;
        private int progress;

        public ExamProgressData(String answerId, int progress) {
            this.answerId = answerId;
            this.progress = progress;
        }

        public String getAnswerId() {
            return answerId;
        }

        public void setAnswerId(String answerId) {
            this.answerId = answerId;
        }

        public int getProgress() {
            return progress;
        }

        public void setProgress(int progress) {
            this.progress = progress;
        }
    }
}
