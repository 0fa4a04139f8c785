/*
 * Holds one node of a parsed XML tree: a key, a name, optional text content and an ordered list of
 * child nodes that a parser fills through addChild and setContent. groupChildrenByName buckets the
 * children by name so that repeated elements can be read as lists, keeping each bucket in
 * insertion order.
 */
package co.belrabex.hypersnapsdk.helpers.xmlparser;

import java.util.ArrayList;
import java.util.HashMap;

public class Tag {

    private ArrayList<Tag> children;

    private String key;
    private String name;
    private String content;


    Tag(String key, String name) {
        this.children = new ArrayList<>();
        this.key = key;
        this.name = name;
    }

    void addChild(Tag child) {
        children.add(child);
    }

    String getContent() { return this.content; }

    /**
     * Builds a new map on each call. For example, children named a, b, a give {a: [first a, second
     * a], b: [b]}. With no children the map is empty.
     */
    HashMap<String, ArrayList<Tag>> groupChildrenByName() {
        HashMap<String, ArrayList<Tag>> groupedChildren = new HashMap<>();

        for (Tag child: this.children) {
            String name = child.getName();
            ArrayList<Tag> tagList = groupedChildren.get(name);
            if (tagList == null) {
                tagList = new ArrayList<Tag>();
                groupedChildren.put(name, tagList);
            }
            tagList.add(child);
        }
        return groupedChildren;
    }

    String getName() { return name; }

    String getKey() { return key; }

    boolean hasChildren() { return children.size() > 0; }

    /**
     * Content is stored only when it has a character other than a space or a newline. Null, empty
     * or blank text leaves any earlier content unchanged rather than clearing it, and a string
     * made only of tabs still counts as content.
     */
    void setContent(String content) {
        boolean flag = false;
        if (content != null) {
            for (int i = 0; i < content.length(); i++) {
                char ch = content.charAt(i);
                if (ch != ' ' && ch != '\n') {
                    flag = true;
                    break;
                }
            }
        }

        if (flag) {
            this.content = content;
        }

    }

    @Override
    public String toString() {
        return "Tag: " + name + ", " + children.size() + " children"
            + ", Content: " + content;
    }

}
