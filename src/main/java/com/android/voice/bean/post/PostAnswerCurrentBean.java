/*
 * Mutable bean with plain getter and setter pairs for seven fields: event id, prompt, model type
 * id, QA id, parent id, an instruct value and an instruct model type id. No setter checks or
 * converts its input.
 */
package com.android.voice.bean.post;

public class PostAnswerCurrentBean {

    private String eventId;
    private String prompt;
    /**
     * Boxed Integer fields stay null until set, so callers that unbox getModelTypeId or
     * getIsInstruct into an int must check for null first.
     */
    private Integer modelTypeId;
    private String qaId;
    private String parentId;
    private Integer isInstruct;
    /**
     * Held as a String, unlike modelTypeId, which is an Integer, so the two type ids cannot be
     * compared or copied across directly.
     */
    private String instructModelTypeId;

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getPrompt() {
        return prompt;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    public Integer getModelTypeId() {
        return modelTypeId;
    }

    public void setModelTypeId(Integer modelTypeId) {
        this.modelTypeId = modelTypeId;
    }

    public String getQaId() {
        return qaId;
    }

    public void setQaId(String qaId) {
        this.qaId = qaId;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public Integer getIsInstruct() {
        return isInstruct;
    }

    public void setIsInstruct(Integer isInstruct) {
        this.isInstruct = isInstruct;
    }

    public String getInstructModelTypeId() {
        return instructModelTypeId;
    }

    public void setInstructModelTypeId(String instructModelTypeId) {
        this.instructModelTypeId = instructModelTypeId;
    }
}
