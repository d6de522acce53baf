/*
 * Gson fills the private fields by name, so font_url must match the JSON key as it stands; callers
 * check code for "101" before using list.
 */
package com.jm.gift.bean;

import java.util.List;

/**
 * The font list as the server returns it.
 */
public class Fonts {

    private String code;
    private List<ListEntity> list;

    public String getCode() {
        return code;
    }

    public List<ListEntity> getList() {
        return list;
    }

    public static class ListEntity {
        private String image;
        private String font_url;

        public String getImage() {
            return image;
        }

        public String getFont_url() {
            return font_url;
        }
    }
}
