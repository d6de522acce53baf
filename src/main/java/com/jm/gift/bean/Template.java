/*
 * Parsed by Gson into private fields matched by name, and shared by the category and picture
 * requests; callers use list only after code equals "101". setImage is the one setter, so the
 * other fields keep what the JSON gave.
 */
package com.jm.gift.bean;

import java.util.List;

/**
 * A list of templates (or of template categories) as the server returns it.
 */
public class Template {

    private String code;
    private List<ListEntity> list;

    public String getCode() {
        return code;
    }

    public List<ListEntity> getList() {
        return list;
    }

    public static class ListEntity {
        private String id;
        private String title;
        private String image;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }
    }
}
