/*
 * Carries one row for RecordEntityDao; the constructor and setters assign fields as given, with no
 * checks or parsing.
 */
package com.garsavik.record;

/**
 * One stored record: its category, its key and the model as JSON.
 */
public class RecordEntity {
    /**
     * Boxed so that a record can exist with no id yet.
     */
    private Long id;
    private int category;
    private String keyId;
    /**
     * Kept as raw text; callers parse and serialize the model themselves.
     */
    private String modelJson;

    public RecordEntity(Long id, int category, String keyId, String modelJson) {
        this.id = id;
        this.category = category;
        this.keyId = keyId;
        this.modelJson = modelJson;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public String getKeyId() {
        return keyId;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    public String getModelJson() {
        return modelJson;
    }

    public void setModelJson(String modelJson) {
        this.modelJson = modelJson;
    }
}
