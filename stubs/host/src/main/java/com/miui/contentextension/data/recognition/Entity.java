// Stand-in for the host app's com.miui.contentextension.data.recognition.Entity: only the members this module's hooks look up; not the real class.
package com.miui.contentextension.data.recognition;

/** A named entity found in the text (a card's "NER" info), e.g. class "URL", string "https://…". */
public class Entity {
    private final String mEntityClass;
    private final String mEntityStr;

    public Entity(String entityClass, String entityStr) {
        mEntityClass = entityClass;
        mEntityStr = entityStr;
    }

    public String getEntityClass() {
        return mEntityClass;
    }

    public String getEntityStr() {
        return mEntityStr;
    }
}
