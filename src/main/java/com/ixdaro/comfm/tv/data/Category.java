/*
 * Builds a tree of categories from JSON: each node reads its own title, takes the type handed down
 * from the top, and recursively builds its sub-categories from "categories" and its programs from
 * "programs". findPrograms walks this tree depth-first and adds matches to a list the caller
 * supplies. The tree is Serializable, so a category can travel in a fragment Bundle.
 */
package com.ixdaro.comfm.tv.data;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A radio or podcast category, with its sub-categories and its programs.
 */
public class Category implements Serializable {

    private final String title;
    private final String type;
    private final ArrayList<Category> subCategories;
    private final ArrayList<MediaItem> programs;

    public Category(JSONObject category, String type) throws JSONException {
        this.title = category.getString("title");
        // The type is never read from JSON, so every sub-category carries the type given to the
        // root.
        this.type = type;
        // A missing "categories" array comes back as null, and list turns it into an empty list,
        // so leaves report no sub-categories.
        subCategories = list(category.optJSONArray("categories"), type);
        programs = MediaItem.list(category.optJSONArray("programs"));
    }

    static ArrayList<Category> list(JSONArray categories, String type) throws JSONException {
        ArrayList<Category> list = new ArrayList<Category>();
        // The null check sits in the loop condition, so a null array gives an empty list rather
        // than an exception.
        for (int i = 0; categories != null && i < categories.length(); i++) {
            list.add(new Category(categories.getJSONObject(i), type));
        }
        return list;
    }

    /**
     * Adds the programs of this category and of its sub-categories whose title holds text,
     * ignoring case.
     */
    void findPrograms(String text, List<MediaItem> found) {
        for (MediaItem program : programs) {
            // Both sides are lower-cased for each program, so "jazz" matches "Jazz Club", and an
            // empty text matches every program.
            if (program.getTitle().toLowerCase().contains(text.toLowerCase())) {
                found.add(program);
            }
        }
        for (Category subCategory : subCategories) {
            subCategory.findPrograms(text, found);
        }
    }

    public String getType() {
        return type;
    }

    public boolean hasSubCategories() {
        return !subCategories.isEmpty();
    }

    public ArrayList<Category> getSubCategories() {
        return subCategories;
    }

    public ArrayList<MediaItem> getPrograms() {
        return programs;
    }

    @Override
    public String toString() {
        return title;
    }
}
