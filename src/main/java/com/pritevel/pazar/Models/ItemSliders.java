/*
 * Holds one slider entry made of seven String fields. The three-argument constructor sets only id,
 * text and imge, leaving value, related_to, related_to_id and category_id null. The seven-argument
 * constructor sets all of them. Setters overwrite one field each with no checks, so a short-form
 * instance can be filled in later.
 */
package com.pritevel.pazar.Models;

public class ItemSliders {
    String id, text, imge, value, related_to, related_to_id,category_id;

    public ItemSliders(String id, String text, String imge) {
        this.id = id;
        this.text = text;
        this.imge = imge;

    }

    /**
     * Argument order matches the field declaration order, so each position maps directly to its
     * field.
     */
    public ItemSliders(String id, String text, String imge, String value, String related_to, String related_to_id, String category_id) {
        this.id = id;
        this.text = text;
        this.imge = imge;
        this.value = value;
        this.related_to = related_to;
        this.related_to_id = related_to_id;
        this.category_id = category_id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImge() {
        return imge;
    }

    public void setImge(String imge) {
        this.imge = imge;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getRelated_to() {
        return related_to;
    }

    public void setRelated_to(String related_to) {
        this.related_to = related_to;
    }

    public String getRelated_to_id() {
        return related_to_id;
    }

    public void setRelated_to_id(String related_to_id) {
        this.related_to_id = related_to_id;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }
}
